/*
 * A non-reentrant lock built on the object monitor: lock waits while it is held and then claims
 * it, and unlock wakes all waiting threads.
 */
package com.ixvano.ui;

class Mutex {
    private boolean locked = false;

    synchronized void lock() throws InterruptedException {
	while (locked)
	    wait();
	locked = true;
    }

    synchronized void unlock() {
	locked = false;
	notifyAll();
    }
}
