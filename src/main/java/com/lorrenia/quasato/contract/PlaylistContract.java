/*
 * Declares a playlist view with error, loading and content states; the presenter adds nothing to
 * BasePresenter.
 */
package com.lorrenia.quasato.contract;

import com.lorrenia.framework.base.BasePresenter;
import com.lorrenia.quasato.bean.PlayListContainerBean;

public interface PlaylistContract {

    public interface PlaylistView {
        void showError();

        void showLoading();

        void showPlaylist(PlayListContainerBean data);
    }

    public interface PlaylistPresenter extends BasePresenter {
    }
}
