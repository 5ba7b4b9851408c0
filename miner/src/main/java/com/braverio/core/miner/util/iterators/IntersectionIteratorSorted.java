/*
 * Yields elements found in both of two sources, each sorted ascending by the comparator.
 * IteratorWithMemory wrappers let findNext compare the two heads and advance only the smaller one.
 */
package com.braverio.core.miner.util.iterators;

import java.util.Comparator;
import java.util.Iterator;

public class IntersectionIteratorSorted<E> extends IteratorAbstract<E> {
  private final IteratorConverter.IteratorWithMemory<? extends E> it1;
  private final IteratorConverter.IteratorWithMemory<? extends E> it2;
  private final Comparator<? super E> comparator;

  public IntersectionIteratorSorted(Iterator<? extends E> it1, Iterator<? extends E> it2) {
    this(it1, it2, new Comparator<E>() {
      public int compare(E o1, E o2) {
        return ((Comparable<E>) o1).compareTo(o2);
      }
    });
  }

  public IntersectionIteratorSorted(Iterator<? extends E> it1, Iterator<? extends E> it2, Comparator<? super E> comparator) {
    this.it1 = IteratorConverter.getIteratorWithMemory(it1);
    this.it2 = IteratorConverter.getIteratorWithMemory(it2);
    this.comparator = comparator;
  }

  /**
   * Each call first consumes one element from each source. So each match uses one element from
   * each side. Example: 1,3,5 and 3,4,5 gives 3 and then 5. The next call finds the first source
   * exhausted and ends.
   */
  protected void findNext() {
    current = null;
    if (!it1.hasNext() || !it2.hasNext()) {
      return;
    }
    it1.next();
    it2.next();
    while (true) {
      int c = comparator.compare(it1.current(), it2.current());
      if (c == 0) {
        current = it1.current();
        return;
      } else if (c < 0) {
        if (!it1.hasNext()) {
          return;
        }
        it1.next();
      } else if (c > 0) {
        if (!it2.hasNext()) {
          return;
        }
        it2.next();
      }
    }
  }

}
