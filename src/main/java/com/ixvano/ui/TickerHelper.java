/*
 * Advances every registered Ticker from one shared timer firing every 200 ms, which runs only
 * while at least one ticker is registered.
 */
package com.ixvano.ui;

import com.ixvano.util.Timer;
import com.ixvano.util.TimerListener;

import java.util.Enumeration;
import java.util.Vector;

class TickerHelper implements TimerListener {
	Vector tickers = new Vector();
	Timer timer;

	TickerHelper() {
		timer = new Timer();
		timer.setTime(200);
		timer.setRepeat(true);
		timer.setListener(this);
	}

	public synchronized void add(Ticker ticker) {
		if (tickers.size() == 0) {
			timer.start();
		}
		tickers.addElement(ticker);
	}

	public synchronized void remove(Ticker ticker) {
		tickers.removeElement(ticker);
		if (tickers.size() == 0) {
			timer.stop();
		}
	}

	public void timerExpired(Timer timer) {
		// Iterating a clone lets tickers be added or removed during advance without disturbing the
		// enumeration.
		for (Enumeration elements = ((Vector)tickers.clone()).elements(); elements.hasMoreElements();) {
			Ticker t = (Ticker)elements.nextElement();
			t.advance();
		}
	}
}
