/*
 * Sends a share to the currently selected friends for the VIP variant of the friend-share screen
 * and reports the result to the attached view. A sending flag stops a second request from starting
 * while one is pending. Each send is logged with the number of recipients.
 */
package com.lorrenia.quasato.share.friend

import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.share.ShareHelper2
import com.lorrenia.quasato.share.ShareTracker

class VipShareFriendPresenter : FriendSharePresenter() {
    override fun share() {
        if (mSelectedFriends.size == 0)
            return
        // The selection is copied into an array so it can be spread into the vararg call below and
        // its size logged. Later changes to the selection do not affect this request.
        val ids = mSelectedFriends.toTypedArray()
        if (sending) {
            return
        }
        // Set before subscribing and cleared only in onFinish, so a repeat tap while the request
        // is pending returns early above.
        sending = true
        val callback = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(response: ApiResponse) {
                view?.showError(ResourceUtils.getString(com.lorrenia.quasato.R.string.share_to_friend_success))
                view?.closePage()
            }

            override fun onNetworkError() {
                view?.showError(ResourceUtils.getString(com.lorrenia.quasato.R.string.network_error))
            }

            override fun onApiError(code: Int, message: String) {
                view?.showError(message)
            }

            override fun onFinish() {
                sending = false
            }
        }
        ShareHelper2.shareToFriends(*ids)
                .subscribe(callback)
        // Logged right after subscribing rather than in onSuccess, so it runs whatever the
        // outcome. The count is the number of selected friends.
        ShareTracker.logShareToFriendVip(ids.size)
    }
}
