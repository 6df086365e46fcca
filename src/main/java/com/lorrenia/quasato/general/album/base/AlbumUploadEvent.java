package com.lorrenia.quasato.general.album.base;

import com.lorrenia.quasato.general.bean.UserAlbum;

/**
 * Posted when a photo of the album was chosen to be used, for the screen that asked for it.
 */
public class AlbumUploadEvent {
    public final UserAlbum.UserAlbumPhoto photo;

    public AlbumUploadEvent(UserAlbum.UserAlbumPhoto photo) {
        this.photo = photo;
    }
}
