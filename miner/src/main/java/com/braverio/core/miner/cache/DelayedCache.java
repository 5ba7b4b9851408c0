/*
 * Caches one object from a provider for a fixed delay. getObject serves the stored value until
 * more than the delay has passed, then asks the provider again and stamps the time. It counts hits
 * and misses and logs their ratio at debug level on every hundredth call. reset drops the stored
 * value so the next call always fetches.
 */
package com.braverio.core.miner.cache;

import com.braverio.core.miner.util.Utils;

import org.apache.log4j.Logger;

public class DelayedCache<E> implements DelayedCacheObjectProvider<E> {
    private static final Logger logger = Logger.getLogger(DelayedCache.class);
    private static final int DEFAULT_DELAY = 1000; // milliseconds

    private E cachedObject;
    private long timestamp;
    private long delay;
    private DelayedCacheObjectProvider<E> cacheObjectProvider;
    private long hit, miss;
    
    public DelayedCache(DelayedCacheObjectProvider<E> cacheObjectProvider) {
        this.cacheObjectProvider = cacheObjectProvider;
        this.delay = DEFAULT_DELAY;
        miss = 0;
        hit = 0;
    }

    public E getObject() {
        long currentTime = System.currentTimeMillis();
        // The refresh needs strictly more than the delay (1000 ms). After a fetch at t=5000, a
        // call at 6000 is a hit and a call at 6001 is a miss. A provider that returns null is
        // asked again on every call.
        if (cachedObject == null || currentTime - timestamp > delay) {
            cachedObject = cacheObjectProvider.getObject();
            timestamp = currentTime;
            miss++;
        } else {
            hit++;
        }
        // The log runs when the total is a multiple of 100. For example, 75 hits and 25 misses log
        // an effectiveness of 75.00%.
        if (logger.isDebugEnabled() && (hit + miss) % 100 == 0) {
            logger.debug("Hit: " + hit + ", Miss: " + miss + ", Effectiveness = " +
            Utils.format((double)hit/(hit+miss)*100, 2) + "%");
        }
        return cachedObject;
    }

    public void reset() {
        cachedObject = null;
    }
}
