package com.lorrenia.quasato.message.adapter2

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.quasato.user.model.FollowResult

/**
 * What the cards of a message list hand back to their host.
 */
interface MessageCardAdapter {

    /**
     * The actions of the cards' buttons.
     */
    interface MessageCardListener {
        /**
         * Reply to a user about a recording.
         */
        fun onAction(replyUserId: String, replyUserName: String, replyRecordingId: String)

        /**
         * Open the recording of a card (join a collab).
         */
        fun joinCollab(msgType: Int, recordingId: String?)

        /**
         * Follow a user; the callback gets the result.
         */
        fun followUser(msgType: Int, userId: String?, callback: ApiSubscriber<FollowResult>)
    }

    /**
     * The actions on a recommended user: follow (primary) or open the profile (secondary).
     */
    interface PymkInteraction {
        fun onPrimaryAction(userId: String?)

        fun onSecondaryAction(userId: String?)
    }
}
