package com.braverio.core.miner.multithreading;

import java.util.ArrayList;

/**
 * <p>class for threads' parallel start and finish</p>
 * <p><u>usage:</u></p>
 * <pre>
 * final ParallelRunner pr = new ParallelRunner(new Thread[]{ new Thread(){public void run(){
 *     // some actions
 *     pr.waitForOthers();
 *     // some more actions
 * }}, new Thread(){public void run(){
 *     // some actions
 *     pr.waitForOthers();
 *     // some more actions
 * }}});
 * // here is the moment to perform some action at the start moment
 * pr.start();
 * </pre>
 */
public class ParallelRunner {

    private Thread[] threads;
    /**
     * Threads waiting in the current round. It is reset to 0 when the last one arrives, so the
     * same runner works again for the next round.
     */
    private volatile int flag;
    /**
     * Cumulative over all rounds: three threads each passing twice gives 6.
     */
    private volatile int count;
    private volatile int threadNum;

    private ArrayList<Listener> listeners = new ArrayList<Listener>();

    /**
     * @param threads threads collection
     * @see ParallelRunner class description for details
     */
    public ParallelRunner(Thread[] threads) {
        this.threads = threads;
        this.threadNum = threads.length;
        // Needs at least two threads. A null array fails earlier, at length.
        if (threadNum < 2) {
            throw new IllegalArgumentException("threads number must be >=2");
        }
    }

    /**
     * notifies parallel runner about waiting for the others.
     */
    public synchronized void waitForOthers() throws InterruptedException {
        count++;
        flag++;
        // The last arriving thread runs the listeners while holding the lock and then wakes the
        // others, which wait in wait().
        if (flag == threadNum) {
            for (Listener listener : listeners) listener.onFinish();
            flag = 0;
            notifyAll();
        } else {
            wait();
        }
    }

    /**
     * starts threads
     */
    public void start() {
        // Counters are reset before any thread runs.
        count = 0;
        flag = 0;
        // A Thread can be started only once, so a second start() throws
        // IllegalThreadStateException.
        for (Thread thread : threads) thread.start();
    }

    /**
     * @return number of waitForOthers calls.
     */
    public int getCount() {
        return count;
    }

    /**
     * adds listener to when everyone are finished
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * removes listener
     */
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static interface Listener {
        public void onFinish();
    }
}
