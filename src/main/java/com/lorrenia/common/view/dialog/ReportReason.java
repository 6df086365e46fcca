package com.lorrenia.common.view.dialog;

import com.google.gson.annotations.SerializedName;

/**
 * One reason a user can give when reporting something: its id and the text shown.
 */
public class ReportReason {
    @SerializedName("id")
    public int id;

    @SerializedName(value = "text", alternate = {"reason"})
    public String text;

    public ReportReason() {
    }

    public ReportReason(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
