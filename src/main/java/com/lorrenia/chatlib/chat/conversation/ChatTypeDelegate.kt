/*
 * Routes chat presenter calls to a private or group presenter chosen from the intent's "chatType"
 * extra. setIntent builds a new inner presenter only when the parsed type changes. attachDelegate
 * then hands that presenter the view and the resumed and started marks this class keeps in its
 * base class, so a presenter swapped in mid-lifecycle starts in step. Until the first setIntent
 * there is no inner presenter, and the forwarded part of every call is skipped.
 */
package com.lorrenia.chatlib.chat.conversation

import android.app.Activity
import android.content.Intent
import com.lorrenia.chatlib.chat.ChatContract
import com.lorrenia.chatlib.util.toConversationType
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import io.reactivex.disposables.Disposable
import io.rong.imlib.model.Conversation

class ChatTypeDelegate : ChatContract.ChatPresenter() {
    /**
     * Null until the first setIntent. Each newly parsed type is compared with it, so the inner
     * presenter is rebuilt only when the type really changes.
     */
    private var conversationType: Conversation.ConversationType? = null
    /**
     * Receives nearly every call: a PrivateChatPresenter for PRIVATE and a GroupChatPresenter for
     * any other type.
     */
    private var delegate: ChatContract.ChatPresenter? = null

    /**
     * Returns the inner presenter's view, not the one stored in the base class, so it is null
     * before setIntent.
     */
    override fun getView(): ChatContract.View2? {
        return getView2()
    }

    override fun getViewClass(): Class<*> = ChatContract.View2::class.java

    override fun setIntent(intent: Intent?) {
        val newConversationType = parseConversationType(intent)
        // When the type is unchanged, the existing presenter keeps its state, and the new intent
        // is still passed on below.
        if (newConversationType != conversationType) {
            this.conversationType = newConversationType
            // The outgoing presenter is detached with retainInstance false before it is replaced.
            detachDelegate()
            delegate =
                if (conversationType == Conversation.ConversationType.PRIVATE) PrivateChatPresenter() else GroupChatPresenter()
            attachDelegate()
        }
        delegate?.setIntent(intent)
    }

    private fun detachDelegate() {
        delegate?.detachView(false)
    }

    private fun attachDelegate() {
        delegate?.attachView(super.getView())
        // Uses super because this class's own isResumed and isStarted ask the delegate, which
        // would report the new presenter's fresh state instead of the recorded one.
        if (super.isResumed()) {
            delegate?.markResumed()
        } else {
            delegate?.markPaused()
        }
        if (super.isStarted()) {
            delegate?.markStarted()
        } else {
            delegate?.markStopped()
        }
    }

    private fun parseConversationType(intent: Intent?): Conversation.ConversationType {
        // A null intent or a missing extra means a private chat. The extra is a number carried as
        // a string.
        val typeName = intent?.getStringExtra("chatType") ?: return Conversation.ConversationType.PRIVATE
        // an unparsable type falls back to 0
        val typeIntValue = try {
            Integer.valueOf(typeName)
        } catch (e: NumberFormatException) {
            0
        } catch (e: Throwable) {
            0
        }
        return typeIntValue.toConversationType()
    }

    override fun loadHeader() {
        delegate?.loadHeader()
    }

    override fun openConversationInfo(sourceActivity: Activity) {
        delegate?.openConversationInfo(sourceActivity)
    }

    override fun sendText(message: String) {
        delegate?.sendText(message)
    }

    override fun sendImage(path: String?) {
        delegate?.sendImage(path)
    }

    override fun sendVoice(path: String, length: Int) {
        delegate?.sendVoice(path, length)
    }

    override fun reload() {
        delegate?.reload()
    }

    override fun loadHistory() {
        delegate?.loadHistory()
    }

    override fun onStrangerAction(type: Int) {
        delegate?.onStrangerAction(type)
    }

    override fun declineRequest() {
        delegate?.declineRequest()
    }

    override fun sendRecording(chatRecordingBean: ChatRecordingBean) {
        delegate?.sendRecording(chatRecordingBean)
    }

    override fun sendShare(chatShareBean: ChatShareBean) {
        delegate?.sendShare(chatShareBean)
    }

    override fun sendCustomShare(chatShareBean: ChatShareBean) {
        delegate?.sendCustomShare(chatShareBean)
    }

    override fun saveDraft(draftContent: String?) {
        delegate?.saveDraft(draftContent)
    }

    fun getView2(): ChatContract.View2? {
        return delegate?.getView()
    }

    override fun getIntent(): Intent? {
        return delegate?.getIntent()
    }

    override fun attachView(view: ChatContract.View2) {
        // Calls super first so that super.getView() below returns this view. If no presenter
        // exists yet, attachDelegate hands the view over later.
        super.attachView(view)
        delegate?.attachView(super.getView())
    }

    override fun detachView(retainInstance: Boolean) {
        // The inner presenter is detached before the base class drops its own reference.
        delegate?.detachView(retainInstance)
        super.detachView(retainInstance)
    }

    /**
     * Attachment, started and resumed state come from the inner presenter, not from the marks
     * stored in the base class.
     */
    override fun isViewAttached(): Boolean {
        return delegate?.isViewAttached().isTrue()
    }

    override fun markResumed() {
        // Each mark is also stored in the base class so it can be replayed onto a presenter that
        // setIntent creates later.
        super.markResumed()
        delegate?.markResumed()
    }

    override fun markPaused() {
        super.markPaused()
        delegate?.markPaused()
    }

    override fun markStarted() {
        super.markStarted()
        delegate?.markStarted()
    }

    override fun markStopped() {
        super.markStopped()
        delegate?.markStopped()
    }

    override fun isStarted(): Boolean {
        return delegate?.isStarted().isTrue()
    }

    override fun isResumed(): Boolean {
        return delegate?.isResumed().isTrue()
    }

    override fun addDisposable(disposable: Disposable) {
        // Disposables go to the inner presenter and are dropped when there is none. disposeAll
        // calls that presenter's detach() rather than disposing anything here.
        delegate?.addDisposable2(disposable)
    }

    override fun disposeAll() {
        delegate?.detach()
    }
}
