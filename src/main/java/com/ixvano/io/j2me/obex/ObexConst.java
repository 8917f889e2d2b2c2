/*
 * Holds MAX_BUF_SIZE, which evaluates to 100 * 1024 = 102400.
 */
package com.ixvano.io.j2me.obex;

class ObexConst {
    protected final static int MAX_BUF_SIZE = 100 * 1024;
};
