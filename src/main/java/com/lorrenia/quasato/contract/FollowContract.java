/*
 * Declares how a follow screen splits its work. The presenter follows, unfollows, sets the follow
 * state and pages in more entries, and FollowView2 shows loading, empty, messages, the list and
 * the current state.
 */
package com.lorrenia.quasato.contract;

import com.lorrenia.framework.base.BasePresenter;
import com.lorrenia.quasato.bean.ArtistListResponse.Artist;

import java.util.List;

public interface FollowContract {

    public interface FollowView2 {
        void showLoading();

        void showEmpty();

        void showMessage(String message);

        void showFollowers(List<Artist> data);

        void showFollowState(boolean follow);
    }

    public interface FollowPresenter extends BasePresenter {
        void follow();
        void unfollow();
        void setFollowing(boolean followState);
        void loadMoreList();
    }
}
