package com.lorrenia.live.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    public interface Filter<T> {
        boolean accept(T item);
    }

    /** A new list of the items the filter accepts, in order; a null list gives an empty one. */
    public static <T> List<T> filterList(List<T> list, Filter<T> filter) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (filter.accept(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
