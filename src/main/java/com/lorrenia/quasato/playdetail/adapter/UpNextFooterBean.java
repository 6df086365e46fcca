package com.lorrenia.quasato.playdetail.adapter;

/**
 * Footer row of the up-next list: "more" while rows are hidden, "fold" once all show.
 */
public class UpNextFooterBean {
    public boolean allShown;
}
