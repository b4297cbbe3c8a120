/*
 * Compares records by their "pubdate" value, in the order chosen by the given Direction.
 */
package net.dratenix.nojs.pages.sorting;

import java.util.Comparator;
import java.util.Hashtable;

// orders records by their "pubdate" (seconds since the epoch)
@SuppressWarnings("rawtypes")
public class SortByPubDateHash implements Comparator<Hashtable> {

  private final Direction direction;

  public SortByPubDateHash(Direction direction) {
    this.direction = direction;
  }

  @Override
  public int compare(Hashtable a, Hashtable b) {
    // Values are parsed as longs, so "9" sorts before "10", unlike in text order.
    int order = Long.compare(Long.parseLong(a.get("pubdate").toString()), Long.parseLong(b.get("pubdate").toString()));
    // Long.compare returns only -1, 0 or 1, so negating it cannot overflow.
    return direction == Direction.DESCENDING ? -order : order;
  }
}
