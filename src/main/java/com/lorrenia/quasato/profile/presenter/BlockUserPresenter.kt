/*
 * Blocks or unblocks a user through UserManager and reports the outcome to the view. One
 * subscriber serves both directions by branching on isBlock, and its disposable is registered with
 * the presenter.
 */
package com.lorrenia.quasato.profile.presenter

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade
import com.lorrenia.quasato.profile.contract.BlockUserContract
import com.lorrenia.quasato.user.UserManager

class BlockUserPresenter : BlockUserContract.Presenter() {

    override fun getViewClass(): Class<*> = BlockUserContract.View::class.java

    override fun blockUser(userId: String?, isBlock: Boolean) {
        val subscriber = object : ApiSubscriber<ApiResponse>() {

            override fun onFinish() {
            }

            override fun onSuccess(model: ApiResponse?) {
                // After a successful block with a non-null userId, the private conversation with
                // that user is removed from chat. Unblocking leaves chat untouched.
                if (isBlock) {
                    userId?.let {
                        ChatServiceFacade.removePrivateConversation(it)
                    }
                    view?.showToastResource(R.string.block_user_success_toast)
                } else {
                    view?.showToastResource(R.string.unblock_user_success_toast)
                }
                // Runs for both directions, so the view mirrors the new blocked state after either
                // toast.
                view?.setBlocked(isBlock)
            }

            override fun onApiError(code: Int, message: String?) {
                view?.showToast(message)
            }

            override fun onNetworkError() {
                view?.showToastResource(R.string.network_error_toast)
            }
        }
        val ob = if (isBlock) UserManager.blockUser("user_profile", userId) else UserManager.unblockUser("user_profile", userId)
        ob.subscribe(subscriber)
        // addDisposable hands the subscription to the presenter base class after it has been
        // started.
        addDisposable(subscriber.getDisposable())
    }
}
