/*
 * Shows a song list chosen by two arguments, "type" as account type and "contentType" as sort
 * type, loaded by a SongListPresenter2 built from them. initViews reads the arguments and builds
 * the presenter and adapter. onStart turns the presenter's auto-load off. An analytics page-open
 * event is logged whenever the fragment is both user-visible and resumed.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.adapter.SongListSongsAdapter;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.presenter.SongListPresenter2;

public class SingContentFragment extends BasePullRecyclerViewFragment {

    /**
     * Both type fields stay 0 until initViews reads the arguments, and 0 matches no analytics
     * branch.
     */
    private int accountType = 0;
    private int sortType = 0;
    private SongListPresenter2 presenter;
    private SongListSongsAdapter adapter;

    public static SingContentFragment newInstance(int type, int contentType) {

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("contentType", contentType);
        SingContentFragment fragment = new SingContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        if (getUserVisibleHint() && isResumed()) {
            // Only four pairs log an event. For example, newInstance(2, 1) gives account 2 and
            // sort 1 and logs "open_sing_vip_hot", while any sort value other than 1 or 2 logs
            // nothing.
            if (accountType == 1) {
                if (sortType == 2) {
                    AnalyticsTracker.getInstance(getContext()).logEvent("sing", "open_sing_free_new");
                } else if (sortType == 1) {
                    AnalyticsTracker.getInstance(getContext()).logEvent("sing", "open_sing_free_hot");
                }

            } else if (accountType == 2) {
                if (sortType == 2) {
                    AnalyticsTracker.getInstance(getContext()).logEvent("sing", "open_sing_vip_new");
                } else if (sortType == 1) {
                    AnalyticsTracker.getInstance(getContext()).logEvent("sing", "open_sing_vip_hot");
                }

            }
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
        return presenter;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        // Without arguments, neither the presenter nor the adapter is created.
        if (args != null) {
            accountType = args.getInt("type");
            sortType = args.getInt("contentType");
            presenter = new SongListPresenter2(accountType, sortType, this);
            adapter = new SongListSongsAdapter(getContext());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Needs the presenter built in initViews, so the fragment must have arguments by this
        // point.
        presenter.setAutoLoadData(false);
    }
}
