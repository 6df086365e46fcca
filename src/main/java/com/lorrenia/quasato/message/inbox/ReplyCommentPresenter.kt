package com.lorrenia.quasato.message.inbox

/**
 * Replies to the comments and gifts of the message lists.
 */
class ReplyCommentPresenter {

    /**
     * Posted when the user taps Reply on a gift notification: reply to that user about that
     * recording.
     */
    class GiftMessageReplyEvent(
        @JvmField val replyUserId: String,
        @JvmField val replyUserName: String,
        @JvmField val replyRecordingId: String
    )
}
