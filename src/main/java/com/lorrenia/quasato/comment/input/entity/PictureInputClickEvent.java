/*
 * An event object holding the picture detail model, which the handler of that tap reads through
 * getPictureDetail.
 */
package com.lorrenia.quasato.comment.input.entity;

import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel;

/**
 * The comment input of a picture was tapped.
 */
public class PictureInputClickEvent {

    private PictureDetailModel pictureDetail;

    public PictureInputClickEvent(PictureDetailModel pictureDetail) {
        this.pictureDetail = pictureDetail;
    }

    public PictureDetailModel getPictureDetail() {
        return pictureDetail;
    }
}
