/*
 * Checks that WeakValueConverterWithCache converts a key once through the converter from
 * initConverter and hands back the same cached object on later calls while reset returns true for
 * it; once reset returns false, the next call converts again. init is called before the first
 * convert. The field conversions counts how often the converter ran.
 */
package com.braverio.core.miner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WeakValueConverterWithCacheTest {
    private int conversions;
    private boolean accepted = true;

    private final WeakValueConverterWithCache<String> cache = new WeakValueConverterWithCache<String>() {
        protected ValueConverter<String> initConverter() {
            return new ValueConverter<String>() {
                public String convert(String object) {
                    conversions++;
                    // new String gives a distinct object on each call, so assertSame and
                    // assertNotSame can tell a cached value from a fresh conversion.
                    return new String(object.toUpperCase());
                }
            };
        }

        protected boolean reset(String object) {
            return accepted;
        }
    };

    @Test
    public void convertedValueIsReusedWhileAccepted() throws Exception {
        cache.init();
        String key = "word";
        String first = cache.convert(key);
        assertEquals("WORD", first);
        assertSame(first, cache.convert(key));
        assertEquals(1, conversions);
        accepted = false;
        assertNotSame(first, cache.convert(key));
        assertEquals(2, conversions);
    }
}
