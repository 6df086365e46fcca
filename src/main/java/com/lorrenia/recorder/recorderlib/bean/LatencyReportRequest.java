package com.lorrenia.recorder.recorderlib.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The measured headset latency of this device, as reported to the server.
 */
public class LatencyReportRequest {
    @SerializedName("latency")
    public long latency;
    @SerializedName("headphone")
    public int headphone;
    @SerializedName("build_model")
    public String model;

    public LatencyReportRequest(long latency, int headphone, String model) {
        this.latency = latency;
        this.headphone = headphone;
        this.model = model;
    }
}
