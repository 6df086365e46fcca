/*
 * Runs the network calls for the friend-suggestion step: one loads suggested people, one follows a
 * chosen set of ids. Each returns an Observable with the shared default transformer applied, and
 * the caller subscribes to it.
 */
package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.RecommendFriendModel
import com.lorrenia.quasato.user.network.ApiServiceHolder
import io.reactivex.Observable

class FriendSuggestPresenter : NuxGuideFriendsContract.Presenter() {

    override fun followUsers(targetIds: ArrayList<String>): Observable<ApiResponse> {
        // If there is no current user id, an empty string is sent as the follower id.
        return ApiServiceHolder.api.multiFollow(UserManager2.getCurrentUserId().orEmpty(), targetIds)
                .compose(CacheTransformers.defaultTransformer())
    }

    override fun loadSuggestedFriends(): Observable<RecommendFriendModel> {
        // Passes the user flag and the saved content language code along with the fixed list key.
        return ApiServiceHolder.api.getPYMKList("nux_friend", 1, UserPrefs.isNvUser,
                AppPreferences.contentLanguageCode)
                .compose(CacheTransformers.defaultTransformer())
    }

    override fun getViewClass(): Class<*>? {
        return NuxGuideFriendsContract.View2::class.java
    }
}
