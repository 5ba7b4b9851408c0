package com.braverio.core.miner.util.iterators;

import com.braverio.core.miner.util.ClosableIterator;

/**
 * Closable variant of {@link IteratorAbstract}; subclasses supply
 * {@link ClosableIterator#close()}.
 */
public abstract class IteratorClosableAbstract<E>
    extends IteratorAbstract<E> implements ClosableIterator<E> {
}
