/*
 * Shows a two-column grid of playlists that a presenter fills through the list-view contract.
 * onCreate binds the views and sets up the pull-to-refresh recycler with refresh on and load-more
 * off. It then creates the presenter and asks it to load the page. The presenter calls back into
 * showLoading, showList, hideLoading or the error methods. Pulling the list and tapping the empty
 * view both lead to presenter.refreshList, and the presenter is told to unload in onStop.
 */
package com.lorrenia.quasato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.adapter.PlaylistAdapter;
import com.lorrenia.quasato.bean.PlaylistBean;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.general.view.recyclerview.GridItemDecoration;
import com.lorrenia.quasato.presenter.PlaylistPresenter;
import com.lorrenia.quasato.view.CustomGridLayoutManager;

import java.util.List;

public class PlaylistActivity extends TrackedActivity implements ListContract.ListView2<PlaylistBean.Playlist> {

    @BindView(R.id.playlist_back_iv)
    ImageView playlistBackIv;

    @BindView(R.id.playlist_search_iv)
    ImageView playlistSearchIv;

    @BindView(R.id.titleTv)
    TextView titleTv;

    @BindView(R.id.emptyView)
    View emptyView;

    @BindView(R.id.empty_iv)
    ImageView ivStarIcon;

    @BindView(R.id.CustomXRecyclerView)
    XRecyclerView customPullRecycleView;

    private PlaylistAdapter adapter;

    private PlaylistPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        ButterKnife.bind(this);

        titleTv.setText(R.string.genres);

        // Registers the view the recycler can show instead of the list; the same view is the tap
        // target for reConnect.
        customPullRecycleView.setEmptyView(emptyView);
        adapter = new PlaylistAdapter(this);
        // Two spans per row give the grid its two columns.
        customPullRecycleView.setLayoutManager(new CustomGridLayoutManager(this, 2));
        customPullRecycleView.setAdapter(adapter);

        customPullRecycleView.setPullRefreshEnabled(true);
        // Load-more is off, so onLoadMore and appendList stay empty and only whole-list refreshes
        // happen.
        customPullRecycleView.setLoadingMoreEnabled(false);
        customPullRecycleView.addItemDecoration(new GridItemDecoration(getBaseContext(), R.dimen.margin_normal_1));
        customPullRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The field is read when a refresh fires, not when the listener is built, so the
                // assignment later in onCreate is visible here.
                presenter.refreshList();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Created only after the views and adapter exist, because onPageLoad may call back into
        // showLoading or showList, which touch them.
        presenter = new PlaylistPresenter(this);
        presenter.onPageLoad();

        AnalyticsTracker.getInstance(this).logEvent("sing", "open_sing_playlist");
    }

    @Override
    public String getPage() {
        return "playlist";
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onPageUnload();
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void showLoading() {
        // Hides the empty view and shows the recycler so the refresh spinner is visible even when
        // an earlier load left the list empty.
        emptyView.setVisibility(View.GONE);
        customPullRecycleView.setVisibility(View.VISIBLE);
        customPullRecycleView.setRefreshing(true);
    }

    @Override
    public void showList(List<PlaylistBean.Playlist> dataList) {
        // Replaces the adapter contents with the full result; there is no appending.
        adapter.setItems(dataList);
    }

    @Override
    public void appendList(List<PlaylistBean.Playlist> dataList) {

    }

    @Override
    public void showError(String text) {
        // The message text is ignored; clearing the items leaves the list empty so a tap on the
        // empty view can retry.
        adapter.clearItems();
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh spinner started by a refresh or by showLoading.
        customPullRecycleView.refreshComplete();
    }

    @Override
    public void showNetError() {
        // Handled the same way as showError: the list is emptied and recovery goes through
        // reConnect.
        adapter.clearItems();
    }

    @OnClick(R.id.emptyView)
    public void reConnect() {
        // Retrying from the empty view uses the same refresh path as pull-to-refresh.
        presenter.refreshList();
    }

    @OnClick(R.id.playlist_back_iv)
    public void back() {
        finish();
    }

    @OnClick(R.id.playlist_search_iv)
    public void search() {
        // The playlist songs screen passes 8 here, so this value differs by entry point.
        SearchActivity.start(this, 4);
    }

}
