/*
 * Shows an artist song list whose behaviour depends on the integer "TYPE" argument set by
 * newInstance. Type 0 registers the "library:new_detail" recorder page, builds its own
 * ArtistSongsPresenter, refreshes on the first visible load and turns pull-to-refresh off. Any
 * other type registers "library:tophits", turns pull-to-refresh on and gets its data only through
 * setPresenter. The adapter is built in initViews with the recorder page and source current at
 * that moment, and its item callbacks open the song detail screen or the recording menu.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.recorderinterfacelib.RecorderServiceManager;
import com.lorrenia.quasato.adapter.ArtistSongsAdapter;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.presenter.ArtistSongsPresenter;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.util.ActivityJumpUtil;

public class ArtistSongsFragment extends BasePullRecyclerViewFragment<ArtistSongs.SongListBean> implements LogParams {

    private ArtistSongsAdapter adapter;
    private ListContract.ListPresenter presenter;

    public static ArtistSongsFragment newInstance(int type) {
        ArtistSongsFragment fragment = new ArtistSongsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which holds when the fragment comes from
        // newInstance; a missing "TYPE" key counts as 0.
        int type = getArguments().getInt("TYPE", 0);
        if (type == 0) {
            RecorderServiceManager.initPageSource("library:new_detail", "library:new_detail", -1);
            // The null check keeps an already present presenter, built earlier or given through
            // setPresenter, from being replaced.
            if (presenter == null) {
                presenter = new ArtistSongsPresenter(0, this);
            }
        } else {
            RecorderServiceManager.initPageSource("library:tophits", "library:tophits", -1);
        }
    }

    @Override
    public void onVisibleLoad(boolean isFristLoad) {
        super.onVisibleLoad(isFristLoad);
        // Only the first visible load triggers a refresh, and only when a presenter exists, so a
        // non-zero type without setPresenter loads nothing here.
        if (isFristLoad && presenter != null) {
            presenter.refreshList();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        autoLoad = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This local empty view belongs to the recycler view. showError shows the fragment's
        // emptyView field instead.
        View emptyView = recyclerView.getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // The type is read again from the arguments rather than kept in a field: 0 disables
        // pull-to-refresh and every other value enables it.
        int type = getArguments().getInt("TYPE", 0);
        if (type == 0) {
            recyclerView.setPullRefreshEnabled(false);

        } else {
            recyclerView.setPullRefreshEnabled(true);

        }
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
        // One presenter serves as both list presenter and page load listener, so both stay null
        // until it is built or set.
        return presenter;
    }


    @Override
    protected void initViews() {
        // getPage and getSource return what RecorderServiceManager holds when initViews runs, so
        // the page registered in onCreate should already be in place.
        adapter = new ArtistSongsAdapter(getContext(), getPage(), getSource(), new ArtistSongsAdapter.SongActionListener() {
            @Override
            public void onItemClick(ArtistSongs.SongListBean item, int pos) {
                ActivityJumpUtil.openSongDetailFrom(getContext(), item.title, item.id, 0);
            }

            @Override
            public void onSingClick(ArtistSongs.SongListBean item, int pos) {
                // The fragment itself is passed as the LogParams source for the menu.
                RecordingActions.showSongMenuNoTag(getContext(), item, pos, ArtistSongsFragment.this);
            }
        });
    }

    @Override
    public void showError(String errMsg) {
        // The error message is ignored; only the fragment's emptyView is shown, when one exists.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setPresenter(ListContract.ListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getPage() {
        return RecorderServiceManager.getRecorderPage();
    }


    @Override
    public String getSource() {
        return RecorderServiceManager.getRecorderSource();
    }

}
