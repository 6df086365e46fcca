/*
 * Handles actions raised from message cards. A reply posts an event on EventBus, joining a collab
 * fetches the recording and opens its menu, and a follow goes through UserManager2 and reports the
 * result. Network calls go through an HttpClient taken lazily from the application component.
 * Their disposables are collected in one CompositeDisposable held by the presenter. Each outcome
 * is logged through NotificationLogger together with the message type.
 */
package com.lorrenia.quasato.message

import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.message.adapter2.MessageCardAdapter
import com.lorrenia.quasato.message.inbox.ReplyCommentPresenter
import com.lorrenia.quasato.message.notice.MessageReminder
import com.lorrenia.quasato.message.notice.NotificationLogger
import com.lorrenia.quasato.recordingcache.RecordingActions
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult

import io.reactivex.disposables.CompositeDisposable

/**
 * Open so that a subclass can replace single card actions. UnsupportedMessagePresenter replaces
 * joinCollab.
 */
open class MessagePresenter(protected val activity: TrackedActivity) : MessageCardAdapter.MessageCardListener {
    /**
     * Created on first use and shared by joinCollab and followUser.
     */
    private val mCompositeDisposable by lazy { CompositeDisposable() }
    private val mHttpClient by lazy { QuasaToApplication.getApplicationComponent().provideApiClient() as HttpClient }

    override fun onAction(replyUserId: String, replyUserName: String, replyRecordingId: String) {
        NotificationLogger.logReplyClick("", "", replyRecordingId)
        EventBus.getDefault().post(ReplyCommentPresenter.GiftMessageReplyEvent(replyUserId, replyUserName, replyRecordingId))
    }

    override fun joinCollab(msgType: Int, recordingId: String?) {
        val getRecordingCallback = object : ApiSubscriber<Recordings>() {
            override fun onSuccess(model: Recordings) {
                NotificationLogger.logJoinResult(msgType, true, 0, "")

                RecordingActions.showRecordingMenu(activity, model, -1, activity)
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String) {
                NotificationLogger.logJoinResult(msgType, false, code, message)
                // Code 200009 shows the recording-unavailable toast. Any other API error,
                // including network errors passed in as -1, shows the generic network toast.
                if (code == 200009) {
                    ToastUtils.showShort(R.string.recording_unavailable_toast)
                } else {
                    ToastUtils.showShort(R.string.network_error_toast)
                }
            }

            override fun onNetworkError() {
                onApiError(-1, "network error")
            }
        }
        // The callback's disposable is read only after subscribe has run, and is then added to the
        // composite on the next line.
        mHttpClient.getRecordingRx(recordingId).subscribe(getRecordingCallback)
        mCompositeDisposable.add(getRecordingCallback.disposable)
    }

    override fun followUser(msgType: Int, userId: String?, callback: ApiSubscriber<FollowResult>) {
        // A null userId does nothing: no request is sent, and neither the logging subscriber nor
        // the caller's callback is called.
        userId?.let {
            // Maps the logger's current page name to a follow source. Any other page name sends an
            // empty source.
            val pageSource = when (NotificationLogger.pageName) {
                "notification_following" -> "message_following"
                "notification_you" -> "message_you"
                else -> {
                    ""
                }
            }
            // cache() lets the logging subscriber below and the caller's callback share one
            // upstream follow request, instead of each subscription starting a new one.
            val followUser = UserManager2.followUser(pageSource, it).cache()
            followUser.subscribe(object : ApiSubscriber<FollowResult>() {
                override fun onFinish() {
                }

                override fun onSuccess(model: FollowResult?) {
                    // The dialog appears only when MessageReminder reports that it should.
                    // pageSource is set after the dialog is shown.
                    if (MessageReminder.shouldShowDialog()) {
                        MessageReminder.showDialog(activity)
                        MessageReminder.pageSource = "notification_you"
                    }
                    NotificationLogger.logFollowResult(msgType, true, 0, "")
                }

                override fun onApiError(code: Int, message: String?) {
                    // When the server sends no message, the toast falls back to the follow_fail
                    // string.
                    ToastUtils.showShort(message
                            ?: ResourceUtils.getString(R.string.follow_fail))
                    NotificationLogger.logFollowResult(msgType, false, code, message)
                }

                override fun onNetworkError() {
                    onApiError(-1, "network error")
                }
            })
            // The caller's callback subscribes second, so it receives the same cached result as
            // the logging subscriber.
            followUser.subscribe(callback)
            mCompositeDisposable.add(callback.disposable)
        }
    }
}
