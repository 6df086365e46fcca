/*
 * Builds the tabbed search-results pager. At construction it fills an ordered table that maps each
 * position to a tab name, and every other method reads that table. getCount reports the table's
 * size, getTabName and getTabPosition map between positions and names, and getPageTitle turns a
 * name into a localized title. getItem builds the fragment for a name, and for the song, artist,
 * topic and people tabs it creates a new presenter and wires it into the fragment. Which tabs
 * appear depends on the app flavor check in AppConfig, on whether searchType is a full search, and
 * on the post and topic flags in the search data.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.TrackedFragment2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.search.SearchTypes;
import com.lorrenia.quasato.search.fragment.SearchHomeSingerFragment;
import com.lorrenia.quasato.search.fragment.SearchPeopleFragment;
import com.lorrenia.quasato.search.fragment.SearchPostFragment;
import com.lorrenia.quasato.search.fragment.SearchResultFragment2;
import com.lorrenia.quasato.search.fragment.SearchSongHomeFragment;
import com.lorrenia.quasato.search.fragment.SearchTopicFragment;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenter;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter2;
import com.lorrenia.quasato.search.presenter.SearchTopicPresenter;
import com.lorrenia.quasato.search.presenter.SearchUserPresenter;

/**
 * 用于搜索结果页的Pager适配器
 */
public class SearchPagerAdapter extends SearchTabAdapter {

    /**
     * Maps position to tab name. Keys run from 0 without gaps because both builders append with a
     * running counter, so size() equals the number of tabs.
     */
    private final SparseArray<String> tabNames = new SparseArray<>();
    private String keyword;
    private int source;
    private int searchType;

    private SearchAllBean searchData;

    public SearchPagerAdapter(FragmentManager fm, SearchAllBean searchData, String keyword, int source, int searchType) {
        super(fm);
        // searchType must be assigned before setupTabs runs, since both tab builders read it to
        // decide whether the post and topic tabs appear.
        this.searchType = searchType;
        setupTabs(searchData);
        this.keyword = keyword;
        this.source = source;
    }

    private void setupTabs(SearchAllBean sourceBean) {
        this.searchData = sourceBean;
        // The reduced set is all, an optional post tab, an optional topic tab, then people last.
        // Example: a full search with both flags set gives all=0, post=1, topic=2, people=3; a
        // non-full search gives all=0, people=1.
        if (AppConfig.instance.isStarmOrJalebee()) {
            buildReducedTabs(sourceBean);

        } else {
            buildFullTabs(sourceBean);
        }
    }

    private void buildReducedTabs(SearchAllBean searchData) {
        int tabPos = 0;
        tabNames.append(tabPos++, "all");
        if (SearchTypes.isFullSearch(searchType) && searchData.isShowPostTab()) {
            tabNames.append(tabPos++, "post");
        }
        if (SearchTypes.isFullSearch(searchType) && searchData.isShowTabTopic()) {
            tabNames.append(tabPos++, "topic");
        }
        // No increment is needed because people is always the final entry in this set.
        tabNames.append(tabPos, "people");
    }

    /**
     * The first four tabs are fixed at all=0, song=1, artist=2, people=3. Post and topic are added
     * after them only on a full search with the matching flag set, so post off and topic on puts
     * topic at 4.
     */
    private void buildFullTabs(SearchAllBean searchData) {
        int tabPos = 0;
        tabNames.append(tabPos++, "all");
        tabNames.append(tabPos++, "song");
        tabNames.append(tabPos++, "artist");
        tabNames.append(tabPos++, "people");
        if (SearchTypes.isFullSearch(searchType) && searchData.isShowPostTab()) {
            tabNames.append(tabPos++, "post");
        }
        if (SearchTypes.isFullSearch(searchType) && searchData.isShowTabTopic()) {
            tabNames.append(tabPos, "topic");
        }
    }

    @Override
    public Fragment getItem(int position) {
        String tag = this.getTabName(position);
        TrackedFragment2 fragment = null;
        // A position outside the table comes back from getTabName as "none", so no branch matches
        // and fragment stays null.
        if ("all".equals(tag)) {
            fragment = SearchResultFragment2.Companion.createFragment(searchData, keyword, source, searchType);
        } else if ("song".equals(tag)) {
            SearchSongHomeFragment songFragment = SearchSongHomeFragment.newInstance(keyword, source, searchType);
            fragment = songFragment;
            SearchSongPresenter2 presenter2 = new SearchSongPresenter2(songFragment);
            songFragment.setPresenter(presenter2);
        } else if ("artist".equals(tag)) {
            SearchHomeSingerFragment singerFragment = SearchHomeSingerFragment.newInstance(keyword, source, searchType);
            fragment = singerFragment;
            SearchArtistPresenter presenter = new SearchArtistPresenter(singerFragment);
            singerFragment.setPresenter(presenter);
        } else if ("topic".equals(tag)) {
            SearchTopicFragment topicFragment = SearchTopicFragment.newInstance(keyword, source);
            fragment = topicFragment;
            SearchTopicPresenter presenter = new SearchTopicPresenter(topicFragment);
            topicFragment.setPresenter(presenter);
        } else if ("people".equals(tag)) {
            SearchPeopleFragment peopleFragment = SearchPeopleFragment.newInstance(keyword, source);
            fragment = peopleFragment;
            SearchUserPresenter presenter = new SearchUserPresenter(peopleFragment);
            peopleFragment.setPresenter(presenter);
        } else if ("post".equals(tag)) {
            fragment = SearchPostFragment.Companion.newInstance(keyword, source);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabNames.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final String tabName = getTabName(position);
        // Maps the tab name to a string resource, and any unknown name, including "none", gives an
        // empty title.
        return "all".equals(tabName) ? ResourceUtils.getString(R.string.search_title_all) :
                "song".equals(tabName) ? ResourceUtils.getString(R.string.search_title_songs) :
                        "artist".equals(tabName) ? ResourceUtils.getString(R.string.search_title_singers) :
                                "topic".equals(tabName) ? ResourceUtils.getString(R.string.topic_section_title) :
                                        "people".equals(tabName) ? ResourceUtils.getString(R.string.search_title_people) :
                                                "post".equals(tabName) ? ResourceUtils.getString(R.string.songs) :
                                                        "";
    }

    @Override
    public String getTabName(int position) {
        // Positions outside the table return "none" rather than null, so the name comparisons in
        // the other methods never see null.
        return tabNames.get(position, "none");
    }

    @Override
    public int getTabPosition(String tabName) {
        // Searches the table by value, one entry at a time, and returns -1 when the name is
        // absent, for example "song" under the reduced set.
        return tabNames.indexOfValue(tabName);
    }
}
