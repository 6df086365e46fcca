package com.lorrenia.quasato.profile.starlight;

import com.lorrenia.framework.fragment.mvp.BasePresenter;
import com.lorrenia.framework.fragment.mvp.BaseView;
import com.lorrenia.live.model.StarModel;

import java.util.List;

/**
 * MVP contract between the starlight rank screen and its presenter.
 */
public interface StarlightContract {

    /**
     * Screen side of the contract; the presenter drives loading, empty, error and content states
     * through these calls.
     */
    interface StarlightView extends BaseView {
        void showContent();

        void showError();

        void showEmpty();

        void showRankList(List<StarModel> list);

        void hideLoading();

        void showRefreshing(boolean isRefreshing);

        void shouldShowAlbum();

        void showStar(StarModel starBean);

        void showMessage(String message);

        void showRankCount(int rankCount);

        void showFollowResult(String uid, String result);
    }

    /**
     * Presenter, attached to a StarlightView through BasePresenter.
     */
    abstract class StarlightPresenter extends BasePresenter<StarlightView> {

        public abstract void loadRankList(String starId);

        public abstract void loadRankPage(String starId, int page);

        public abstract void updateFollowState(boolean state, StarModel starBean);

        public abstract void refresh();

        public abstract void onRankClick(int rankOffset, StarModel item);

        public abstract void followUser(StarModel rankItem);

    }


}
