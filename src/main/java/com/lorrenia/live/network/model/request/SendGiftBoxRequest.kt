package com.lorrenia.live.network.model.request

import com.google.gson.annotations.SerializedName

/**
 * 送礼物盒子礼物
 */
data class SendGiftBoxRequest(
        /**
         * 背包礼物或盲盒礼物id
         */
        @SerializedName("box_id")
        var boxId: String?,

        /**
         * 接收礼物主播id
         */
        @SerializedName("to_uid")
        var toUid: String?,

        /**
         * 当前礼物赠送数量
         */
        @SerializedName("count")
        var count: String?,


        /**
         * 资源id
         */
        @SerializedName("work_id")
        var workId: String?,

        /**
         * 礼物送达的位置类型
         */
        @SerializedName("work_type")
        var workType: String?,

        /**
         * 礼物赠送来源
         */
        @SerializedName("scenes")
        var scenes: String?,

        /**
         * 房间内接收礼物子主播id
         */
        @SerializedName("to_sub_uid")
        var toSubUid: String?,

        @SerializedName("singing_id")
        var singingId: String?,

        /**
         * 接收PK 礼物票数者id
         */
        @SerializedName("pk_id")
        var pkId: String?
)
