/*
 * Stand-in for the CLDC VM's "debug:" protocol (not the VM's code): what is written
 * goes to the process's standard output.
 */
package com.sun.cldc.io.j2me.debug;

import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.OutputConnection;

public class Protocol extends ConnectionBase implements OutputConnection {

	public void open(String name, int mode, boolean timeouts) {
	}

	public OutputStream openOutputStream() {
		return new OutputStream() {
			public void write(int b) {
				System.out.write(b);
			}

			public void flush() {
				System.out.flush();
			}

			public void close() {
				System.out.flush();
			}
		};
	}

	public void close() throws IOException {
	}
}
