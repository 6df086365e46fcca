/*
 * Lists UpNextContentBeanSM items with pull-to-refresh on, taking data from a presenter given
 * through setPresenter. showList replaces the adapter's items only for a non-empty list,
 * appendList does nothing, and an error only re-checks whether the list is empty.
 */
package com.lorrenia.quasato.fragment;

import android.view.View;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.quasato.adapter.CollabJoinAdapter;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.playdetail.adapter.UpNextContentBeanSM;

import java.util.List;

public class CollabJoinFragment extends BasePullRecyclerViewFragment<UpNextContentBeanSM> {
    private CollabJoinAdapter adapter;
    private ListContract.ListPresenter presenter;

    public static CollabJoinFragment newInstance() {
        return new CollabJoinFragment();
    }

    @Override
    protected BaseListAdapter<UpNextContentBeanSM> getAdapter() {
        return adapter;
    }

    @Override
    protected ListContract.ListPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initViews() {
        // Hides the first inherited message line before the adapter is created and pull-to-refresh
        // is enabled.
        tvMessage1.setVisibility(View.GONE);
        adapter = new CollabJoinAdapter(getContext());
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
    public void showList(List<UpNextContentBeanSM> dataList) {
        // A null or empty list, or an adapter that initViews has not yet created, leaves the
        // current items as they are.
        if (dataList != null && !dataList.isEmpty() && getAdapter() != null) {
            getAdapter().setItems(dataList);
        }
    }

    @Override
    public void showError(String errMsg) {
        checkEmpty();
    }

    public void checkEmpty() {
        // Needs the adapter from initViews; with zero items, pull-to-refresh is switched on again.
        if (getAdapter().getItemCount() <= 0) {
            recyclerView.setPullRefreshEnabled(true);
        }
    }

    @Override
    public void appendList(List<UpNextContentBeanSM> list) {

    }
}
