package com.lorrenia.stvideosdk.core.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Utility methods to help work with Iterators
 */
public class IteratorUtil {

  /**
   * Drains the iterator. Duplicates collapse and order is not kept.
   */
  public static <T> Set<T> toSet(Iterator<T> iter) {
    Set<T> copy = new HashSet<T>();
    while (iter.hasNext()) copy.add(iter.next());
    return copy;
  }
}
