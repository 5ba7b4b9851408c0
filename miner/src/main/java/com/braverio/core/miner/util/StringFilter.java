package com.braverio.core.miner.util;

public interface StringFilter {
    /**
     * Returns true when the string passes the filter.
     */
    boolean accept(String s);
}
