package com.lorrenia.framework.utils;

import java.util.Arrays;

/**
 * Hash of several values at once, nulls allowed (the same result as java.util.Objects.hash).
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
