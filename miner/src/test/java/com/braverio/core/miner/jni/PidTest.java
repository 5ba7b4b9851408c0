/*
 * Checks that Pid.get returns the same process id as ProcessHandle.current().
 */
package com.braverio.core.miner.jni;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PidTest {

    @Test
    public void pidIsThisProcess() {
        assertEquals(ProcessHandle.current().pid(), Pid.get());
    }
}
