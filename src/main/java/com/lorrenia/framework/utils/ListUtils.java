package com.lorrenia.framework.utils;

import java.util.Collection;
import java.util.List;

public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 0 for null.
     */
    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Same items in the same order; two nulls or two empty lists are equal.
     */
    public static boolean isEqualList(List<?> a, List<?> b) {
        if (isEmpty(a) && isEmpty(b)) {
            return true;
        }
        return a != null && a.equals(b);
    }
}
