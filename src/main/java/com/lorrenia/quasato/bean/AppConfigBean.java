/*
 * Gson fills the public fields from the JSON keys named in @SerializedName, and the nested classes
 * mirror the nested objects. A key missing from the response leaves the field at its Java default
 * (null, false or 0). The one exception is logLevel, whose initializer keeps -1.
 */
package com.lorrenia.quasato.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.bean.config.VerifySingerConfig;
import com.lorrenia.quasato.locker.domain.model.LockConfig;

import java.util.List;

/**
 * The app config returned by GET /config. AppConfigHelper.applyConfig stores its parts in the
 * preferences; SplashActivity rebuilds the launch ad from the stored ad_* keys.
 */
public class AppConfigBean {

    @SerializedName("im_token")
    public String imToken;

    @SerializedName("enable_chat")
    public boolean enableChat;

    @SerializedName("share_to_chat")
    public boolean shareToChat;

    /**
     * Null when the response has no such key; readers must check before iterating.
     */
    @SerializedName("audio_effect_list")
    public List<String> audioEffectList;

    @SerializedName("default_effect")
    public String defaultEffect;

    @SerializedName("upgrade")
    public UpgradeBean upgrade;

    @SerializedName("lock_config")
    public LockConfig lockConfig;

    @SerializedName("launch_img")
    public LaunchImgBean launchImg;

    @SerializedName("splash_ad")
    public SplashAdBean splashAd;

    @SerializedName("verify_config")
    public VerifySingerConfig verifyConfigBean;

    @SerializedName("prefix_list")
    public PrefixListConfigBean prefixListConfigBean;

    @SerializedName("ktv_config")
    public KtvConfigBean ktvConfigBean;

    /**
     * False when the key is absent.
     */
    @SerializedName("enable_multipart_upload")
    public boolean enableMultipartUpload;

    @SerializedName("recharge_channel")
    public RechargeChannel rechargeChannel;

    /**
     * -1 when the config has no log level, so FeaturesConfig keeps the saved one.
     */
    @SerializedName("log_level")
    public long logLevel = -1;

    /**
     * The launch ad. mediaType 1 is an image, 2 a video.
     */
    public static class LaunchImgBean {
        @SerializedName("media_url")
        public String mediaUrl;

        @SerializedName("media_type")
        public int mediaType;

        @SerializedName("module")
        public String module;

        @SerializedName("action")
        public String action;

        @SerializedName("show_time")
        public int showTime;

        /**
         * Needs both a non-empty URL and a known type. Type 3 with a URL, or type 1 with a null
         * URL, gives false.
         */
        public boolean hasMedia() {
            return !TextUtils.isEmpty(mediaUrl) && (mediaType == 1 || mediaType == 2);
        }
    }

    public static class UpgradeBean {
        @SerializedName("force")
        public boolean force;

        @SerializedName("version")
        public String version;

        @SerializedName("title")
        public String title;

        @SerializedName("content")
        public String content;

        @SerializedName("link")
        public String link;
    }

    public static class SplashAdBean {
        @SerializedName("interval")
        public int interval;

        /**
         * Null when absent; the array length is whatever the server sends.
         */
        @SerializedName("pos")
        public int[] pos;
    }

    public static class PrefixListConfigBean {
        @SerializedName("profile")
        public String profile;
    }

    public static class KtvConfigBean {
        @SerializedName("party")
        public boolean party;

        @SerializedName("room_mode")
        public int roomMode;

        @SerializedName("bgm_limit")
        public int bgmLimit;
    }

    /**
     * rechargeType 1 recharges directly through url.
     */
    public static class RechargeChannel {
        @SerializedName("recharge_type")
        public int rechargeType;

        @SerializedName("url")
        public String url;
    }
}
