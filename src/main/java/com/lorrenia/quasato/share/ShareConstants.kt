package com.lorrenia.quasato.share

/**
 * Keys and values of sharing: the extras a share carries (ShareParams.extra), the kinds of chat
 * share and invite, and the server's answer for content shared before. Several names stand for the
 * same key; they all give the same value, so an extra put under one is read under the others.
 */
object ShareConstants {
    /**
     * The extra holding the kind of share; a chat share carries SHARE_TYPE_CHAT.
     */
    const val BUNDLE_KEY_SHARE_TYPE = "share_type"
    const val SHARE_TYPE_KEY = BUNDLE_KEY_SHARE_TYPE
    const val chatShareModeKey = BUNDLE_KEY_SHARE_TYPE
    const val SHARE_TYPE_CHAT = 1

    /**
     * The chat share mode a share without its own mode uses.
     */
    const val defaultChatShareMode = SHARE_TYPE_CHAT

    /**
     * The card (ChatShareBean) a chat share sends.
     */
    const val BUNDLE_KEY_CHAT_SHARE = "chat_share_bean"
    const val CHAT_SHARE_BEAN_KEY = BUNDLE_KEY_CHAT_SHARE
    const val chatShareKey = BUNDLE_KEY_CHAT_SHARE

    /**
     * The recording card (ChatRecordingBean) a recording's chat share sends.
     */
    const val CHAT_RECORDING_BEAN = "chat_recording_bean"
    const val chatRecordingKey = CHAT_RECORDING_BEAN

    const val RECORD_ID_KEY = BundleKeys.RECORDING_ID

    @JvmStatic
    fun recordingIdKey(): String = BundleKeys.RECORDING_ID

    @JvmStatic
    fun pictureIdKey(): String = BundleKeys.pictureIdKey

    /**
     * Invites to sing along: the invite kinds and the sources they are sent as.
     */
    const val INVITE_TYPE_RECORDING = 1
    const val INVITE_TYPE_PICTURE = 2
    const val FRIEND_INVITE = INVITE_TYPE_RECORDING
    const val INVITE_SOURCE_DEFAULT = "invite"
    const val INVITE_SOURCE_OTHER = "other"

    object BundleKeys {
        const val RECORDING_ID = "recording_id"
        const val SONG_ID = "song_id"
        const val SONG_NAME = "song_name"
        const val IS_MY_RECORDING = "is_my_recording"
        const val recordIdKey = RECORDING_ID
        const val recordingIdKey = RECORDING_ID
        const val songIdKey = SONG_ID
        const val pictureIdKey = "picture_id"
        const val tweetIdKey = "tweet_id"
        const val tweetKey = "tweet"
        const val mediaPathKey = "media_path"
        const val isLocalKey = "is_local"
        const val KEY_SHARE_ID = "share_id"

        /**
         * The cache key of a recording's share texts is this prefix and the recording id.
         */
        const val SHARE_INFO_CACHE_PREFIX = "share_info_"

        /**
         * The server's error code for content the user already shared to the feed.
         */
        const val recordAlreadySharedCode = 4103
        const val pictureAlreadySharedCode = 4103

        @JvmStatic
        fun getRecordId(): String = RECORDING_ID

        @JvmStatic
        fun getPictureId(): String = pictureIdKey

        @JvmStatic
        fun getTweetId(): String = tweetIdKey

        @JvmStatic
        fun getTweet(): String = tweetKey

        @JvmStatic
        fun getKEY_SHARE_ID(): String = KEY_SHARE_ID

        /**
         * The cache key prefix of a picture's share texts.
         */
        @JvmStatic
        fun cacheKeyPrefix(): String = "picture_share_info_"

        /**
         * How many singers a grade beats, shown after publishing.
         */
        @JvmStatic
        fun getBetterThanPercentAPlusPlus(): String = "99%"

        @JvmStatic
        fun getBetterThanPercentAPlus(): String = "95%"

        @JvmStatic
        fun getBetterThanPercentA(): String = "90%"
    }
}
