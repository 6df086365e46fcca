package com.lorrenia.quasato.bean.search;

/**
 * One suggestion shown while typing a search: the word and its kind (1 artist, 2 song, 3 user,
 * 4 tag, 5 topic, 6 tagx).
 */
public class SearchSuggestBean {
    public String name;
    public int type;

    public SearchSuggestBean(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
