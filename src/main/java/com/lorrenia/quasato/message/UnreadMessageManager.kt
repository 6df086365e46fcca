package com.lorrenia.quasato.message

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.message.bean.MessageUnreadCount
import io.reactivex.Observable

/**
 * Keeps the unread counts: the summary of the Messages tab lists (messages/new) and the count of new
 * posts in the Following feed (sm/unread_count). Each fetched value is posted on the EventBus, the
 * summary as a MessageUnreadCount and the following count as an UnreadFollowingModel, for the badges.
 */
class UnreadMessageManager private constructor() {

    private val httpClient by lazy { QuasaToApplication.getApplicationComponent().provideApiClient() as HttpClient }

    /**
     * The last unread summary, or null before the first fetch.
     */
    var unreadSummary: MessageUnreadCount? = null
        private set

    /**
     * The last count of new posts in the Following feed, or null before the first fetch.
     */
    var followingUnread: com.lorrenia.quasato.message.UnreadFollowingModel? = null
        private set

    /**
     * Set when a fetched summary shows unread messages; cleared when the Messages tab is opened.
     */
    var isNeedRefreshMessages = false
        private set

    /**
     * Starts a fetch of the unread summary and returns it; the counts are kept and posted whether or
     * not the caller subscribes.
     */
    fun fetchUnreadSummary(): Observable<MessageUnreadCount> {
        val request = httpClient.getMessageNew()
                .doOnNext { summary ->
                    unreadSummary = summary
                    if (summary.allUnreadNum > 0) {
                        isNeedRefreshMessages = true
                    }
                    EventBus.getInstance().postSticky(summary)
                }
                .cache()
        request.subscribe({}, {})
        return request
    }

    /**
     * Fetches both the unread summary and the following count.
     */
    fun refresh() {
        fetchUnreadSummary()
        httpClient.getUnreadFollowingMessageNum()
                .subscribe({ count ->
                    followingUnread = count
                    EventBus.getInstance().post(UnreadFollowingModel(count.count))
                }, {})
    }

    /**
     * The Following feed was seen: its count drops to 0.
     */
    fun clearFollowing() {
        followingUnread = UnreadFollowingCount(0)
        EventBus.getInstance().post(UnreadFollowingModel(0))
    }

    fun onMessageTabOpened() {
        isNeedRefreshMessages = false
    }

    /**
     * Posted with the count of new posts in the Following feed.
     */
    class UnreadFollowingModel(@JvmField val count: Int)

    /**
     * The answer of sm/unread_count.
     */
    class UnreadFollowingCount(count: Int = 0) : com.lorrenia.quasato.message.UnreadFollowingModel(count)

    /**
     * The answer of users/data.
     */
    class RankNumResponse

    companion object {
        private val sInstance by lazy { UnreadMessageManager() }

        /**
         * Whether the Following feed is on screen, so that its new posts need no badge.
         */
        @JvmStatic
        var isFollowingOnScreen = false
            private set

        @JvmStatic
        fun getInstance(): UnreadMessageManager = sInstance

        @JvmStatic
        fun setFollowingVisible(visible: Boolean) {
            isFollowingOnScreen = visible
        }
    }
}
