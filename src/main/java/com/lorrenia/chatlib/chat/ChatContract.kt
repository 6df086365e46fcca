/*
 * Declares the chat screen's contract: the view callbacks the presenter drives, the integer state
 * codes passed to showChatMode, the stranger bar's button constants, and the abstract presenter
 * whose send, load and stranger-request methods concrete presenters implement. The codes object
 * maps many names onto the six values from ViewCodes plus a separate zero, and the View button
 * constants reuse the numbers 1 to 6.
 */
package com.lorrenia.chatlib.chat

import android.app.Activity
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import io.reactivex.disposables.Disposable

interface ChatContract {

    interface View2 : BaseView {
        /**
         * The companion holds the raw numbers, and codes and sending refer to them, so changing
         * one here moves every alias built on it.
         */
        companion object ViewCodes {
            val code1 = 1
            val code2 = 2
            val code3 = 3
            val code4 = 4
            val code5 = 5
            val code6 = 6

            /**
             * The input bar shows: the conversation is open (chatMode 1).
             */
            val sending = code1

        }

        /**
         * The state codes of showChatMode, named by what they show; each equals the chatMode
         * it stands for.
         */
        object codes {
            /**
             * Aliases share values: requestState, typeApprove and restrictedMode are all 5, so
             * comparing a chatMode against one of them also matches the others, and declinedState
             * is 0, outside the 1 to 6 range.
             */
            val normal = ViewCodes.code1
            val requestNormal = ViewCodes.code2
            val typeRequest = ViewCodes.code2
            val blockedMode = ViewCodes.code3
            val typeRequesting = ViewCodes.code3
            val requestLoading = ViewCodes.code4
            val typeRequested = ViewCodes.code4
            val restrictedMode = ViewCodes.code5
            val typeApprove = ViewCodes.code5
            val requestState = ViewCodes.code5
            val limitedMode = ViewCodes.code6
            val typeApproving = ViewCodes.code6
            val acceptingState = ViewCodes.code6
            val declinedState = 0
        }

        fun showMessage(message: Any?)

        fun showMessages(messages: List<Any>)

        fun onNewMessage()

        fun showChatMode(chatMode: Int)

        /**
         * 设置加载中的标识
         */
        fun setLoading(loading: Boolean)

        fun showDraft(draft: String?)

        /**
         * 显示 toast
         */
        fun showTitle(title: String?)

        fun closeChat()

        fun scrollToBottom(smooth: Boolean)
    }

    /**
     * The button states of the stranger bar (ChatStrangerStateLayout), one per state code.
     */
    object View {
        /**
         * These equal ViewCodes.code1 to code6 by number only; they are separate declarations, so
         * changing one set does not change the other.
         */
        const val BUTTON_TYPE_CHAT = 1
        const val BUTTON_TYPE_REQUEST = 2
        const val BUTTON_TYPE_REQUEST_WAIT = 3
        const val BUTTON_TYPE_REQUEST_SENT = 4
        const val BUTTON_TYPE_APPROVAL = 5
        const val BUTTON_TYPE_APPROVAL_WAIT = 6
    }

    abstract class ChatPresenter : BasePresenter<View2>() {
        abstract fun openConversationInfo(activity: Activity)

        abstract fun loadHeader()

        abstract fun sendText(message: String)

        abstract fun sendCustomShare(message: ChatShareBean)

        abstract fun sendShare(message: ChatShareBean)

        abstract fun saveDraft(draftContent: String?)

        abstract fun sendImage(imagePath: String?)

        /**
         * Forwards to the base presenter's disposeAll; an override that skips super leaves that
         * call out.
         */
        open fun detach() {
            super.disposeAll()
        }

        /**
         * Exposes the base addDisposable under an open, public name.
         */
        open fun addDisposable2(disposable: Disposable) {
            super.addDisposable(disposable)
        }

        abstract fun reload()

        abstract fun sendVoice(audioPath: String,duration:Int)

        abstract fun onStrangerAction(status: Int)

        abstract fun declineRequest()

        abstract fun loadHistory()

        abstract fun sendRecording(recordingBean: ChatRecordingBean)
    }
}
