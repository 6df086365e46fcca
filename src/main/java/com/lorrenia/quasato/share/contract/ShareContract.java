/*
 * Pairs the friend-sharing screen with its presenter in the MVP style. View2 lists what the
 * presenter may ask the screen to show or do, and Presenter declares the actions the screen
 * triggers: loading friends, toggling one, switching invite mode and sending the invite.
 */
package com.lorrenia.quasato.share.contract;

import com.lorrenia.framework.fragment.mvp.BasePresenter;
import com.lorrenia.framework.fragment.mvp.BaseView;
import com.lorrenia.quasato.share.entity.FriendEntity;

import java.util.List;

public interface ShareContract {
    interface View2 extends BaseView {

        void finish();

        void showFriendList();

        /**
         * Receives a raw List that may mix header strings and friend entities.
         */
        void showFriends(List data);

        void showEmpty();

        void showMessage(String message);
    }

    abstract class Presenter extends BasePresenter<ShareContract.View2> {
        public abstract void loadFriends();

        public abstract void toggleFriend(FriendEntity item);

        public abstract void setInviteMode(boolean inviteMode);

        public abstract void invite();
    }
}
