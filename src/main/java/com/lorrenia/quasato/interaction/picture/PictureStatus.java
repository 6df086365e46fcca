/*
 * Pairs a picture id string with an int status in one mutable object.
 */
package com.lorrenia.quasato.interaction.picture;

public class PictureStatus {
    public String pictureId;
    public int status;

    public PictureStatus(String pictureId, int status) {
        this.pictureId = pictureId;
        this.status = status;
    }
}
