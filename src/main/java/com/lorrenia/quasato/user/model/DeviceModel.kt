/*
 * Gson fills deviceId from the device_id key, and it stays null when that key is absent.
 */
package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The answer of POST /users/{user_id}/device.
 */
@Keep
class DeviceModel {
    @JvmField
    @SerializedName("device_id")
    var deviceId: String? = null
}
