/*
 * Remembers follow state in memory per user and target pair: true after following and false after
 * unfollowing.
 */
package com.lorrenia.quasato.user.social

import android.support.v4.util.ArrayMap

object FollowCache {
    private val cache: MutableMap<String, Boolean> = ArrayMap()

    fun markFollowing(userID: String, targetID: String) {
        cache[buildKey(userID, targetID)] = true
    }

    fun markUnfollowing(userID: String, targetID: String) {
        cache[buildKey(userID, targetID)] = false
    }

    /**
     * For user "a" and target "b" the key is "a|b".
     */
    private fun buildKey(userID: String, targetID: String) = "$userID|$targetID"

}
