/*
 * Publish-bar data for a recording: its database id, a state from the STATE_ constants 0 to 3, a
 * cover and an integer progress.
 */
package com.lorrenia.quasato.trend.bean

data class TrendRecordingPublishBarViewModel (var recordingDbId: Long, var state: Int, var cover: String?, var progress: Int){
    companion object {
        const val STATE_NONE = 0
        const val STATE_SENDING = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILED = 3
    }
}
