/*
 * Shows the third-party accounts the user can link and sends taps on them to the presenter, which
 * answers through the ThirdPartyContract.View callbacks. The first load starts in onCreate once
 * the intent's filter is set, and each later reload goes through refreshAccounts, which hides the
 * no-network layout before asking the presenter again. Disconnecting takes two steps: the
 * adapter's request opens a DisconnectDialog, and the dialog's confirmation calls
 * disconnectAccount. Permission and activity results are forwarded to the presenter, so the
 * contacts connect flow can finish after the system prompt.
 */
package com.lorrenia.quasato.connect.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.LoadingDialog;
import com.lorrenia.framework.fragment.mvp.PresenterActivity;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.connect.ItemClickListener;
import com.lorrenia.quasato.connect.ThirdPartyContract;
import com.lorrenia.quasato.connect.adapter.ThirdPartyAdapter;
import com.lorrenia.quasato.connect.contacts.ContactsConnector;
import com.lorrenia.quasato.connect.contacts2.ThirdPartyPresenter;
import com.lorrenia.quasato.connect.view.DisconnectDialog;
import com.lorrenia.quasato.user.connect.ThirdPartyConstant;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyDataModel;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;

public class ThirdPartyActivity extends PresenterActivity implements ThirdPartyAdapter.DisconnectListener, ItemClickListener,
        ThirdPartyContract.View, DisconnectDialog.DisconnectListener {

    @BindView(R.id.recyclerview) RecyclerView mRecyclerView;
    @BindView(R.id.layout_noNetwork) FrameLayout mLayoutNoNetwork;
    @BindView(R.id.tv_tool_bar_title) TextView mTvTitle;
    @BindView(R.id.iv_tool_bar_search_more) ImageView mImgSearch;

    @OnClick(R.id.btn_tool_bar_back) void back() { finish(); }
    /**
     * Tapping the no-network layout retries the load with the loading dialog shown.
     */
    @OnClick(R.id.layout_noNetwork) void noNetRefresh() {
        showLoading(true);
        refreshAccounts();
    }

    private ThirdPartyAdapter accountAdapter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_account);
        ButterKnife.bind(this);
        // The filter must reach the presenter before initViews runs, because its
        // setupRecyclerView starts the first load.
        applyFilter();
        initViews();
    }

    /**
     * getStringExtra gives null when the intent carries no "filter" extra, and that null is passed
     * on as is.
     */
    private void applyFilter() {
        ((ThirdPartyContract.Presenter) getPresenter()).setFilter(getIntent().getStringExtra("filter"));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    private void initViews() {
        //hide search icon
        mImgSearch.setVisibility(View.INVISIBLE);
        mTvTitle.setText(getString(R.string.title_activity_connect_account));
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // showLoading uses loadingDialog with no null check, so this must run before any
        // showLoading call.
        loadingDialog = new LoadingDialog(this);
        accountAdapter = new ThirdPartyAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(accountAdapter);

        showLoading(true);
        refreshAccounts();
    }

    private void refreshAccounts() {
        // Hides any earlier error layout first; showAccounts shows it again if the new load has no
        // list.
        showNoNetwork(false);
        ((ThirdPartyContract.Presenter) getPresenter()).loadAccounts();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10001: contacts permission request
        if (10001 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((ThirdPartyContract.Presenter) getPresenter()).onPermissionGranted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((ThirdPartyContract.Presenter) getPresenter()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public ThirdPartyContract.Presenter createPresenter() {
        return new ThirdPartyPresenter();
    }

    @Override
    public void onDisconnect(ThirdPartyConstant.TYPE_ACCOUNT type) {
        DisconnectDialog dialog = new DisconnectDialog();
        dialog.setDisconnectListener(this);

        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "DisconnectDialog");
    }

    @Override
    public void onItemClick(int position) {
        // Assumes the adapter position equals the index in the presenter's account list.
        ThirdPartyModel accountBean = ((ThirdPartyContract.Presenter) getPresenter()).getAccountData().accountList.get(position);
        ThirdPartyConstant.TYPE_ACCOUNT type = ThirdPartyConstant.getAccountType(accountBean.appName);
        // Entries whose appName maps to no known type are ignored.
        if (type == null) {
            return;
        }
        // status: 1 connected, 0 disconnected, 3 expired, 2 loading
        if (1 == accountBean.accountStatus) {
            //go to friends page, pass account type
            ActivityJumpUtil.openThirdPartyFriends(this, type);

        } else if (0 == accountBean.accountStatus) {
            // Only a fresh connect shows the loading dialog; an expired account reconnects with a
            // toast instead, a loading one only gets a toast, and any other status does nothing.
            showLoading(true);
            ((ThirdPartyContract.Presenter) getPresenter()).connectAccountFromActivity(type, this);
        } else if (3 == accountBean.accountStatus) {
            //show toast to refresh
            CommonUtils.showToast(getString(R.string.tip_connect_need_refresh, accountBean.appName));
            ((ThirdPartyContract.Presenter) getPresenter()).connectAccountFromActivity(type, this);
        } else if (2 == accountBean.accountStatus) {
            CommonUtils.showToast(getString(R.string.tip_connect_loading, accountBean.appName));
        }

    }

    @Override
    public void disconnectAccount(ThirdPartyConstant.TYPE_ACCOUNT type) {
        showLoading(true);
        ((ThirdPartyContract.Presenter) getPresenter()).disconnectAccount(type);
    }

    @Override
    public void showAccounts(ThirdPartyDataModel data) {
        showLoading(false);
        // A null list is treated as a network failure, while an empty list still goes to the
        // adapter.
        if (data.accountList == null) {
            showNoNetwork(true);
        } else {
            accountAdapter.setAccounts(data.accountList);
            accountAdapter.setListeners(this, this);
        }

    }

    @Override
    public void onAccountConnect(ThirdPartyConstant.TYPE_ACCOUNT type) {
        // For contacts without permission, the request's answer reaches
        // onRequestPermissionsResult, which calls onPermissionGranted; with permission already
        // granted it is called at once.
        if (type == ThirdPartyConstant.TYPE_ACCOUNT.TYPE_CONTACTS) {
            if (!ContactsConnector.hasContactsPermission(this)) {
                ContactsConnector.requestContactsPermission(this);
            } else {
                ((ThirdPartyContract.Presenter) getPresenter()).onPermissionGranted();
            }
        } else {
            // Other account types reload the list so the new status shows.
            refreshAccounts();
        }

    }

    @Override
    public void onAccountDisconnected(ThirdPartyConstant.TYPE_ACCOUNT type) {
        refreshAccounts();
    }

    @Override
    public void onRefresh() {
        refreshAccounts();
    }

    @Override
    public void showLoading(boolean show) {
        if(show)
            loadingDialog.show();
        else
            loadingDialog.dismiss();
    }

    @Override
    public void showNoNetwork(boolean show) {
        if (show) {
            mLayoutNoNetwork.setVisibility(View.VISIBLE);
        } else {
            mLayoutNoNetwork.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(int msg) {
        CommonUtils.showToast(this, msg);
    }
}
