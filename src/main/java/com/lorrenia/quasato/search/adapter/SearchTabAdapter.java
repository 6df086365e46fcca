package com.lorrenia.quasato.search.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A pager of search result tabs, each known by its name ("all", "song", "artist", ...).
 */
public abstract class SearchTabAdapter extends FragmentStatePagerAdapter {

    public SearchTabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The name of the tab at position, or "none" when there is none.
     */
    public abstract String getTabName(int position);

    /**
     * The position of the named tab, or -1.
     */
    public abstract int getTabPosition(String tabName);
}
