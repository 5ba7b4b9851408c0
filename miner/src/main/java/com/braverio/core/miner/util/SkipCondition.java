package com.braverio.core.miner.util;

public interface SkipCondition<E> {
    /**
     * Returns true when the element is to be left out.
     */
    boolean skip(E element);
}
