/*
 * Bundles this device's audio settings into one request body, which Gson serializes under
 * snake_case keys and which the constructor builds in one step. The device_ sample rate, channel
 * count and stream type are sent beside a second, unprefixed set, so the server receives both sets
 * together.
 */
package com.lorrenia.quasato.general.bean.request;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the server for the known recording latency of this device's audio set-up.
 */
public class DeviceLatencyRequest {
    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("buffer_size")
    public int bufferSize;

    @SerializedName("device_sample_rate")
    public int deviceSampleRate;

    @SerializedName("device_channel_count")
    public int deviceChannelCount;

    @SerializedName("device_stream_type")
    public int deviceStreamType;

    @SerializedName("sample_rate")
    public int sampleRate;

    @SerializedName("channel_count")
    public int channelCount;

    @SerializedName("stream_type")
    public int streamType;

    @SerializedName("latency_directly")
    public boolean latencyDirectly;

    @SerializedName("adaptation_type")
    public int adaptationType;

    /**
     * Eight int parameters sit side by side, so passing the device trio and the plain trio in
     * swapped order compiles silently and sends wrong values. The argument order matches the field
     * order above.
     */
    public DeviceLatencyRequest(String deviceId, String userId, int bufferSize, int deviceSampleRate,
                                int deviceChannelCount, int deviceStreamType, int sampleRate, int channelCount,
                                int streamType, boolean latencyDirectly, int adaptationType) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.bufferSize = bufferSize;
        this.deviceSampleRate = deviceSampleRate;
        this.deviceChannelCount = deviceChannelCount;
        this.deviceStreamType = deviceStreamType;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.streamType = streamType;
        this.latencyDirectly = latencyDirectly;
        this.adaptationType = adaptationType;
    }
}
