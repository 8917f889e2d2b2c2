/*
 * Queues paint requests from any thread in a 32-slot ring buffer and paints them on its own
 * low-priority thread about every 50 ms, or at once on the caller's thread via flush. mutex guards
 * start, end and count, and the two conditions block producers when the buffer is full and the
 * painter when it is empty. paintlock serializes every paint call with callers that hold lock()
 * and unlock() around their own drawing. Canvas entries carry a region to repaint, while other
 * frames and components paint whole.
 */
package com.ixvano.ui;

class ScreenUpdater implements Runnable {
	private static final int BUFSIZE = 32;

	private static ScreenUpdater instance = new ScreenUpdater();

	private final Mutex mutex = new Mutex();
	private final Mutex paintlock = new Mutex();
	private final Condition fulllock = new Condition (mutex);
	private final Condition emptylock = new Condition (mutex);

	private Object buffer[] = new Object[BUFSIZE];
	private int region[][] = new int[BUFSIZE][4];
	private int start = 0;
	private int end = 0;
	private int count = 0;

	private Thread thread;
	private boolean shutdown;

	ScreenUpdater() {
		Thread t = new Thread(this);
		t.setPriority(Thread.NORM_PRIORITY - 2);
		thread = t;
	}

	static ScreenUpdater getInstance() {
		return instance;
	}

	static void start() {
		instance._start();
	}

	static void notify(Object obj) {
		instance._notify(obj);
	}

	static void notify(Object obj, int x, int y, int width, int height) {
		instance._notify(obj, x, y, width, height);
	}

	static void flush() {
		instance._flush();
	}

	static void lock() {
		instance._lock();
	}

	static void unlock() {
		instance._unlock();
	}

	void _start() {
		thread.start();
	}

	/**
	 * Sets the flag before waking the painter so its wait loop sees it and returns.
	 */
	void _stop() {
		shutdown = true;
		emptylock.monitorNotify();
	}

	/**
	 * Holding mutex for the whole drain keeps _notify and the painter's bookkeeping out while
	 * queued entries are painted and removed in order.
	 */
	void _flush() {
		try {
			mutex.lock();
			paintlock.lock();
			int s, c, n;
			for (n = 0, s = start, c = count; n < c; n++) {
				int i = (s + n) % BUFSIZE;
				Object obj = buffer[i];
				if (obj instanceof Frame) {
					if (obj instanceof Canvas) {
						int r[] = region[i];
						((CanvasImpl)((Canvas)obj).impl).paint(r[0], r[1], r[2], r[3]);
					} else {
						((Frame)obj).impl.paint();
					}
				} else if (obj instanceof Component) {
					((Component)obj).paint();
				}
				buffer[i] = null;
				start = (start + 1) % BUFSIZE;
				count--;
			}
		} catch (InterruptedException e) {
		} finally {
			paintlock.unlock();
			mutex.unlock();
		}
	}

	void _lock() {
		try {
			paintlock.lock();
		} catch (InterruptedException ie) {
		}
	}

	void _unlock() {
		paintlock.unlock();
	}

	void _notify(Object obj) {
		_notify(obj, 0, 0, 0, 0);
	}

	void _notify(Object obj, int x, int y, int width, int height) {
		try {
			mutex.lock();
			while (count >= BUFSIZE) {
				fulllock.monitorWait();
			}
			// Any earlier queued entry for the same non-Canvas object is nulled so it is painted
			// once, at its newest position; Canvas entries are kept because each carries its own
			// region.
			if (!(obj instanceof Canvas)) {
				// 二重に登録されないようにする
				for (int i = 0; i < count; i++) {
					int n = (start + i) % BUFSIZE;
					if (buffer[n] == obj) {
						buffer[n] = null;
					}
				}
			}
			buffer[end] = obj;
			int[] r = region[end];
			r[0] = x;
			r[1] = y;
			r[2] = width;
			r[3] = height;
			end = (end + 1) % BUFSIZE;
			count++;
			emptylock.monitorNotifyAll();
		} catch (InterruptedException e) {
		} finally {
			mutex.unlock();
		}
	}

	public void run() {
		try {
			while (!shutdown) {
				long t1 = System.currentTimeMillis();
				mutex.lock();
				if (count < 1) {
					do {
						emptylock.monitorWait();
						if (shutdown) {
							mutex.unlock();
							return;
						}
					} while (count < 1);
				}
				// Takes a snapshot of the queue and releases mutex so producers can keep adding
				// while painting runs.
				int s = start;
				int c = count, n = c;
				mutex.unlock();
				try {
					for (int i = 0; i < c; i++) {
						int index = (s + i) % BUFSIZE;
						Object obj = buffer[index];
						if (obj instanceof Frame) {
							if (obj instanceof Canvas) {
								int r[] = region[index];
								Canvas canvas = (Canvas)obj;
								CanvasImpl impl = (CanvasImpl)canvas.impl;
								try {
									paintlock.lock();
									impl.paint(r[0], r[1], r[2], r[3]);
								} finally {
									paintlock.unlock();
								}
							} else {
								Frame frame = (Frame)obj;
								try {
									paintlock.lock();
									frame.impl.paint();
								} finally {
									paintlock.unlock();
								}
							}
						} else if (obj instanceof Component) {
							Component comp = (Component)obj;
							try {
								paintlock.lock();
								comp.paint();
							} finally {
								paintlock.unlock();
							}
						}
						buffer[index] = null;
						n--;
					}
					// A flush that ran meanwhile has already painted and removed d of these
					// entries; e.g. s 3, c 5 and start now 5 give d 2, so start moves to 8 and
					// count drops by the remaining 3.
					mutex.lock();
					// a flush meanwhile may have painted and taken some of these entries
					int d = (start - s + BUFSIZE) % BUFSIZE;
					if (d > c) d = c;
					start = (start + c - d) % BUFSIZE;
					count -= c - n - d;
					if (c > 0) {
						fulllock.monitorNotifyAll();
					}
					mutex.unlock();
				} catch (Throwable e) {
					e.printStackTrace();
					if (IApplication.getCurrentApp() != null) {
						IApplication.exit(-1);
					}
				}
				// Paces passes to one per 50 ms: a pass that took 20 ms sleeps 30, a slower one
				// only yields.
				int wait = 50 - (int)(System.currentTimeMillis() - t1);
				if (wait > 0) {
					Thread.sleep(wait);
				} else {
					Thread.yield();
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
