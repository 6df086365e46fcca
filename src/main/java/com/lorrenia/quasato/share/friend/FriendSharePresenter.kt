/*
 * Base presenter for sharing to friends; it holds the friend list and the selection that
 * subclasses read in share(). loadFriends maps the recent and all-friend pair into one list, with
 * a sticky title before each non-empty section, and records both section sizes. onFriendChecked
 * edits the selection under a cap and refreshes the touched row. Subclasses override setIntent and
 * share, calling super so that recordingId is read.
 */
package com.lorrenia.quasato.share.friend

import android.content.Intent
import com.lorrenia.common.component.StickySepComponent
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.component.CheckableFriendComponent
import com.lorrenia.quasato.share.model.FriendModel
import io.reactivex.Observable
import java.util.LinkedList

abstract class FriendSharePresenter : FriendShareContract.Presenter() {

    companion object {
        /**
         * Cap on selected friends, used both as the limit and as the number shown in the limit
         * message.
         */
        private var MAX_SELECT = 5
    }

    var recordingId: String? = null
        private set

    var recentFriendCount: Int = 0

    var allFriendCount: Int = 0

    /**
     * Subclasses that send asynchronously set this to block a second send until the first
     * finishes.
     */
    var sending = false

    /**
     * Selected user ids in the order they were checked, with no duplicates; subclasses turn it
     * into the id array they send.
     */
    val mSelectedFriends: LinkedList<String> by lazy {
        LinkedList<String>()
    }

    /**
     * Flat copy of both friend lists that onFriendChecked searches to rebuild one row.
     */
    val mFriendModels: MutableList<FriendModel> by lazy {
        mutableListOf<FriendModel>()
    }

    val mRecentShareFriendTitleModel: StickySepComponent.Model by lazy {
        StickySepComponent.Model(ResourceUtils.getString(R.string.share_to_friend_title_recent))
    }

    val mAllFriendTitleModel: StickySepComponent.Model by lazy {
        StickySepComponent.Model(ResourceUtils.getString(R.string.share_to_friend_title_friends))
    }

    val mHttpClient: HttpClient by lazy {
        QuasaToApplication.getApplicationComponent().httpClient
    }

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        this.recordingId = intent.getStringExtra("key_recording_id")
    }

    override fun loadFriends(): Observable<List<Any>> {
        return ShareManager.getFriendPairs()
                .map { it ->
                    mFriendModels.clear()
                    it.first?.let { mFriendModels.addAll(it) }
                    it.second?.let { mFriendModels.addAll(it) }
                    val result = ArrayList<Any>()
                    // Rows take their checked state from the current selection, so a reload keeps
                    // existing ticks. For example, recent [A,B] and all [C] give title, A, B,
                    // title, C, with counts 2 and 1.
                    val recentFriendList = buildFriendModels(it.first)
                    val allFriendList = buildFriendModels(it.second)
                    if (recentFriendList.isNotEmpty()) {
                        result.add(mRecentShareFriendTitleModel)
                        result.addAll(recentFriendList)
                    }
                    if (allFriendList.isNotEmpty()) {
                        result.add(mAllFriendTitleModel)
                        result.addAll(allFriendList)
                    }
                    recentFriendCount = recentFriendList.size
                    allFriendCount = allFriendList.size
                    result
                }
    }

    override fun onFriendChecked(userID: String, checked: Boolean) {
        if (checked) {
            if (!mSelectedFriends.contains(userID)) {
                // With MAX_SELECT at 5 and five ids already held, a sixth check only shows the
                // limit message.
                if (mSelectedFriends.size >= MAX_SELECT) {
                    view?.showError(ResourceUtils.getStringFormatted(R.string.share_to_friend_error_select_friend_limit, MAX_SELECT))
                } else {
                    mSelectedFriends.add(userID)
                }
            }
        } else {
            mSelectedFriends.remove(userID)
        }
        // only the first matching friend is refreshed
        for (friend in mFriendModels) {
            if (friend.id == userID) {
                val model = CheckableFriendComponent.FriendItem()
                model.avatarUrl = friend.profileImage
                model.name = friend.stageName
                model.id = friend.id
                // Reading the selection after the edit means a refused check is pushed back to the
                // view as unchecked.
                model.checked = mSelectedFriends.contains(friend.id)
                view?.updateFriend(model)
                break
            }
        }
    }

    override fun getViewClass(): Class<*> {
        return FriendShareContract.View2::class.java
    }

    private fun buildFriendModels(friendModels: List<FriendModel>?): List<Any> {
        // The list is presized to the input; each FriendModel becomes a FriendItem with avatar,
        // name, id and checked flag.
        val allFriendList = ArrayList<Any>(friendModels!!.size)
        friendModels.forEach { friendModel ->
            val model = CheckableFriendComponent.FriendItem()
            model.avatarUrl = friendModel.profileImage
            model.name = friendModel.stageName
            model.id = friendModel.id
            model.checked = mSelectedFriends.contains(friendModel.id)
            allFriendList.add(model)
        }
        return allFriendList
    }
}
