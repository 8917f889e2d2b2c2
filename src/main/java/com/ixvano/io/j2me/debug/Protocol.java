/*
 * Exposes the CLDC debug protocol connection under this package, inheriting all its behavior
 * unchanged.
 */
package com.ixvano.io.j2me.debug;

public class Protocol extends com.sun.cldc.io.j2me.debug.Protocol {
}
