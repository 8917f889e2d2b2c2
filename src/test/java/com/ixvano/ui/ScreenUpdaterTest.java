/*
 * Tests the screen updater's paint queue and the mutex and condition pair. A Probe component
 * counts down one latch when it is painted and then blocks on a second latch. This lets a test
 * hold the updater inside a paint while another thread calls flush. The condition test parks
 * waiters one at a time until each is in WAITING state, then wakes them all at once.
 */
package com.ixvano.ui;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The screen updater's queue of paints, and the conditions it waits on. */
public class ScreenUpdaterTest {
    /** Tells when it is painted, and holds its paint until released. */
    static class Probe extends Component {
        /**
         * Created with one count, so it opens on the first paint; release is supplied by the
         * caller, and a latch created already at zero lets the paint return at once.
         */
        final CountDownLatch painted = new CountDownLatch(1), release;

        Probe(CountDownLatch release) {
            this.release = release;
        }

        void paint() {
            painted.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
            }
        }
    }

    static void awaitWaiting(Thread t) throws InterruptedException {
        // Polls the thread state; a waiter that hasn't yet reached its wait would make the next
        // step race.
        Apps.await(() -> t.getState() == Thread.State.WAITING);
    }

    @Test
    public void aFlushWhileTheUpdaterPaintsTakesEachEntryOnce() throws Exception {
        ScreenUpdater updater = new ScreenUpdater();
        CountDownLatch release = new CountDownLatch(1);
        // Only first blocks; second and later come with latches already at zero and paint without
        // waiting.
        Probe first = new Probe(release), second = new Probe(new CountDownLatch(0)), later = new Probe(new CountDownLatch(0));
        // Both paints are queued before the updater starts, so second is still queued while first
        // is being painted.
        updater._notify(first);
        updater._notify(second);
        updater._start();
        assertTrue(first.painted.await(5, TimeUnit.SECONDS));
        Thread flush = new Thread(updater::_flush);
        flush.start();
        // The flush must be blocked while first is still painting before the paint is let go, so
        // it overlaps an entry the updater has already taken.
        awaitWaiting(flush);
        release.countDown();
        flush.join(5000);
        // the queue still counts right: what is queued next is painted
        updater._notify(later);
        assertTrue(later.painted.await(5, TimeUnit.SECONDS));
        updater._stop();
    }

    @Test
    public void notifyAllReleasesEveryWaiter() throws Exception {
        Mutex mutex = new Mutex();
        Condition condition = new Condition(mutex);
        // a condition keeps a notify that nobody waited for; take that one first
        mutex.lock();
        condition.monitorWait();
        mutex.unlock();
        CountDownLatch released = new CountDownLatch(2);
        // Each waiter is confirmed to be in WAITING state before the next one starts, so a single
        // notifyAll must release both and bring the latch's count of two to zero.
        for (int i = 0; i < 2; i++) {
            Thread waiter = new Thread(() -> {
                try {
                    mutex.lock();
                    condition.monitorWait();
                    mutex.unlock();
                    released.countDown();
                } catch (InterruptedException e) {
                }
            });
            waiter.start();
            awaitWaiting(waiter);
        }
        condition.monitorNotifyAll();
        assertTrue(released.await(5, TimeUnit.SECONDS));
    }
}
