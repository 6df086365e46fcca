package com.lorrenia.quasato.comment.input.entity;

/**
 * Asks the comment input to write a plain comment (not a reply) on a picture.
 */
public class PictureCommentEvent {

    private String pictureId;

    public PictureCommentEvent(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getPictureId() {
        return pictureId;
    }
}
