/*
 * Holds launch values for later reads: the promotion URL from the intent's "url" extra, the
 * default hashtag from its "default_hashtag" extra, and a channel set by other code.
 */
package com.lorrenia.quasato.manager

import android.content.Intent
import com.lorrenia.framework.utils.LogUtils

object PromoteIntentHolder {

    private var promoteUrl: String? = null

    private var initialized = promoteUrl != null

    fun readPromoteIntent(intent: Intent) {
        parsePromoteUrl(intent)
    }

    fun readHashtagIntent(intent: Intent) {
        parseDefaultHashtag(intent)
    }

    fun getChannel(): String? {
        return channel
    }

    fun setChannel(channel: String?) {
        this.channel = channel
    }

    private var channel: String? = null

    fun parsePromoteUrl(intent: Intent) {
        // A missing extra yields null and clears any earlier value.
        promoteUrl = intent.getStringExtra("url")
        LogUtils.info("promote_url = " + promoteUrl)
    }

    fun getDefaultHashtag(): String? {
        return defaultHashtag
    }

    fun setDefaultHashtag(defaultHashtag: String?) {
        // Lets callers replace or clear the hashtag read from the intent.
        this.defaultHashtag = defaultHashtag
    }

    private var defaultHashtag: String? = null

    private fun parseDefaultHashtag(intent: Intent) {
        defaultHashtag = intent.getStringExtra("default_hashtag")
        LogUtils.info("default_hastag = " + defaultHashtag)
    }

}
