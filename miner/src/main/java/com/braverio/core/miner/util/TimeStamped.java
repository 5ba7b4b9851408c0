/*
 * Exposes a Long time stamp that callers can read and replace.
 */
package com.braverio.core.miner.util;

public interface TimeStamped {
    Long getTimeStamp();

    void setTimeStamp(Long stamp);
}
