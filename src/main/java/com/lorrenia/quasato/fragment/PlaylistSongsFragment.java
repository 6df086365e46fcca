/*
 * Shows playlist songs in an inherited pull-to-refresh list. The adapter is created in initViews,
 * while the presenter, which also serves as page load listener, comes only from setPresenter and
 * stays null until then.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.quasato.adapter.PlayListSongsAdapter;
import com.lorrenia.quasato.bean.PlayListSongs;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.contract.ListContract;

public class PlaylistSongsFragment extends BasePullRecyclerViewFragment<PlayListSongs.SongLists> {

    private PlayListSongsAdapter adapter;
    private ListContract.ListPresenter presenter;

    /**
     * Returns a new fragment with no arguments; it sets up no views.
     */
    public static PlaylistSongsFragment setupRecyclerView() {
        return new PlaylistSongsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected ListContract.ListPresenter getPresenter() {
        return presenter;
    }

    @Override
    public PageLoadListener getPageListener() {
        return presenter;
    }

    @Override
    protected void initViews() {
        adapter = new PlayListSongsAdapter(getContext());
    }

    public void setPresenter(ListContract.ListPresenter presenter) {
        this.presenter = presenter;
    }
}
