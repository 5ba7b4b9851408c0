/*
 * Same concatenation as UnionIterator, but each closable source is closed as soon as it is
 * drained.
 */
package com.braverio.core.miner.util.iterators;

import com.braverio.core.miner.util.ClosableIterator;

import java.util.Iterator;

public class UnionIteratorClosable<E> extends UnionIterator<E> implements ClosableIterator<E> {
  private ClosableIterator<? extends E> it1;
  private ClosableIterator<? extends E> it2;

  public UnionIteratorClosable(ClosableIterator<? extends E> it1, ClosableIterator<? extends E> it2) {
    super(it1, it2);
    this.it1 = it1;
    this.it2 = it2;
  }

  /**
   * Nulling each field after closing it means a later close() skips that source. So no source is
   * closed twice.
   */
  protected Iterator<? extends E> nextIt() {
    if (it == it1) {
      it1.close();
      it1 = null;
      return it = it2;
    }
    if (it2 != null) {
      it2.close();
      it2 = null;
    }
    return null;
  }

  public void close() {
    if (it1 != null) {
      it1.close();
    }
    if (it2 != null) {
      it2.close();
    }
  }
}
