/*
 * A tree node that keeps a tag, its parent, and child objects in the order they are added.
 */
package com.ixvano.ui;

import java.util.Vector;

class HTMLElements {
    HTMLElements  parent;
    Vector        elements;
    String        tag;
    int           width, height;
    int           depth;

    HTMLElements(HTMLElements parent, String tag) {
        this.parent = parent;
        this.elements = new Vector(4);
        this.tag = tag;
        // A node without a parent is the root and has depth 0; each child is one level deeper than
        // its parent.
        if (parent == null) {
            depth = 0;
        } else {
            depth = parent.depth + 1;
        }
    }

    void add(Object obj) {
        elements.addElement(obj);
    }
}
