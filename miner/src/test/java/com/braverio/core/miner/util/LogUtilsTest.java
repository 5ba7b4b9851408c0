/*
 * Checks that LogUtils turns an exception into text that starts with a line separator and the
 * exception line and includes the frame that made it, and that the trace helpers cut the current
 * stack to a given depth or skip the caller's own frames.
 */
package com.braverio.core.miner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LogUtilsTest {

    @Test
    public void exceptionBecomesText() {
        String text = LogUtils.exceptionToMessage(new IllegalStateException("broken"));
        assertTrue(text, text.startsWith(System.lineSeparator() + "java.lang.IllegalStateException: broken"));
        assertTrue(text, text.contains("at " + getClass().getName() + ".exceptionBecomesText"));
    }

    @Test
    public void traceHonoursDepthAndSkip() {
        // Splitting on "\nat " gives a piece before the first frame plus one piece per frame, so
        // depth 2 yields 3 pieces and frames[1] is this test method.
        String[] frames = LogUtils.trace(2).split("\nat ");
        assertEquals(3, frames.length);
        assertTrue(frames[1], frames[1].startsWith(getClass().getName() + ".traceHonoursDepthAndSkip"));
        assertTrue(LogUtils.traceFull().split("\nat ").length > 3);
        assertEquals("", LogUtils.trace(0));
        String skipped = helper();
        // traceSkip(1) called from helper drops helper's own frame, so the trace begins at the
        // method that called helper.
        assertTrue(skipped, skipped.startsWith("\nat " + getClass().getName() + ".traceHonoursDepthAndSkip"));
    }

    private String helper() {
        return LogUtils.traceSkip(1);
    }
}
