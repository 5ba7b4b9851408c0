/*
 * JUnit 3 base test case that adds a sleep helper; it spins on the wall clock for the given number
 * of milliseconds, two by default.
 */
package com.braverio.core.miner;

import junit.framework.TestCase;

public abstract class ExtendedTestCaseAbstract extends TestCase {
    private static final int DEFAULT_SLEEP_TIME = 2;

    protected void sleep(int time) throws InterruptedException {
        long finish = System.currentTimeMillis() + time;
        while (System.currentTimeMillis() < finish);
    }
    protected void sleep() throws InterruptedException {
        sleep(DEFAULT_SLEEP_TIME);
    }
}
