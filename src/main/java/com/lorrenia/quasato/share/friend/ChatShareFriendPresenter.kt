/*
 * Sends chat content to the selected friends. It follows the same path as the dialog presenter but
 * calls sendShareToChat. On success it reports through showError and then closes the page instead
 * of showing a share result.
 */
package com.lorrenia.quasato.share.friend

import android.content.Intent
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.share.ShareManager2

/**
 * 聊天内容分享给好友
 *
 */
class ChatShareFriendPresenter : FriendSharePresenter() {

    private var chatShareBean: ChatShareBean? = null

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        chatShareBean = intent.getParcelableExtra("key_share_chat_share_bean")
    }

    override fun share() {
        if (mSelectedFriends.size == 0) return
        val ids = mSelectedFriends.toTypedArray()
        shareToChatFriends(ids)
    }

    private fun shareToChatFriends(userIds: Array<String>) {
        val bean = chatShareBean
        if (NetworkUtil.isNetworkAvailable(App.INSTANCE)) {
            if (bean != null) {
                ShareManager2.sendShareToChat(bean, userIds)
                // The success text goes through showError, then closePage ends the screen; no
                // sending flag is set here, so each tap sends again.
                view?.showError(ResourceUtils.getString(R.string.share_to_friend_success))
                view?.closePage()
            } else {
                view?.showError(ResourceUtils.getString(R.string.network_error))
            }
        } else {
            ToastUtils.showShort(R.string.no_network_toast)
        }
    }

}
