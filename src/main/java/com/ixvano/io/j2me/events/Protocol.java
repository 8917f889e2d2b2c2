/*
 * Exposes the CLDC events protocol connection under this package, inheriting all its behavior
 * unchanged.
 */
package com.ixvano.io.j2me.events;

public class Protocol extends com.sun.cldc.io.j2me.events.Protocol {
}
