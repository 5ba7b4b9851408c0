/*
 * Holds a TimeStamped value in a mutable Long field, which stays null when the no-argument
 * constructor is used.
 */
package com.braverio.core.miner.util;

public class DefaultTimeStamped implements TimeStamped {
    private Long stamp;
    
    public DefaultTimeStamped() {}
    
    public DefaultTimeStamped(Long stamp){
        this.stamp=stamp;
    }
    
    public Long getTimeStamp() {
        return stamp;
    }

    public void setTimeStamp(Long stamp) {
        this.stamp = stamp;
    }

}
