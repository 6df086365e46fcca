package com.lorrenia.quasato.search;

/**
 * The kinds of search a result page serves (the search_type argument): the main search, the home
 * search (which starts from a topic), picking a song, singing only, and the party room (KTV)
 * search. 0 means no kind was given.
 */
public final class SearchTypes {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MAIN = 1;
    public static final int TYPE_PICK_SONG = 2;
    public static final int TYPE_KTV = 3;
    public static final int TYPE_SING_ONLY = 4;
    public static final int TYPE_HOME = 5;

    private SearchTypes() {
    }

    public static boolean isMainSearch(int type) {
        return type == TYPE_MAIN || type == TYPE_HOME;
    }

    /**
     * Every tab, posts and topics included.
     */
    public static boolean isFullSearch(int type) {
        return isMainSearch(type);
    }

    public static boolean isAllSearchType(int type) {
        return isMainSearch(type);
    }

    public static boolean supportsTopics(int type) {
        return isMainSearch(type);
    }

    public static boolean isKtv(int type) {
        return type == TYPE_KTV;
    }

    public static boolean isKtvSearch(int type) {
        return isKtv(type);
    }

    public static boolean hasNoTabs(int type) {
        return type == TYPE_NONE;
    }

    /**
     * Picking a song lists songs and singers only, with no sing button.
     */
    public static boolean isPickerType(int type) {
        return type == TYPE_PICK_SONG;
    }

    public static boolean isSingOnlyType(int type) {
        return type == TYPE_SING_ONLY;
    }

    public static boolean isSingDisabled(int type) {
        return isPickerType(type);
    }
}
