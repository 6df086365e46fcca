/*
 * Gson-mapped response carrying audio settings: a nested pair of latencies, an ear-back switch and
 * feature flag, sample rate, Android stream type and channel count. With the implicit no-arg
 * constructor, keys missing from the JSON keep the initializer values, such as STREAM_MUSIC and
 * one channel.
 */
package com.lorrenia.quasato.general.bean;

import android.media.AudioManager;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;

public class LatencyResponse extends BaseResponseBean {

    @SerializedName("latency")
    public LatencyBean latency;
    @SerializedName("ear_back")
    private int earBack;
    @SerializedName("feature_earback")
    private int featureEarback = 1;
    @SerializedName("samplerate")
    private int samplerate;//采样率
    @SerializedName("stream_type")
    private int streamType = AudioManager.STREAM_MUSIC;   //流
    @SerializedName("channel_count")
    private int channelCount = 1;  //单声道

    /**
     * Any nonzero ear_back value counts as open, so 1 and -1 both return true; an absent key or 0
     * means closed.
     */
    public boolean isEarBackOpen() {
        return earBack != 0;
    }


    /**
     * True when feature_earback is missing, because the field starts at 1; only an explicit 0
     * turns the feature off.
     */
    public boolean hasFeatureEarBack() {
        return featureEarback != 0;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public String toString() {
        return "LatencyResponse{" +
                "latency=" + latency +
                ", earBack=" + earBack +
                ", featureEarback=" + featureEarback +
                ", samplerate=" + samplerate +
                ", channelCount=" + channelCount +
                ", streamType=" + streamType +
                '}';
    }

    /**
     * Both latencies are 0 when their keys are absent, and the whole latency field is null when
     * its key is absent.
     */
    public static class LatencyBean {

        // 耳机延时
        @SerializedName("latency_plug")
        public int latencyPlug;
        // 非耳机延时
        @SerializedName("latency_default")
        public int latencyDefault;

        @Override
        public String toString() {
            return "LatencyBean{" +
                    "latencyPlug='" + latencyPlug + '\'' +
                    ", latencyDefault='" + latencyDefault + '\'' +
                    '}';
        }
    }
}
