/*
 * Tests ParallelRunner, which starts a set of threads and lets them meet at waitForOthers. Three
 * threads pass two meeting points. The test checks that no thread passes early, that the finish
 * listener fires once per round, and the runner's count.
 */
package com.braverio.core.miner.multithreading;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ParallelRunnerTest {

    /**
     * Three threads meet twice. Each thread notes on passing whether all three have arrived at the
     * current round.
     */
    @Test
    public void threadsPassTogetherEveryRound() throws Exception {
        final AtomicInteger arrived = new AtomicInteger();
        final List<Boolean> allArrived = Collections.synchronizedList(new ArrayList<Boolean>());
        final int[] rounds = new int[1];
        // One-element arrays let the anonymous threads reach the runner. The runner is built after
        // them because its constructor takes the threads.
        final ParallelRunner[] runner = new ParallelRunner[1];
        Thread[] threads = new Thread[3];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread() {
                public void run() {
                    try {
                        for (int round = 1; round <= 2; round++) {
                            arrived.incrementAndGet();
                            runner[0].waitForOthers();
                            // In round r a thread that passed before all three arrived would see
                            // fewer than 3r arrivals, for example 4 or 5 instead of 6 in round 2.
                            allArrived.add(arrived.get() >= round * 3);
                        }
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
        }
        runner[0] = new ParallelRunner(threads);
        runner[0].addListener(new ParallelRunner.Listener() {
            public void onFinish() {
                rounds[0]++;
            }
        });
        runner[0].start();
        for (Thread thread : threads) {
            // The timeout keeps a thread stuck at the barrier from hanging the test.
            thread.join(5000);
        }
        // Three threads times two rounds give 6 entries, all true.
        assertEquals(Collections.nCopies(6, true), allArrived);
        assertEquals(2, rounds[0]);
        // The expected count is 6, three threads by two rounds.
        assertEquals(6, runner[0].getCount());
    }

    @Test(expected = IllegalArgumentException.class)
    public void needsTwoThreads() {
        // A single thread is rejected.
        new ParallelRunner(new Thread[] {new Thread()});
    }
}
