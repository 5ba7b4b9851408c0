/*
 * Checks WildCardStringFilter built from a list or from a reader with one pattern per line: a
 * string matching any pattern is refused, and setInverse(true) flips that so only matching strings
 * pass. A trailing * matches any suffix, and a pattern without * must match the whole string.
 */
package com.braverio.core.miner.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.junit.Test;

public class WildCardStringFilterTest {

    @Test
    public void listedStringsAreRefused() {
        // " abc* " still refuses "abc" and "abcdef", so the spaces around a pattern are dropped;
        // "xyz" refuses only itself, not "xy" or "xyzw".
        WildCardStringFilter filter = new WildCardStringFilter(Arrays.asList(" abc* ", "xyz"));
        assertFalse(filter.accept("abcdef"));
        assertFalse(filter.accept("abc"));
        assertFalse(filter.accept("xyz"));
        assertTrue(filter.accept("xy"));
        assertTrue(filter.accept("xyzw"));
        assertTrue(filter.accept("ab"));
    }

    @Test
    public void inverseAcceptsOnlyListedStrings() throws Exception {
        WildCardStringFilter filter = new WildCardStringFilter(
                new InputStreamReader(new ByteArrayInputStream("abc*\nxyz\n".getBytes("UTF-8")), "UTF-8"));
        filter.setInverse(true);
        assertTrue(filter.accept("abcdef"));
        assertTrue(filter.accept("xyz"));
        assertFalse(filter.accept("xy"));
        assertFalse(filter.accept("xyzw"));
    }
}
