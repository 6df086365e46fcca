package com.lorrenia.quasato.general.album.base;

import com.lorrenia.quasato.general.bean.UserAlbum;

/**
 * Posted when the user asks to delete the uploaded album photo shown in the browser.
 */
public class DeletePhotoEvent {
    public final UserAlbum.UserAlbumPhoto photo;

    public DeletePhotoEvent(UserAlbum.UserAlbumPhoto photo) {
        this.photo = photo;
    }
}
