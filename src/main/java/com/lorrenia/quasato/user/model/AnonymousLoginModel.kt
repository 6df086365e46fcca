/*
 * Gson payload whose device id comes from DeviceIdUtils once, when the object is built; the other
 * two fields start null until set.
 */
package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.DeviceIdUtils

/**
 * 游客注册model
 */
@Keep
class AnonymousLoginModel {

    @JvmField
    @SerializedName("device_id")
    val deviceId: String = DeviceIdUtils.getDeviceId()

    @JvmField
    @SerializedName("_qm2k")
    var _qm2k:String? = null
    @JvmField
    @SerializedName("_qm2v")
    var _qm2v:String? =null
}
