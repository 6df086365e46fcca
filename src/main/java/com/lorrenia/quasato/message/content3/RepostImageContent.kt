/*
 * Supplies the repost-image string resources for one user and for more users, plus type 21. The
 * rest comes from MultiUserMessageContent.
 */
package com.lorrenia.quasato.message.content3

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.content.base.MultiUserMessageContent

class RepostImageContent : MultiUserMessageContent() {
    override fun oneUserStrResource() = R.string.content_message_you_repost_image_one
    override fun moreUserStrResource() = R.string.content_message_you_repost_image_other
    override val type: Int
        get() = TYPE

    /**
     * Fixed for each instance: taken from ID_PROVIDER by getAndIncrement at construction.
     */
    @JvmField
    val legoIndex: Int = ID_PROVIDER.getAndIncrement()

    companion object {
        const val TYPE = 21
    }
}
