/*
 * Base fragment for a pull-to-refresh list that can also load more pages. It inflates a shared
 * layout, binds the views and connects the XRecyclerView pull and load-more gestures to a
 * presenter that the subclass supplies. It also passes the presenter's ListView2 calls on to the
 * list widget and the adapter. In onViewCreated the views are bound first, then the list is set
 * up, then the subclass runs initViews, and only then is the adapter attached. The presenter is
 * released in onDestroy.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

import java.util.List;

public abstract class BasePullRecyclerViewFragment<T> extends DataLoadFragment implements ListContract.ListView2<T> {

    @BindView(R.id.tv_refresh) protected TextView tvRefresh;
    @BindView(R.id.recyclerview) protected XRecyclerView recyclerView;
    @BindView(R.id.layout_refersh) protected View layoutRefresh;
    @BindView(R.id.empty_view) protected View emptyView;
    @BindView(R.id.iv_star_icon) protected ImageView ivStarIcon;
    @BindView(R.id.tv_message1) protected TextView tvMessage1;
    @BindView(R.id.tv_message2) protected TextView tvMessage2;

    /**
     * Tapping the refresh layout reloads the list from the start. It calls the same presenter
     * method as a pull-to-refresh gesture.
     */
    @OnClick(R.id.layout_refersh) public void reConnect() {
        if (getPresenter() != null) {
            getPresenter().refreshList();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_pull_recycleview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before setupRecyclerView, because that method reads the recyclerView
        // and emptyView fields that the binding fills in.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        initViews();
        // The adapter is attached after initViews, so the subclass can prepare it before the list
        // first uses it.
        if (recyclerView != null)
            recyclerView.setAdapter(getAdapter());
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // The presenter is released in onDestroy, not onDestroyView. It therefore lives as long as
        // the fragment instance, even while the view is torn down and rebuilt.
        if (getPresenter() != null)
            getPresenter().release();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setupRecyclerView() {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setPullRefreshEnabled(true);
            recyclerView.setLoadingMoreEnabled(true);
            // A pull gesture reloads from the first page and reaching the end asks for the next
            // page. Both are skipped when there is no presenter.
            recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    if (getPresenter() != null) {
                        getPresenter().refreshList();
                    }
                }

                @Override
                public void onLoadMore() {
                    if (getPresenter() != null) {
                        getPresenter().loadMoreList();
                    }
                }
            });
            recyclerView.setEmptyView(emptyView);
        }
    }

    @Override
    public void showLoading() {
        // The empty view is hidden and the list is forced visible, so the pull indicator shows
        // even while the list has no data.
        emptyView.setVisibility(View.GONE);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Turns the load-more footer state of XRecyclerView on or off.
        if (recyclerView != null) recyclerView.setLoadMoreState(loading);
    }

    @Override
    public void showList(List<T> datas) {
        // Replaces the adapter's data with the given list.
        if (getAdapter() != null) getAdapter().setData(datas);
    }

    @Override
    public void appendList(List<T> datas) {

    }

    @Override
    public void showError(String err) {
        // The message text is not shown. The adapter is only told that loading failed.
        if (getAdapter() != null) getAdapter().onLoadError();
    }

    @Override
    public void showNetError() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * This is called every time the presenter sends a callback, as well as once when the adapter
     * is attached. It must return the same instance each time, or data would go to an adapter the
     * list isn't showing.
     */
    protected abstract BaseListAdapter<T> getAdapter();

    protected abstract ListContract.ListPresenter getPresenter();

    protected abstract void initViews();

}
