package com.lorrenia.quasato.share.model

/**
 * 分享界面结果的结果
 */
class ShareActivityResultModel(
    /**
     * 是否分享成功
     */
    var result: Boolean? = false,

    /**
     * 资源id
     */
    var recordingId: String? = null,

    /**
     * 分享界面的hashcode
     */
    var activityHashCode: Int? = null
) {

    /**
     * 当为true的时候，此model仅用来做简单的消费 不进行其余逻辑的处理
     */
    var isDigestion = false
}
