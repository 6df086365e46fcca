/*
 * Gson writes the three string fields under the JSON keys error_code, method and params; the
 * constructor sets all three.
 */
package com.lorrenia.quasato.api;

import com.google.gson.annotations.SerializedName;

/**
 * An error report posted to /error/report.
 */
public class SMReportEntity {
    @SerializedName("error_code")
    public String errorCode;

    @SerializedName("method")
    public String method;

    @SerializedName("params")
    public String params;

    public SMReportEntity(String errorCode, String method, String params) {
        this.errorCode = errorCode;
        this.method = method;
        this.params = params;
    }
}
