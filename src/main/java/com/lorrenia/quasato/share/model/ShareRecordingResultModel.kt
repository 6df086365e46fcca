package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

/**
 * 分享动态信息得到的结果
 */
data class ShareRecordingResultModel(
    /**
     * 动态id
     */
    @SerializedName("recording_id")
    var recordingId: String?,

    /**
     * 是否需要给用户加上抽奖次数
     */
    @SerializedName("lottery_add")
    var shouldPlusLotteryCount: Boolean? = false,

    /**
     * 是否需要更新图片
     */
    @SerializedName("need_update")
    var needUpdate: Boolean? = false
)
