/*
 * Base for look-ahead iterators. The first hasNext or next makes findNext fill current, or set it
 * to null at the end. A null element therefore also ends iteration.
 */
package com.braverio.core.miner.util.iterators;

import java.util.Iterator;

public abstract class IteratorAbstract<E> implements Iterator<E> {

  protected E current;
  private boolean initialized = false;

  protected abstract void findNext();

  public boolean hasNext() {
    if (!initialized) {
      findNext();
      initialized = true;
    }
    return current != null;
  }

  public E next() {
    if (!initialized) {
      findNext();
      initialized = true;
    }
    E res = current;
    findNext();
    return res;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
