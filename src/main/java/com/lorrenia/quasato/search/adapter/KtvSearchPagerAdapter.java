/*
 * Builds the three result tabs of a KTV search for a pager by mapping each position to a tab name
 * through TABS, then mapping that name to a fragment and a title. getItem and getPageTitle both go
 * through getTabName, so a position outside 0..2 becomes "none" and lands on the all tab and its
 * title. Every fragment and presenter made here gets TYPE_KTV with the same keyword and source,
 * and only the all tab receives the searchData passed in.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.search.SearchTypes;
import com.lorrenia.quasato.search.fragment.SearchAllFragment;
import com.lorrenia.quasato.search.fragment.SearchSingerFragment;
import com.lorrenia.quasato.search.fragment.SearchSongFragment;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenter2;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter;

/**
 * The result tabs of a party room (KTV) search: all, songs and singers, each searching the KTV
 * catalogue.
 */
public class KtvSearchPagerAdapter extends SearchTabAdapter {
    /**
     * The order sets the positions: 0 is all, 1 is song and 2 is artist. getCount, getTabName and
     * getTabPosition all read this array, so reordering it moves fragments and titles together.
     */
    private static final String[] TABS = {"all", "song", "artist"};

    private final SearchAllBean searchData;
    private final String keyword;
    private final int source;

    public KtvSearchPagerAdapter(FragmentManager fm, SearchAllBean searchData, String keyword, int source) {
        super(fm);
        this.searchData = searchData;
        this.keyword = keyword;
        this.source = source;
    }

    @Override
    public Fragment getItem(int position) {
        String tab = getTabName(position);
        if ("song".equals(tab)) {
            SearchSongFragment songFragment = SearchSongFragment.newInstance(keyword, source, SearchTypes.TYPE_KTV);
            // The song fragment gets its presenter right after it is created, and that presenter
            // is built with the same KTV type as the fragment.
            songFragment.setPresenter(new SearchSongPresenter(songFragment, SearchTypes.TYPE_KTV));
            return songFragment;
        } else if ("artist".equals(tab)) {
            SearchSingerFragment singerFragment = SearchSingerFragment.newInstance(keyword, source, SearchTypes.TYPE_KTV);
            singerFragment.setPresenter(new SearchArtistPresenter2(singerFragment, SearchTypes.TYPE_KTV));
            return singerFragment;
        }
        // This is reached for "all" and also for "none", so any position outside the array yields
        // the all tab with searchData.
        return SearchAllFragment.newInstance(searchData, keyword, source, SearchTypes.TYPE_KTV);
    }

    @Override
    public int getCount() {
        return TABS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tab = getTabName(position);
        return "song".equals(tab) ? ResourceUtils.getString(R.string.search_title_songs)
                : "artist".equals(tab) ? ResourceUtils.getString(R.string.search_title_singers)
                : ResourceUtils.getString(R.string.search_title_all);
    }

    @Override
    public String getTabName(int position) {
        return position >= 0 && position < TABS.length ? TABS[position] : "none";
    }

    @Override
    public int getTabPosition(String tabName) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i].equals(tabName)) {
                return i;
            }
        }
        // -1 is also returned for a null tabName, since equals(null) is false for every entry.
        return -1;
    }
}
