/*
 * Defines the contract between a starlight rank screen and its presenter. StarlightPresenter is
 * bound to a StarlightView through BasePresenter. It receives user actions: loading a rank page
 * for a user and rank type, paging, following, rank clicks and rule requests. It answers by
 * calling the view to show content, empty or error states, the rank list, single-row refreshes and
 * dialogs.
 */
package com.lorrenia.quasato.profile.starlight;

import com.lorrenia.framework.fragment.mvp.BasePresenter;
import com.lorrenia.framework.fragment.mvp.BaseView;
import com.lorrenia.live.model.StarModel;

import java.util.List;

public interface StarlightContract {

    interface StarlightView extends BaseView {
        void showContent();

        void showError();

        void showEmpty();

        void showRankList(List<StarModel> list);

        void hideLoading();

        void finishLoadMore(boolean hasMore);

        void showGuideButton();

        void showUnfollowDialog(StarModel starBean);

        void showTitle(String title);

        void refreshRankItem(int index);

        void showRuleDialog(String title, String content);
    }

    abstract class StarlightPresenter extends BasePresenter<StarlightView> {

        public abstract void showRule(String title);

        public abstract void loadRankPage(String userId, int rankType);

        public abstract void updateFollowState(boolean state, StarModel starBean);

        public abstract void loadMore();

        public abstract void onRankClick(int rankOffset, StarModel item);

        public abstract void followUser(StarModel rankItem);

    }


}
