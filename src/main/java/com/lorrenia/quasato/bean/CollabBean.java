package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.playdetail.adapter.UpNextContentBeanSM;

import java.util.List;

/**
 * A page of recordings related to a recording or song (joins of a collab, up next, recommended
 * collabs); callback is the url of the next page.
 */
public class CollabBean {
    @SerializedName("callback")
    public String callback;

    @SerializedName("recording_list")
    public List<UpNextContentBeanSM> recording_list;
}
