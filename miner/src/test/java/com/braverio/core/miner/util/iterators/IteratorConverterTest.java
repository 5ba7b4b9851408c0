/*
 * Checks the IteratorConverter helpers and two sorted-merge iterators: element-wise conversion,
 * concatenation, skipping by a condition, merging and intersecting sorted inputs, and passing
 * close on to closable sources. list drains an iterator into a list, and closable wraps a list's
 * iterator so that closing it records a name in the closed field, which lets the tests see which
 * sources were closed and in what order.
 */
package com.braverio.core.miner.util.iterators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.braverio.core.miner.util.Closable;
import com.braverio.core.miner.util.ClosableIterator;
import com.braverio.core.miner.util.SkipCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class IteratorConverterTest {
  /**
   * Names in the order their sources were closed; closingReachesTheSources reads and clears it.
   */
  private final List<String> closed = new ArrayList<String>();

  private static <E> List<E> list(Iterator<E> it) {
    List<E> result = new ArrayList<E>();
    while (it.hasNext()) {
      result.add(it.next());
    }
    return result;
  }

  private ClosableIterator<Integer> closable(final String name, Integer... values) {
    return IteratorConverter.getClosableIterator(Arrays.asList(values).iterator(), new Closable() {
      public void close() {
        closed.add(name);
      }
    });
  }

  /**
   * Skips even numbers, so a skipping iterator using it yields only odd ones.
   */
  private static final SkipCondition<Integer> EVEN = new SkipCondition<Integer>() {
    public boolean skip(Integer element) {
      return element % 2 == 0;
    }
  };

  @Test
  public void convertsUnitesAndSkips() {
    assertEquals(Arrays.asList("1", "2"), list(IteratorConverter.convertIterator(Arrays.asList(1, 2).iterator(),
        new IteratorConverter.Converter<Integer, String>() {
          public String convert(Integer value) {
            return value.toString();
          }
        })));
    // unite yields all of the first iterator and then the second, without reordering: 3, 1, then
    // 2.
    assertEquals(Arrays.asList(3, 1, 2), list(IteratorConverter.unite(Arrays.asList(3, 1).iterator(), Arrays.asList(2).iterator())));
    assertEquals(Arrays.asList(2), list(IteratorConverter.unite(new ArrayList<Integer>().iterator(), Arrays.asList(2).iterator())));
    // Runs of skipped elements are passed over, including the run 4, 6 and the trailing 8:
    // 1,2,3,4,6,5,8 gives 1,3,5, and 2,4 gives nothing.
    assertEquals(Arrays.asList(1, 3, 5), list(IteratorConverter.getSkippingIterator(Arrays.asList(1, 2, 3, 4, 6, 5, 8).iterator(), EVEN)));
    assertFalse(IteratorConverter.getSkippingIterator(Arrays.asList(2, 4).iterator(), EVEN).hasNext());
  }

  @Test
  public void sortedUnionAndIntersection() {
    // With reverseOrder as comparator, the descending inputs 5,3,1 and 2,1 merge to 5,3,2,1,1;
    // equal elements from both sides are both kept.
    assertEquals(Arrays.asList(5, 3, 2, 1, 1), list(IteratorConverter.uniteSorted(Arrays.asList(5, 3, 1).iterator(),
        Arrays.asList(2, 1).iterator(), Collections.reverseOrder())));
    // This constructor takes no comparator; with one side empty the result is just the other side.
    assertEquals(Arrays.asList(2, 3), list(new UnionIteratorSorted<Integer>(new ArrayList<Integer>().iterator(), Arrays.asList(2, 3).iterator())));
    // Only values present in both ascending inputs remain: 1,2,4,5 and 2,3,5,6 give 2 and 5, and
    // the disjoint 1,2 and 3 give nothing.
    assertEquals(Arrays.asList(2, 5), list(new IntersectionIteratorSorted<Integer>(Arrays.asList(1, 2, 4, 5).iterator(), Arrays.asList(2, 3, 5, 6).iterator())));
    assertEquals(Arrays.asList(), list(new IntersectionIteratorSorted<Integer>(Arrays.asList(1, 2).iterator(), Arrays.asList(3).iterator())));
  }

  @Test
  public void closingReachesTheSources() {
    ClosableIterator<Integer> union = IteratorConverter.unite(closable("a", 1), closable("b", 2));
    assertEquals(Arrays.asList(1, 2), list(union));
    // Draining the union closes each source as it runs out, "a" before "b", and the explicit close
    // afterwards records nothing more.
    assertEquals(Arrays.asList("a", "b"), closed);
    union.close();
    assertEquals(2, closed.size());

    closed.clear();
    IteratorConverter.unite(closable("a", 1), closable("b", 2)).close();
    // Closing an unread union, sorted union or skipping iterator closes every source it holds, in
    // argument order.
    IteratorConverter.uniteSorted(closable("c", 1), closable("d", 2), null).close();
    IteratorConverter.getSkippingIterator(closable("e", 2), EVEN).close();
    assertEquals(Arrays.asList("a", "b", "c", "d", "e"), closed);
  }
}
