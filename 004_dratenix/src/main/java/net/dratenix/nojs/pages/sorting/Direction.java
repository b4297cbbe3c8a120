/*
 * Sort order used by SortByPubDateHash; DESCENDING reverses the comparison.
 */
package net.dratenix.nojs.pages.sorting;

public enum Direction {
  ASCENDING, DESCENDING
}
