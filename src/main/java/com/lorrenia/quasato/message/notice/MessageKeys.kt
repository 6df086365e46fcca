package com.lorrenia.quasato.message.notice

import com.lorrenia.quasato.user.UserManager2

/**
 * Gives per-user storage keys for each message category by prefixing a fixed category name with
 * the current user id and an underscore. The keys are rebuilt on every read, so they follow
 * whichever user UserManager2 reports at that moment.
 */
object MessageKeys {

    private var youKey: String = "message_you"
    private var followingKey: String = "message_following"

    /**
     * Aggregation categories; their keys differ from the you and following ones only by this name.
     */
    private var systemAggregationKey: String = "message_aggregation_system"
    private var giftAggregationKey: String = "message_aggregation_gift"
    private var collaborationAggregationKey: String = "message_aggregation_collaboration"
    private var rankingAggregationKey: String = "message_aggregation_ranking"

    /**
     * For user 123 this reads 123_message_you; with no user the id part is empty, giving
     * _message_you, so every read without a user shares one key.
     */
    val youMessageKey: String
        get() = StringBuilder().apply {
            append(UserManager2.getCurrentUserId() ?: "")
            append("_")
            append(youKey)
        }.toString()

    val followingMessageKey: String
        get() = StringBuilder().apply {
            append(UserManager2.getCurrentUserId() ?: "")
            append("_")
            append(followingKey)
        }.toString()

    val systemMessageKey: String
        get() = StringBuilder().apply {
            append(UserManager2.getCurrentUserId() ?: "")
            append("_")
            append(systemAggregationKey)
        }.toString()

    val giftMessageKey: String
        get() = StringBuilder().apply {
            append(UserManager2.getCurrentUserId() ?: "")
            append("_")
            append(giftAggregationKey)
        }.toString()

    val rankingMessageKey: String
        get() = StringBuilder().apply {
            append(UserManager2.getCurrentUserId() ?: "")
            append("_")
            append(rankingAggregationKey)
        }.toString()

    val collaborationMessageKey: String
        get() = StringBuilder().apply {
            append(UserManager2.getCurrentUserId() ?: "")
            append("_")
            append(collaborationAggregationKey)
        }.toString()

}
