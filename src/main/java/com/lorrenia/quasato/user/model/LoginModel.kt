package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 登录类
 */
@Keep
data class LoginModel(
        @JvmField
        @SerializedName("mode")
        var loginMode: String,

        @JvmField
        @SerializedName("email")
        var email: String?,

        @JvmField
        @SerializedName("password")
        var password: String?,

        @JvmField
        @SerializedName("token")
        var token: String?,

        @JvmField
        @SerializedName("extra_token")
        var authServiceCode: String?,

        @JvmField
        @SerializedName("anon_device_id")
        var anonDeviceId: String? = null,

        @JvmField
        @SerializedName("_qm2k")
        var _qm2k: String? = null,

        @JvmField
        @SerializedName("_qm2v")
        var _qm2v: String? = null)
