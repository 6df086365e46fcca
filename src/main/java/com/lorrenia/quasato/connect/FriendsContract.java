/*
 * Declares the view and presenter pair for a friends screen with two lists: people to invite,
 * typed by any subclass of InviteUserModel, and users already inside the app. The presenter holds
 * both data models, exposed through getInsideData and getInviteData, and reports results back
 * through the View's show and notify callbacks.
 */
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

public interface FriendsContract {
    interface View extends BaseView {
        /**
         * The wildcard lets the presenter pass a list of whatever InviteUserModel subtype the
         * chosen account type produces.
         */
        void showInviteUsers(List<? extends InviteUserModel> users);
        void showInsideUsers(List<InsideUserModel> users);
        void showLoadingDialog(boolean show);
        void showNoNetwork(boolean show);
        void showMessage(String msg);
        void onFollowAllSuccess();
        void notifyItemsChanged();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void followAll();
        public abstract void loadInvites();
        public abstract void resetFriendData();
        public abstract InsideDataModel getInsideData();
        public abstract InviteDataModel<? extends InviteUserModel> getInviteData();
        /**
         * Selects which connected account the invite and inside lists belong to.
         */
        public abstract void setAccountType(ThirdPartyConstant.TYPE_ACCOUNT type);
        public abstract void inviteSelected();
        public abstract void loadMoreInvites();
        public abstract void refreshFriends();
        public abstract void cancelRequests();
        /**
         * Loads the next page of users already inside the app, after the last stored link.
         */
        public abstract void loadMoreInsideFriends();
        /**
         * Lets the view ask whether another page can still be loaded before it calls a load-more
         * method.
         */
        public abstract boolean hasMorePages();
        public abstract boolean hasSelectedInvite();
        /**
         * Takes the displayed list itself along with the user id and the new follow flag, and
         * notifyItemsChanged is the View callback for redrawing changed items.
         */
        public abstract void updateFollowState(final MultiTypeList items, final String userId, final boolean isFollow);
    }
}
