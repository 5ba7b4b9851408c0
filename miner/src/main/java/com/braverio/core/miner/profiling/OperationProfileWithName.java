/*
 * Pairs an operation name with its profile so profiles can be sorted and printed together.
 */
package com.braverio.core.miner.profiling;

import java.io.Serializable;

public class OperationProfileWithName implements Comparable, Serializable{
    private OperationProfile operationProfile;
    private String operation;

    public OperationProfileWithName(String operation, OperationProfile operationProfile) {
        this.operation = operation;
        this.operationProfile = operationProfile;
    }

    public OperationProfile getOperationProfile() {
        return operationProfile;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * Ordering comes from the profile's compareTo, so the largest total time comes first. Bare
     * profiles compare the same way, and any other object counts as smaller than this one.
     */
    public int compareTo(Object o) {
        if (o instanceof OperationProfileWithName) {
            return operationProfile.compareTo(((OperationProfileWithName) o).getOperationProfile());
        } else if (o instanceof OperationProfile) {
            return operationProfile.compareTo((OperationProfile) o);
        } else {
            return 1;
        }
    }
}
