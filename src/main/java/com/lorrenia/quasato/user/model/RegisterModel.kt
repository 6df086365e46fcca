/*
 * Registration request body that uses the same JSON keys as LoginModel. Every field is a nullable
 * var starting at null. Under Gson's default settings, fields left null are omitted when
 * serialized.
 */
package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 注册类
 */
@Keep
class RegisterModel {

    @JvmField
    @SerializedName("mode")//登录类型
    var mode: String? = null
    @JvmField
    @SerializedName("password")//密码
    var password: String? = null
    @JvmField
    @SerializedName("token")//token
    var token: String? = null
    @JvmField
    @SerializedName("extra_token")//渠道id
    var authServiceCode: String? = null
    @JvmField
    @SerializedName("email")//邮箱
    var emailAddress: String? = null
    @JvmField
    @SerializedName("anon_device_id")//匿名设备id
    var anonDeviceId: String? = null
    @JvmField
    @SerializedName("_qm2k")
    var _qm2k: String? = null
    @JvmField
    @SerializedName("_qm2v")
    var _qm2v: String? = null

}
