/*
 * Request body for the push receipt report; Gson serialises it under snake_case names, and
 * receive_time holds epoch milliseconds.
 */
package com.lorrenia.quasato.push

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ReportPushReceiveBean(
        @SerializedName("push_id")
        var push_id: String?,
        @SerializedName("unique_id")
        var unique_id: String?,
        @SerializedName("receive_time")
        var receive_time: Long,
        @SerializedName("source")
        var source: String?
)
