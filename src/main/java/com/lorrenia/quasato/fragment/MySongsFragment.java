/*
 * Shows the user's songs in a pull-to-refresh list fed by a presenter given through setPresenter.
 * onCreate runs dependency injection through FragmentComponent; the members injector in this
 * package sets reportManager. An "open_sing_my_songs" event is logged whenever the fragment is
 * both user-visible and resumed. With isMySongs true, each showList posts a MyAudioEvent whose
 * code depends on whether the list is empty. With isMySongs false, the empty layout offers a SING
 * button that opens the DeepLinks.imageCreation() link.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.utils.DeepLinks;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.event.AppEventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.adapter.MySongsRecyclerViewAdapter;
import com.lorrenia.quasato.di.FragmentComponent;
import com.lorrenia.quasato.event.MyAudioEvent;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.contract.ListContract;

import java.util.List;

public class MySongsFragment extends BasePullRecyclerViewFragment<SongList.Song> implements LogParams {

    private MySongsRecyclerViewAdapter adapter;
    protected ListContract.ListPresenter presenter;
    /**
     * False unless changed, so by default the SING button is set up, the adapter is not in live
     * mode and no MyAudioEvent is posted.
     */
    protected boolean isMySongs = false;
    AnalyticsTracker reportManager;

    public static MySongsFragment newInstance() {
        return new MySongsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectFragment(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        trackPageOpen();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageOpen();
    }

    private void trackPageOpen() {
        // Called from both setUserVisibleHint and onResume; each call logs only while both
        // conditions hold at that moment.
        if (getUserVisibleHint() && isResumed()) {
            AnalyticsTracker.getInstance(getContext()).logEvent("sing", "open_sing_my_songs");
        }
    }

    @Override
    protected BaseListAdapter<SongList.Song> getAdapter() {
        return adapter;
    }

    @Override
    protected ListContract.ListPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initViews() {
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.You_have_not_song);
        if (!isMySongs) {
            tvRefresh.setText(R.string.SING);
            layoutRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity() is null while the fragment is not attached, so the link is
                    // opened only with an activity present.
                    if (getActivity() != null) {
                        UrlRouter.INSTANCE.openUrl(getActivity(), DeepLinks.imageCreation());
                    }
                }
            });
        }
        adapter = new MySongsRecyclerViewAdapter(getContext(), getPage(), getSource());
        // Must follow the adapter's creation; the live flag mirrors isMySongs.
        adapter.setLive(isMySongs);
        recyclerView.setPullRefreshEnabled(true);
    }

    public void setPresenter(ListContract.ListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public PageLoadListener getPageListener() {
        return presenter;
    }

    @Override
    public void showList(List<SongList.Song> dataList) {
        // Unlike a null list, an empty list is passed on and clears the adapter.
        if (dataList != null && getAdapter() != null) {
            getAdapter().setItems(dataList);
        }
        LogUtils2.warn(logTag, "tvRefresh...dataList." + dataList);
        if (isMySongs) {
            // Code 3 is posted for a null or empty list and code 4 for any non-empty one.
            if (dataList == null || dataList.isEmpty()) {
                AppEventBus.getInstance().post(new MyAudioEvent(3));
            } else {
                AppEventBus.getInstance().post(new MyAudioEvent(4));
            }
        }
    }

    @Override
    public void appendList(List<SongList.Song> datalist) {

    }


    @Override
    public void showError(String errMsg) {
        checkEmpty();
    }

    public void checkEmpty() {
        // Needs the adapter from initViews; with zero items, the fragment's emptyView is shown and
        // pull-to-refresh is turned back on.
        if (getAdapter().getItemCount() <= 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            recyclerView.setPullRefreshEnabled(true);
        }
    }

    @Override
    public String getPage() {
        // Fixed page and source names, unlike fragments that read them from
        // RecorderServiceManager; initViews hands them to the adapter.
        return "my_songs";
    }

    @Override
    public String getSource() {
        return "my_songs";
    }
}
