package com.lorrenia.quasato.connect;

import com.lorrenia.framework.fragment.mvp.BasePresenter;
import com.lorrenia.framework.fragment.mvp.BaseView;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeList;
import com.lorrenia.quasato.user.connect.ThirdPartyConstant;
import com.lorrenia.quasato.user.connect.bean.InsideDataModel;
import com.lorrenia.quasato.user.connect.bean.InsideUserModel;
import com.lorrenia.quasato.user.connect.bean.InviteDataModel;
import com.lorrenia.quasato.user.connect.bean.InviteUserModel;

import java.util.List;

/**
 * Contract for the friends screen. It covers users already inside the app and users to invite. The
 * presenter loads, refreshes and invites, and the view only shows the results.
 */
public interface FriendsContract {
    interface View extends BaseView {
        void showInviteUsers(List<? extends InviteUserModel> users);
        void showInsideUsers(List<InsideUserModel> users);
        void showEmptyView(boolean inside);
        void showProgress(boolean show);
        void showMessage(String msg);
        void onLoadFinished();
        void onLoadStart();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadInside();
        public abstract void loadInvites();
        public abstract void loadFriends();
        public abstract InsideDataModel getInsideData();
        /**
         * The wildcard lets each account source supply its own InviteUserModel subtype. Callers
         * can read these users but cannot pass typed users back in.
         */
        public abstract InviteDataModel<? extends InviteUserModel> getInviteData();
        public abstract void connectAccount(ThirdPartyConstant.TYPE_ACCOUNT type);
        public abstract void syncContacts();
        public abstract void sendInvite();
        public abstract void refreshFriends();
        public abstract void refreshInvites();
        /**
         * Unlike sendInvite, this targets every listed invite user rather than a selection.
         */
        public abstract void inviteAll();
        public abstract boolean isInviteEnabled();
        public abstract boolean isLoading();
        public abstract void showInviteItem(final MultiTypeList items, final String appName, final boolean top);
    }
}
