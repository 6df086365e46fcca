/*
 * Holds the prompt's title, description, image url, button text and action url as parsed by Gson.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The vote or lottery prompt shown on a recording's page; its button opens action_url.
 */
public class VoteAlertBean {
    @SerializedName("content_title")
    public String content_title;

    @SerializedName("content_description")
    public String content_description;

    @SerializedName("url_img")
    public String url_img;

    @SerializedName("button_name")
    public String button_name;

    @SerializedName("action_url")
    public String action_url;

    /**
     * The getters cover four fields; action_url is read only through its public field.
     */
    public String getContent_title() {
        return content_title;
    }

    public String getContent_description() {
        return content_description;
    }

    public String getUrl_img() {
        return url_img;
    }

    public String getButton_name() {
        return button_name;
    }
}
