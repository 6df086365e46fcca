/*
 * Declares what a song-share view renders: the song, a share dialog built from a jump-info model,
 * a result for each platform, and short toast messages.
 */
package com.lorrenia.quasato.contract;

import com.lorrenia.framework.base.BasePresenter;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.share.model.SoloJumpInfoModel;

/**
 * Contract for sharing a song; the presenter exposes only startSing.
 */
public interface SongShareContract {

    public interface SongShareView {

        void showSong(SongBean song);

        void showShareDialog(SoloJumpInfoModel shareModel);

        void showShareResult(String platform, String result);

        void showToast(String msg);
    }

    public interface SongSharePresenter extends BasePresenter {

        void startSing();
    }
}
