package com.braverio.core.miner.util;

/**
 * ClosableIterator extends this so that iteration resources can be released early.
 */
public interface Closable {
    /**
     * release any resources associated with this object
     */
    void close();
}
