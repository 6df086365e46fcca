/*
 * Drives the private chat settings for one user, who is held in mUserBean. setIntent must run
 * first: it reads the user from the intent, shows it, and queries ChatManager for the blacklist
 * state and for the conversation's mute and top flags. Every other method reads mUserBean, which
 * is lateinit, so these methods throw if no user has arrived. The blocked field is set by the
 * blacklist query and by the block and unblock results, and it decides whether blockOrUnblock
 * unblocks directly or asks the view to confirm. Each network call goes through an ApiSubscriber
 * whose disposable is passed to addDisposable.
 */
package com.lorrenia.chatlib.profile

import android.content.Intent
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.cache.ChatInfoCache
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.UserManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

class ChatUserProfileDefaultPresenter : ChatUserProfileContract.ChatUserProfilePresenter() {
    companion object {
    }

    /**
     * Replaced by setIntent and by each successful loadProfile. Its imId identifies the
     * conversation, and once decoded it gives the user id for the server calls.
     */
    private lateinit var mUserBean: ChatUserBean
    /**
     * Last known blacklist state. It is false until the query in setIntent returns, and it is also
     * false when that query fails.
     */
    private var blocked: Boolean = false
    override fun getViewClass(): Class<*> {
        return ChatUserProfileContract.ChatUserProfileView::class.java
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        // A missing extra leaves mUserBean and the view untouched.
        val newUserBean: ChatUserBean? = intent?.getParcelableExtra("key_chat_user_bean")
        if (newUserBean != null) {
            mUserBean = newUserBean
            view?.showUser(mUserBean)
            // A failed blacklist lookup is treated as not blocked, so the block button then offers
            // to block.
            ChatManager.getInstance().getBlacklistStatus(mUserBean.imId, object : ChatManager.ResultCallback2<Boolean>() {
                override fun onSuccess(isInBlackList: Boolean) {
                    blocked = isInBlackList
                    view?.showBlocked(blocked)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    blocked = false
                    view?.showBlocked(blocked)
                }

            })

            // A null conversation is shown as neither muted nor pinned. On error only the mute
            // switch is reset, and the top state is left as it was.
            ChatManager.getInstance().getConversation(Conversation.ConversationType.PRIVATE, mUserBean.imId, object : ChatManager.ResultCallback2<Conversation>() {
                override fun onSuccess(conversation: Conversation?) {
                    view?.showMuted(conversation?.notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                    view?.showTop(conversation?.isTop.isTrue())
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    view?.showMuted(false)
                }


            })

        }
    }

    /**
     * Refreshes the user from ChatInfoCache by mUserBean.id, so setIntent must have supplied a
     * user first. On success it replaces mUserBean, shows the new user and pushes the user's
     * follow flag to UserManager under the decoded user id. API and network errors leave the
     * current user on screen.
     */
    override fun loadProfile() {
        val subscriber = object : ApiSubscriber<ChatUserBean>() {
            override fun onSuccess(model: ChatUserBean?) {
                if (model != null) {
                    mUserBean = model
                    view?.showUser(mUserBean)
                    UserManager.setFollowState("chat_user_profile_presenter", UserIdEncoder.decodeUserId(mUserBean.imId), mUserBean.isFollow)
                }

            }

            override fun onFinish() {

            }

            override fun onApiError(code: Int, message: String?) {

            }

            override fun onNetworkError() {

            }
        }
        ChatInfoCache.getInstance().fetchUser(mUserBean.id).subscribe(subscriber)

        addDisposable(subscriber.disposable)
    }

    override fun confirmClearHistory() {
        view?.showClearHistoryDialog()
    }

    override fun clearChatHistory() {
        // The delete request has a null callback, and the success toast is shown right after it
        // whatever the outcome of the deletion.
        ChatManager.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, mUserBean.imId, null)
        ToastUtils.showShort(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_clear_success_toast))
    }

    /**
     * A true value maps to DO_NOT_DISTURB and false maps to NOTIFY. The switch shows the status
     * the SDK returns, and a failure leaves the view as it was.
     */
    override fun setMuteNotification(at: Boolean) {
        ChatManager.getInstance().setNotificationStatus(Conversation.ConversationType.PRIVATE, mUserBean.imId, if (at) Conversation.ConversationNotificationStatus.DO_NOT_DISTURB else Conversation.ConversationNotificationStatus.NOTIFY,
                object : ChatManager.ResultCallback2<Conversation.ConversationNotificationStatus>() {
                    override fun onSuccess(notificationStatus: Conversation.ConversationNotificationStatus) {
                        view?.showMuted(notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode?) {

                    }

                })
    }

    override fun setTopConversation(at: Boolean) {
        ChatManager.getInstance().setConversationTop(Conversation.ConversationType.PRIVATE, mUserBean.imId, at, object : ChatManager.ResultCallback2<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                // Shows the requested value, not a value read back from the SDK.
                view?.showTop(at)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
            }

        })
    }

    override fun blockOrUnblock() {
        // A blocked user is unblocked instead of being asked to confirm a block
        if (blocked) {
            unblockUser()
        } else {
            view?.showBlockDialog(mUserBean.stageName ?: "")
        }
    }

    /**
     * On success the private conversation is also removed. onFinish takes isReceivedValue() as the
     * outcome: when it is true, blocked is set and the success toast shows; when it is false,
     * blocked is cleared and the fail toast shows.
     */
    override fun blockUser() {
        val subscriber = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse?) {
                ChatManager.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mUserBean.imId, null)
            }

            override fun onFinish() {
                blocked = isReceivedValue()
                view?.showBlocked(blocked)
                if (isReceivedValue()) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_block_success_toast))
                } else {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_block_fail_toast))

                }
            }

            override fun onApiError(code: Int, message: String?) {

            }

            override fun onNetworkError() {

            }
        }
        UserManager.blockUser("chat_user_profile", UserIdEncoder.decodeUserId(mUserBean.imId)).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Counterpart of blockUser, reached from blockOrUnblock. A received value means the user was
     * unblocked, so blocked becomes its negation. The removed conversation is not restored.
     */
    fun unblockUser() {
        val subscriber = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse?) {

            }

            override fun onFinish() {
                blocked = !isReceivedValue()
                view?.showBlocked(blocked)
                if (isReceivedValue()) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_unblock_success_toast))
                } else {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_unblock_fail_toast))
                }
            }

            override fun onApiError(code: Int, message: String?) {

            }

            override fun onNetworkError() {

            }
        }
        UserManager.unblockUser("chat_user_profile", UserIdEncoder.decodeUserId(mUserBean.imId)).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    override fun reportUser() {
        // The report screen gets the decoded user id, not the IM id.
        view?.openReport(UserIdEncoder.decodeUserId(mUserBean.imId))
    }

}
