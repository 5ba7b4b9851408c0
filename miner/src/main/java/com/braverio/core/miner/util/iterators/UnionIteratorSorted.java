/*
 * Merges two ascending sources into one ascending stream, keeping duplicates. it1 always holds the
 * source whose head goes out next, and a drained source becomes null.
 */
package com.braverio.core.miner.util.iterators;

import java.util.Comparator;
import java.util.Iterator;

public class UnionIteratorSorted<E> extends IteratorAbstract<E> {
  private IteratorConverter.IteratorWithMemory<? extends E> it1;
  private IteratorConverter.IteratorWithMemory<? extends E> it2;
  private final Comparator<? super E> comparator;

  public UnionIteratorSorted(Iterator<? extends E> it1, Iterator<? extends E> it2) {
    this(it1, it2, new Comparator<E>() {
      public int compare(E o1, E o2) {
        return ((Comparable<E>) o1).compareTo(o2);
      }
    });
  }

  /**
   * Both sources are advanced here, at construction, not on first use. So the wrapped iterators
   * are read before anyone calls hasNext.
   */
  public UnionIteratorSorted(Iterator<? extends E> it1, Iterator<? extends E> it2, Comparator<? super E> comparator) {
    this.it1 = IteratorConverter.getIteratorWithMemory(it1);
    this.it2 = IteratorConverter.getIteratorWithMemory(it2);
    this.comparator = comparator;
    // position both sources on their first element, drop empty ones
    if (this.it1.hasNext()) {
      this.it1.next();
    } else {
      this.it1 = null;
    }
    if (this.it2.hasNext()) {
      this.it2.next();
    } else {
      this.it2 = null;
    }
  }

  protected void findNext() {
    current = null;
    // If it1's head is larger, the roles swap and the call repeats. Example: heads 4 and 2 swap so
    // that 2 is emitted first. On ties (compare == 0) it1 goes first.
    if (it1 == null || (it2 != null && comparator.compare(it1.current(), it2.current()) > 0)) {
      if (it2 == null) {
        return;
      }
      swapIt();
      findNext();
      return;
    }
    current = it1.current();
    if (it1.hasNext()) {
      it1.next();
    } else {
      it1 = null;
    }
  }

  private void swapIt() {
    IteratorConverter.IteratorWithMemory<? extends E> it = it1;
    it1 = it2;
    it2 = it;
  }
}
