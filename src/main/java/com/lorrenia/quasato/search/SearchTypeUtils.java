package com.lorrenia.quasato.search;

/**
 * Checks on a search type, see {@link SearchTypes}.
 */
public final class SearchTypeUtils {
    private SearchTypeUtils() {
    }

    public static boolean isKtvSearch(int searchType) {
        return SearchTypes.isKtvSearch(searchType);
    }
}
