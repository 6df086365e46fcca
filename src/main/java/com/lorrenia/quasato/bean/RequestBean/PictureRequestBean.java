/*
 * Collects the body of a picture request through setters; every field is a reference type, so
 * fields left unset stay null and Gson, which skips null fields by default, leaves them out of the
 * JSON.
 */
package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the picture post requests (like, favorite, visibility, comments, share report); only
 * the fields a request sets are sent.
 */
public class PictureRequestBean {
    @SerializedName("image_id")
    private String image_id;

    @SerializedName("comment_id")
    private String comment_id;

    @SerializedName("parent_id")
    private String parent_id;

    @SerializedName("comment")
    private String comment;

    /**
     * Integer rather than int so an unset status stays null; the int setter boxes its argument.
     */
    @SerializedName("comment_status")
    private Integer comment_status;

    /**
     * Boolean fields, not boolean, so only requests that call their setter send them; passing null
     * to a setter leaves the key out again.
     */
    @SerializedName("is_like")
    private Boolean is_like;

    @SerializedName("is_public")
    private Boolean is_public;

    @SerializedName("is_favorite")
    private Boolean is_favorite;

    @SerializedName("is_whatsapp")
    private Boolean is_whatsapp;

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setComment_status(int comment_status) {
        this.comment_status = comment_status;
    }

    public void set_like(Boolean like) {
        this.is_like = like;
    }

    public void set_public(Boolean isPublic) {
        this.is_public = isPublic;
    }

    public void set_favorite(Boolean favorite) {
        this.is_favorite = favorite;
    }

    public void set_whatsapp(Boolean whatsapp) {
        this.is_whatsapp = whatsapp;
    }
}
