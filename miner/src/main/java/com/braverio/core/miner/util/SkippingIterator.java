/*
 * Filters a source iterator lazily. Each findNext call pulls from the source until it meets an
 * element the condition does not skip, and stores that element in the inherited current field.
 */
package com.braverio.core.miner.util;

import com.braverio.core.miner.util.iterators.IteratorAbstract;

import java.util.Iterator;

/**
 * Yields the source's elements in order, leaving out those the condition skips.
 */
public class SkippingIterator<E> extends IteratorAbstract<E> {
    private Iterator<E> it;
    private SkipCondition<E> condition;

    public SkippingIterator(Iterator<E> it, SkipCondition<E> condition) {
        this.it = it;
        this.condition = condition;
    }

    protected void findNext() {
        // Cleared first, so that once the source runs out no earlier element is left in current.
        current = null;
        while (it.hasNext()) {
            E element = it.next();
            if (!condition.skip(element)) {
                current = element;
                return;
            }
        }
    }
}
