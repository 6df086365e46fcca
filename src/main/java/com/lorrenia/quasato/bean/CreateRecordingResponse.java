package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One item of the answer to creating a recording: the "recording" item carries the new ids and,
 * for a self upload, where to upload; the "reward" item carries the tokens earned.
 */
public class CreateRecordingResponse {
    @SerializedName("container_type")
    public String containerType;

    @SerializedName("recording")
    public CreatedRecording recording;

    @SerializedName("self_upload_url")
    public String selfUploadUrl;

    @SerializedName("reward")
    public Reward reward;

    public static class CreatedRecording {
        @SerializedName("id")
        public String id;

        @SerializedName("sm_id")
        public String smId;

        @SerializedName("web_url")
        public String webUrl;
    }

    public static class Reward {
        @SerializedName("token_reward")
        public int tokenReward;
    }
}
