/*
 * Gathers the device's build identity, the current user and device ids, and two sets of audio
 * stream settings into one object that Gson turns into JSON under the snake_case keys from the
 * annotations. The seven-argument constructor reads the Build fields, user id and device id once,
 * at construction time. The no-argument constructor leaves strings null and ints zero.
 */
package com.lorrenia.recorder.recorderlib.bean;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.quasato.user.UserManager2;

public class RecordDeviceInfo {

    @SerializedName("build_manufacturer")
    public String manufacturer;
    @SerializedName("build_model")
    public String model;
    @SerializedName("version_release")
    public String releaseVersion;
    @SerializedName("build_id")
    public String buildId;
    @SerializedName("version_incremental")
    public String versionIncremental;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("debuged_files_name")
    public String debugedFilesName;
    @SerializedName("device_id")
    public String deviceId;
    /**
     * The device_* triple holds the values passed as the device's settings and the good_* triple
     * those passed as good; both are only stored, never compared here.
     */
    @SerializedName("device_samplerate")
    public int deviceSamplerate;
    @SerializedName("device_channel_count")
    public int deviceChannelCount;
    @SerializedName("device_stream_type")
    public int deviceStreamType;
    @SerializedName("good_samplerate")
    public int goodSamplerate;
    @SerializedName("good_channel_count")
    public int goodChannelCount;
    @SerializedName("good_stream_type")
    public int goodStreamType;


    public RecordDeviceInfo() {
    }

    public RecordDeviceInfo(int deviceSamplerate, int deviceChannelCount, int deviceStreamType, int goodSamplerate, int goodChannelCount, int goodStreamType, String debugedFilesName) {
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.releaseVersion = Build.VERSION.RELEASE;
        this.buildId = Build.ID;
        this.versionIncremental = Build.VERSION.INCREMENTAL;
        this.userId = UserManager2.getCurrentUserId();
        this.debugedFilesName = debugedFilesName;
        this.deviceId = DeviceIdUtils.getDeviceId();
        this.deviceSamplerate = deviceSamplerate;
        this.deviceChannelCount = deviceChannelCount;
        this.deviceStreamType = deviceStreamType;
        this.goodSamplerate = goodSamplerate;
        this.goodChannelCount = goodChannelCount;
        this.goodStreamType = goodStreamType;
    }

    /**
     * A new Gson is built on each call and writes every public field under its SerializedName key;
     * with default settings, null strings are left out of the JSON.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
