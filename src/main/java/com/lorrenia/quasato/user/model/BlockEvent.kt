package com.lorrenia.quasato.user.model

/**
 *  Block 用户结果通知事件
 */
data class BlockEvent(
    @JvmField
    var userID: String,
    @JvmField
    var isBlocked: Boolean,
    @JvmField
    var tag: String
)
