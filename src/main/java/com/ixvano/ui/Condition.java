/*
 * Condition variable on a Mutex: monitorWait drops the mutex, blocks until notified, then re-locks
 * it.
 */
package com.ixvano.ui;

/**
 * This class is for synchronization.
 */
class Condition {
	private boolean enterred;
	private int broadcasts;
	private Mutex mutex;

	Condition(Mutex mutex) {
		this.mutex = mutex;
		enterred = false;
	}

	final void monitorWait() throws InterruptedException {
		mutex.unlock();
		synchronized (this) {
			int b = broadcasts;
			// Snapshot b lets monitorNotifyAll release every waiter, even after one has set
			// enterred again.
			while (enterred && b == broadcasts)
				wait();
			enterred = true;
		}
		mutex.lock();
	}

	final synchronized void monitorNotify() {
		enterred = false;
		notify();
	}

	final synchronized void monitorNotifyAll() {
		enterred = false;
		broadcasts++;
		notifyAll();
	}
}
