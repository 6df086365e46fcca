/*
 * Event carrying a tweet id and its comment switch, COMMENT_OPEN or COMMENT_CLOSE.
 */
package com.lorrenia.quasato.tweet

/**
 * 评论开关设置事件
 */
class CommentSettingEvent(val tweetId: String, val status: Int) {

    companion object {
        const val COMMENT_OPEN: Int = 0
        const val COMMENT_CLOSE: Int = 1
    }


}
