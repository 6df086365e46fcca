package com.lorrenia.quasato.general.bean;

/**
 * A song found by search (a SongBean). index, page, pos, recommend, withSuggest and ktvFrom record where and
 * how it was listed, for the click log.
 */
public class SearchSong extends SongBean {
    private transient int index;
    private transient int page;
    private transient int pos;
    private transient boolean recommend;
    private transient boolean withSuggest;
    private transient boolean ktvFrom;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isWithSuggest() {
        return withSuggest;
    }

    public void setWithSuggest(boolean withSuggest) {
        this.withSuggest = withSuggest;
    }

    public boolean isKtvFrom() {
        return ktvFrom;
    }

    public void setKtvFrom(boolean ktvFrom) {
        this.ktvFrom = ktvFrom;
    }
}
