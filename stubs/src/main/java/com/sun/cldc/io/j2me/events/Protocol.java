/*
 * Stand-in for the CLDC VM's "events:" protocol (not the VM's code): the device's
 * event queue. The phone stand-in posts (type, param1, param2) triples; the input
 * stream, a DataInput, gives them back as three ints, blocking while it is empty.
 */
package com.sun.cldc.io.j2me.events;

import com.sun.cldc.io.ConnectionBase;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayDeque;

import javax.microedition.io.InputConnection;

public class Protocol extends ConnectionBase implements InputConnection {
	private static final ArrayDeque<Integer> queue = new ArrayDeque<>();

	public static void post(int type, int param1, int param2) {
		synchronized (queue) {
			for (int v : new int[] { type, param1, param2 }) {
				for (int shift = 24; shift >= 0; shift -= 8) {
					queue.add((v >>> shift) & 0xff);
				}
			}
			queue.notifyAll();
		}
	}

	public void open(String name, int mode, boolean timeouts) {
	}

	public InputStream openInputStream() {
		return new DataInputStream(new InputStream() {
			public int read() throws IOException {
				synchronized (queue) {
					try {
						while (queue.isEmpty()) {
							queue.wait();
						}
					} catch (InterruptedException e) {
						throw new InterruptedIOException();
					}
					return queue.poll();
				}
			}
		});
	}

	public void close() {
	}
}
