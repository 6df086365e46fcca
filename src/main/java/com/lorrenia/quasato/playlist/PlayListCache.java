package com.lorrenia.quasato.playlist;

import com.lorrenia.quasato.bean.PlayListContainerBean;

/**
 * Hands a playlist already loaded to the playlist page (which then needs no request).
 */
public final class PlayListCache {
    private static PlayListContainerBean playList;

    private PlayListCache() {
    }

    public static PlayListContainerBean getPlayList() {
        return playList;
    }

    public static void setPlayList(PlayListContainerBean container) {
        playList = container;
    }
}
