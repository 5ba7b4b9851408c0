package com.braverio.core.miner.modificationlisteners;

/**
 * Interface for those items which could check own modifications (and do something depending on that)
 */
public interface ModificationCheckable {
    /**
     * Listeners may call this several times for one user gesture.
     */
    void checkModifications();
}
