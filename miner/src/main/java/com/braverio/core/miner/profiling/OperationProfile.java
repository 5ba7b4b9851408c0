/*
 * Accumulates duration statistics for one operation: the call count, the sum and the sum of
 * squares, all in nanoseconds. Callers take a timestamp from start and pass it to finish, or
 * record a ready value directly. The profile derives the average and dispersion, and can merge
 * with another profile into a new one.
 */
package com.braverio.core.miner.profiling;

import java.io.Serializable;

public class OperationProfile implements Comparable<OperationProfile>, Serializable{
    private long totalTime = 0;
    private double totalTime2 = 0;
    private int invocationsNumber = 0;

    /**
     * Only reads the clock. Nothing is recorded until finish or value is called.
     */
    public synchronized long start() {
        return System.nanoTime();
    }

    public synchronized void finish(long operationStartTime) {
        value(System.nanoTime() - operationStartTime);
    }

    public synchronized void value(long value) {
        totalTime += value;
        invocationsNumber++;
        // Squared as a double so large nanosecond values do not overflow the long range.
        totalTime2 += (double)value*value;
    }

    public int getNumberOfExecutions() {
        return invocationsNumber;
    }
    public long getTotalTimeNanos() {
        return totalTime;
    }
    /**
     * Computed as the mean of squares minus the squared mean. For values 2 and 4: 20/2 - 3*3 = 1.
     * It is 0 when there are no calls.
     */
    public double getDispersion(){
        if (invocationsNumber == 0) {
            return 0;
        } else {
            final double m = getAverageTimeNanos();
            return totalTime2/invocationsNumber - m*m;
        }
    }
    public double getAverageTimeNanos() {
        if (invocationsNumber == 0) {
            return 0;
        } else {
            return (double)totalTime / invocationsNumber;
        }
    }
    /**
     * Format is total ms / count = average ms, then dispersion. With zero executions the average
     * is 0.0/0, which prints NaN.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        long totalTimeNanos = getTotalTimeNanos();
        sb.append(totalTimeNanos/1E6);
        sb.append(" / ");
        int numberOfExecutions = getNumberOfExecutions();
        sb.append(numberOfExecutions);
        sb.append(" = ");
        sb.append((double)totalTimeNanos/numberOfExecutions/1E6);
        sb.append(" dispersion=").append(getDispersion());
        return sb.toString();
    }

    public int compareTo(OperationProfile o) {
        long other = o != null ? o.getTotalTimeNanos() : 0;
        // Negated so that sorting puts the largest total time first. A null counts as a total of
        // 0.
        return -Long.compare(getTotalTimeNanos(), other);
    }

    /**
     * Returns a new profile with summed counters and leaves both operands unchanged.
     */
    public OperationProfile add(OperationProfile op) {
        OperationProfile res = new OperationProfile();
        res.totalTime = totalTime + op.totalTime;
        res.invocationsNumber = invocationsNumber + op.invocationsNumber;
        res.totalTime2 = totalTime2 + op.totalTime2;
        return res;
    }
}
