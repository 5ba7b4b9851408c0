/*
 * Static helpers that wrap iterators. They map elements, remember the last returned element,
 * attach a close action, and build plain, sorted and filtering unions. The closable overloads wrap
 * the plain iterators and route close to their sources.
 */
package com.braverio.core.miner.util.iterators;

import com.braverio.core.miner.util.Closable;
import com.braverio.core.miner.util.ClosableIterator;
import com.braverio.core.miner.util.SkipCondition;
import com.braverio.core.miner.util.SkippingIterator;

import java.util.Comparator;
import java.util.Iterator;

public class IteratorConverter {

  public static <E, F> Iterator<F> convertIterator(final Iterator<E> it,
                                                   final Converter<E, F> converter) {
    return new Iterator<F>() {
      public boolean hasNext() {
        return it.hasNext();
      }

      public F next() {
        return converter.convert(it.next());
      }

      public void remove() {
        it.remove();
      }
    };
  }

  public interface Converter<E, F> {
    F convert(E value);
  }

  /**
   * current() returns what the last next() returned, or null before the first call. The sorted
   * union and intersection compare heads through it without consuming elements.
   */
  public static interface IteratorWithMemory<E> extends Iterator<E> {
    E current();
  }

  public static <E> IteratorWithMemory<E> getIteratorWithMemory(final Iterator<E> it) {
    return new IteratorWithMemory<E>() {
      private E current;

      public E current() {
        return current;
      }

      public boolean hasNext() {
        return it.hasNext();
      }

      public E next() {
        return current = it.next();
      }

      public void remove() {
        it.remove();
      }
    };
  }

  /**
   * A null closeAction makes close do nothing. The other methods delegate unchanged to it.
   */
  public static <E> ClosableIterator<E> getClosableIterator(final Iterator<E> it, final Closable closeAction) {
    return new ClosableIterator<E>() {
      public boolean hasNext() {
        return it.hasNext();
      }

      public E next() {
        return it.next();
      }

      public void remove() {
        it.remove();
      }

      public void close() {
        if (closeAction != null) {
          closeAction.close();
        }
      }
    };
  }

  public static <E> Iterator<E> unite(Iterator<E> it1, Iterator<E> it2) {
    return new UnionIterator<E>(it1, it2);
  }

  /**
   * Java picks this overload only when both arguments are statically ClosableIterator. Otherwise
   * the plain union is used and close is unavailable.
   */
  public static <E> ClosableIterator<E> unite(ClosableIterator<E> it1, ClosableIterator<E> it2) {
    return new UnionIteratorClosable<E>(it1, it2);
  }

  public static <E> Iterator<E> uniteSorted(Iterator<E> it1, Iterator<E> it2, Comparator<? super E> comparator) {
    return new UnionIteratorSorted<E>(it1, it2, comparator);
  }

  /**
   * UnionIteratorSorted is not closable itself. So the wrapper's close closes both sources, first
   * then second, even if they are already drained.
   */
  public static <E> ClosableIterator<E> uniteSorted(final ClosableIterator<E> it1, final ClosableIterator<E> it2, Comparator<? super E> comparator) {
    return getClosableIterator(new UnionIteratorSorted<E>(it1, it2, comparator), new Closable() {
      public void close() {
        it1.close();
        it2.close();
      }
    });
  }

  public static <E> Iterator<E> getSkippingIterator(final Iterator<E> it, SkipCondition<E> condition) {
    return new SkippingIterator<E>(it, condition);
  }

  /**
   * The close action forwards to the source iterator only. The SkippingIterator itself holds
   * nothing to close.
   */
  public static <E> ClosableIterator<E> getSkippingIterator(final ClosableIterator<E> it, SkipCondition<E> condition) {
    return getClosableIterator(new SkippingIterator<E>(it, condition), new Closable() {
      public void close() {
        it.close();
      }
    });
  }
}
