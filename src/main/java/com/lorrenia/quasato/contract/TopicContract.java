/*
 * Declares a topic screen whose view shows topics, tags, recommended search-history entries and
 * users, plus loading, empty and follow-result states. The presenter declares nothing beyond
 * BasePresenter.
 */
package com.lorrenia.quasato.contract;

import com.lorrenia.framework.base.BasePresenter;
import com.lorrenia.quasato.general.bean.SearchHistory;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel;
import com.lorrenia.quasato.user.model.FollowResult;

import java.util.List;

public interface TopicContract {
    public interface TopicView {
        void showLoading();

        void showTopics(List<TopicModel> data);

        void showTags(List<String> data);

        void showEmpty();

        void showRecommendedSongs(List<SearchHistory> data);

        void showUsers(List<FollowUserModel> data);

        /**
         * Receives a follow outcome together with a message to display.
         */
        void showUserInfo(FollowResult followUser, String message);
    }

    public interface TopicPresenter extends BasePresenter {
    }//end Presenter
}
