/*
 * Gson model for the keep-alive reply, whose data carries an expiry timestamp defaulting to 0.
 */
package com.lorrenia.live.network.model.response

import com.google.gson.annotations.SerializedName

class KeepAliveResponse : BaseResponse() {

    @SerializedName("data")
    lateinit var data: DataBean

    class DataBean {
        @SerializedName("expire_timestamp")
        var expire_timestamp: Long = 0
    }
}
