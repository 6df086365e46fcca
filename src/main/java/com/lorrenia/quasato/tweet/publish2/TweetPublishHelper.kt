/*
 * Gates and launches tweet publishing: canStartPublish allows a new post only when no upload task
 * is unfinished and JobManager is idle. startPublishTweet hands the event to MainActivity.
 */
package com.lorrenia.quasato.tweet.publish2

import android.app.Activity
import android.content.Intent
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.event.PostTweetEvent
import com.lorrenia.quasato.general.publish.JobManager
import com.lorrenia.quasato.publish.upload.UploadTaskManager

object TweetPublishHelper {
/**
 * 可以开始一个新的动态发送
 */
@JvmStatic
fun canStartPublish(): Boolean = !UploadTaskManager.getInstance().hasUnfinishedTask() && JobManager.isIdle()

/**
 * 启动一个新的动态发送任务, 会以 FLAG_ACTIVITY_CLEAR_TOP 的形式启动 MainActivity 可能导致页面切换
 */
@JvmStatic
fun startPublishTweet(activity: Activity, event: PostTweetEvent) {
    val bundle = Intent(activity, MainActivity::class.java).apply {
        action = "publish_tweet"
        // CLEAR_TOP closes the activities above an existing MainActivity so that it receives this
        // intent.
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        putExtra("publish_event", event)
    }
    activity.startActivity(bundle)
}
}
