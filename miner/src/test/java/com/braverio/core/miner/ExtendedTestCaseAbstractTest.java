/*
 * Checks that the inherited sleep helper waits at least the given milliseconds, measured by the
 * wall clock.
 */
package com.braverio.core.miner;

public class ExtendedTestCaseAbstractTest extends ExtendedTestCaseAbstract {

    public void testSleepWaitsAtLeastTheTimeGiven() throws Exception {
        long start = System.currentTimeMillis();
        sleep(30);
        assertTrue(System.currentTimeMillis() - start >= 30);
    }
}
