package com.lorrenia.quasato.message

import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.quasato.activity.NotSupportRouteActivity

/**
 * 不支持的消息处理方式
 */
class UnsupportedMessagePresenter(activity: TrackedActivity) : MessagePresenter(activity) {

    /**
     * Joining a collab opens the unsupported-route screen instead of fetching the recording.
     */
    override fun joinCollab(msgType: Int, recordingId: String?) {
        NotSupportRouteActivity.start(activity)
    }

}
