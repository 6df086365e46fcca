package com.lorrenia.recorder.recorderlib.distortion;

import com.lorrenia.quasato.general.bean.SongBean;
import com.quasato.app.model.SongConfig;

/**
 * The two sides of the recording screen: what the screen hears from the presenter that fetches
 * the song and its files (ViewEvents), and what the screen asks of it (PresenterEvents).
 */
public interface RecordEvents {

    interface ViewEvents {
        /** The permissions are there: the engine can be built. */
        void onReady();

        /** Some permission is missing: ask for it. */
        void onPermissionRequired();

        /** The permissions were refused for good. */
        void onPermissionDenied();

        void onSongInvalid(SongBean song);

        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadError(String code);

        /** The song and its files are there and valid. */
        void onSongLoaded(SongConfig song);

        void onDataInvalid();

        void onLyricsInvalid();

        void onApiError(int code, String message);

        void onNetworkError();
    }

    interface PresenterEvents {
        void start();

        void stop();
    }
}
