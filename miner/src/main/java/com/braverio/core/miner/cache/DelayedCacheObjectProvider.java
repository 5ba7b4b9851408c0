/*
 * Single-method source of a value, used by DelayedCache and also implemented by it, so caches can
 * wrap other caches.
 */
package com.braverio.core.miner.cache;

public interface DelayedCacheObjectProvider<E> {
    public E getObject();
}
