/*
 * Publish-bar data for a tweet job: job and draft ids, a state from the STATE_ constants 0 to 3, a
 * cover and a float progress.
 */
package com.lorrenia.quasato.trend.bean

data class TrendTweetPublishBarViewModel(var jobId: Int,var draftId:Long,var state: Int, var cover: String?, var progress: Float){
    companion object {
        const val STATE_NONE = 0
        const val STATE_SENDING = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILED = 3
    }
}
