package com.lorrenia.quasato.bean.config;

import com.google.gson.annotations.SerializedName;

/**
 * The singer verification switch of the app config; AppConfigHelper stores it under the
 * verify_* keys and CustomerSettingFragment builds it back from them.
 */
public class VerifySingerConfig {
    @SerializedName("verify_singer_flag")
    public boolean verifySingerFlag;

    @SerializedName("apply_verify_url")
    public String applyVerifyUrl;

    public static VerifySingerConfig build(boolean verifySingerFlag, String applyVerifyUrl) {
        VerifySingerConfig config = new VerifySingerConfig();
        config.verifySingerFlag = verifySingerFlag;
        config.applyVerifyUrl = applyVerifyUrl;
        return config;
    }

    public boolean isVerifySingerFlag() {
        return verifySingerFlag;
    }
}
