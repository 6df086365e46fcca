/*
 * Read-only pairing of a MediaItem with its PlaybackMedia, stored exactly as passed; either may be
 * null, and there are no setters.
 */
package com.lorrenia.quasato.player;

public class PlayListEntry {
    private MediaItem playList = null;
    private PlaybackMedia mediaSrc = null;

    public PlayListEntry(MediaItem playListlayList, PlaybackMedia mediaSrcEntity) {
        this.playList = playListlayList;
        this.mediaSrc = mediaSrcEntity;
    }

    public PlaybackMedia getMediaSrc() {
        return mediaSrc;
    }

    public MediaItem getPlayList() {
        return playList;
    }
}
