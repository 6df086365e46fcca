package com.lorrenia.quasato.share.model

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

/**
 * 分享渠道
 *
 * typeId identifies the channel in the share lists, tag is the channel's fixed key (web pages name
 * it in their share calls) and type is its display name in the current language.
 */
enum class ShareType(val typeId: Int, val tag: String, private val nameResId: Int) {
    TYPE_WHATSAPP(1, "whatsapp", R.string.whatsapp),
    TYPE_FACEBOOK(2, "facebook", R.string.facebook),
    TYPE_FACEBOOK_VIDEO(3, "facebook_video", R.string.facebook),
    TYPE_INSTAGRAM(4, "instagram", R.string.instagram),
    TYPE_YOUTUBE(5, "youtube", R.string.youtube),
    TYPE_MESSENGER(6, "messenger", R.string.messenger),
    TYPE_MESSAGE(7, "message", R.string.message),
    TYPE_EMAIL(8, "email", R.string.email),
    TYPE_COPY_LINK(9, "copy_link", R.string.copy_link),
    TYPE_MORE(10, "more", R.string.share_more),
    TYPE_FRIEND(11, "friend", R.string.share_friends),
    TYPE_IN_APP(12, "in_app", R.string.share_in_app),
    TYPE_REPOST_TWEET(13, "repost", R.string.repost),
    TYPE_LINE(14, "line", R.string.share_line),
    TYPE_TWITTER(15, "twitter", R.string.share_twitter);

    private var loadedName: String? = null

    /**
     * 渠道名称（随语言变化，reInit 后重新读取）
     */
    val type: String
        get() = loadedName ?: ResourceUtils.getString(nameResId).also { loadedName = it }

    companion object {
        /**
         * 切换语言后重新读取渠道名称
         */
        fun reInit() {
            values().forEach { it.loadedName = null }
        }
    }
}
