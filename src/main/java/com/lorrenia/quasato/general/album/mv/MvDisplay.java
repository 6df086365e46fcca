package com.lorrenia.quasato.general.album.mv;

import android.view.View;
import android.view.ViewGroup;

/**
 * Plays the album slideshow (mv) from photo files on the device. AlbumMvController adds the files
 * as they arrive and starts the show once the first one is in.
 */
public interface MvDisplay {

    /**
     * The view that shows the slideshow, to be put in container.
     */
    View createView(ViewGroup container);

    /**
     * Adds a photo file and returns how many the show now holds.
     */
    int addPhoto(String localPath);

    void start();

    void pause();

    void resume();

    void stop();

    void release();
}
