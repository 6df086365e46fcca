/*
 * Forwards a chat share bean to the selected friends from the chat-room share dialog. setIntent
 * stores the bean from the intent. share() passes the selected ids on only when at least one
 * friend is selected, the network is up and a bean exists.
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
 * 聊天室普通分享框
 *
 */
class ChatShareDialogPresenter : FriendSharePresenter() {

    private var chatShareBean: ChatShareBean? = null

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        chatShareBean = intent.getParcelableExtra("key_share_chat_share_bean")
    }

    override fun share() {
        if (mSelectedFriends.size == 0) return
        val ids = mSelectedFriends.toTypedArray()
        shareToChatFriendsWithDialog(ids)
    }

    private fun shareToChatFriendsWithDialog(userIds: Array<String>) {
        val bean = chatShareBean
        // Without network only a toast is shown and the view gets no call; a missing bean is
        // reported to the view as a network error.
        if (NetworkUtil.isNetworkAvailable(App.INSTANCE)) {
            if (bean != null) {
                ShareManager2.forwardShareToChat(bean, userIds)
                view?.showShareResult(true, ResourceUtils.getString(R.string.share_to_friend_dialog_success_v2))
            } else {
                view?.showError(ResourceUtils.getString(R.string.network_error))
            }
        } else {
            ToastUtils.showShort(R.string.no_network_toast)
        }
    }

}
