/*
 * Tests DelayedCache with a provider that counts its calls in asked and returns a new Object each
 * time. One test checks that the cached value is reused until reset or until it has aged. The
 * other checks that debug logging reports hits and misses once per hundred requests.
 */
package com.braverio.core.miner.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class DelayedCacheTest {
    private int asked;

    /**
     * Each provider call makes a distinct object, so assertSame and assertNotSame tell a cache hit
     * from a fresh request.
     */
    private final DelayedCache<Object> cache = new DelayedCache<Object>(new DelayedCacheObjectProvider<Object>() {
        public Object getObject() {
            asked++;
            return new Object();
        }
    });

    @Test
    public void asksAgainOnlyWhenStaleOrReset() throws Exception {
        Object first = cache.getObject();
        assertSame(first, cache.getObject());
        assertEquals(1, asked);
        cache.reset();
        Object second = cache.getObject();
        assertNotSame(first, second);
        assertEquals(2, asked);
        // After 1100 ms the test expects the cached object to be stale, so the next request must
        // ask the provider a third time.
        Thread.sleep(1100);
        assertNotSame(second, cache.getObject());
        assertEquals(3, asked);
    }

    @Test
    public void logsHitRateEveryHundredCalls() {
        final List<String> messages = new ArrayList<String>();
        Logger logger = Logger.getLogger(DelayedCache.class);
        // DEBUG is set so the level of the logger does not filter out the cache's statistics
        // message.
        logger.setLevel(Level.DEBUG);
        logger.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                messages.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
        for (int i = 0; i < 100; i++) {
            cache.getObject();
        }
        assertEquals(1, messages.size());
        // On a fresh cache only the first of the 100 calls misses. That gives 99 hits out of 100,
        // or 99.00%, and exactly one message.
        assertEquals("Hit: 99, Miss: 1, Effectiveness = 99.00%", messages.get(0));
    }
}
