/*
 * Maps a value to another of the same type, and may throw.
 */
package com.braverio.core.miner.util;

public interface ValueConverter<T> {
    T convert(T object) throws Exception;
}
