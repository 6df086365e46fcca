/*
 * Declares the view and presenter pair for the screen that lists linked third-party accounts. The
 * presenter loads, connects and disconnects accounts, and reports back through the View callbacks.
 * Android permission and activity results arrive at the presenter through the host activity.
 */
package com.lorrenia.quasato.connect;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.lorrenia.framework.fragment.mvp.BasePresenter;
import com.lorrenia.framework.fragment.mvp.BaseView;
import com.lorrenia.quasato.user.connect.ThirdPartyConstant;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyDataModel;

public interface ThirdPartyContract {
    interface View extends BaseView {
        void showAccounts(ThirdPartyDataModel data);
        void onAccountConnect(ThirdPartyConstant.TYPE_ACCOUNT type);
        void onAccountDisconnected(ThirdPartyConstant.TYPE_ACCOUNT type);
        void onRefresh();
        /**
         * Takes an int message, which the view passes on as is.
         */
        void showToast(int msg);
        void showLoading(boolean show);
        void showNoNetwork(boolean show);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadAccounts();
        public abstract void disconnectAccount(ThirdPartyConstant.TYPE_ACCOUNT type);
        /**
         * Gets the hosting activity as well as the account type.
         */
        public abstract void connectAccountFromActivity(ThirdPartyConstant.TYPE_ACCOUNT type, AppCompatActivity activity);
        public abstract ThirdPartyDataModel getAccountData();
        public abstract void onPermissionGranted();
        public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
        /**
         * Takes the raw filter string, which may be null.
         */
        public abstract void setFilter(String filter);
    }
}
