package com.lorrenia.quasato.share.model

/**
 * A share cell was tapped: send the recording (with its share params) to these users. index and
 * total place the cell among the cells shown.
 */
class ShareSentEvent {
    @JvmField
    var recordingID: String? = null

    @JvmField
    var userIDs: Array<String>? = null

    @JvmField
    var type: Int = 0

    @JvmField
    var shareParams: ShareParams? = null

    @JvmField
    var index: Int = 0

    @JvmField
    var total: Int = 0
}
