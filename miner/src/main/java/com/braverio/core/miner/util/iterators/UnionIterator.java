/*
 * Returns every element of it1, then every element of it2, in source order and with duplicates
 * kept.
 */
package com.braverio.core.miner.util.iterators;

import java.util.Iterator;

public class UnionIterator<E> implements Iterator<E> {
  private final Iterator<? extends E> it1;
  private final Iterator<? extends E> it2;
  protected Iterator<? extends E> it;

  public UnionIterator(Iterator<? extends E> it1, Iterator<? extends E> it2) {
    this.it1 = it1;
    this.it2 = it2;
    it = it1;
  }

  public boolean hasNext() {
    // When the active source is drained, nextIt switches to it2 once and the check repeats. After
    // it2, nextIt returns null, which stops the recursion.
    return it.hasNext() || (nextIt() != null && hasNext());
  }

  protected Iterator<? extends E> nextIt() {
    if (it == it1) {
      return it = it2;
    }
    return null;
  }

  public E next() {
    return it.next();
  }

  public void remove() {
    it.remove();
  }
}
