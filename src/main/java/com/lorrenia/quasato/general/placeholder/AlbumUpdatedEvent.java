package com.lorrenia.quasato.general.placeholder;

import com.lorrenia.quasato.general.bean.UserAlbum;

/**
 * Posted when the user's photo album has changed (photos added, removed or reordered), carrying the
 * album as it now is.
 */
public class AlbumUpdatedEvent {
    private final UserAlbum album;

    public AlbumUpdatedEvent(UserAlbum album) {
        this.album = album;
    }

    public UserAlbum getAlbum() {
        return album;
    }
}
