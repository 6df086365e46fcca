/*
 * Backs the profile header's follow button and keeps it in step with follow and block events
 * raised elsewhere. setUserBean stores the user whose id filters the incoming events. attachView
 * recreates the CompositeDisposable and subscribes to UserManager's follow and block streams.
 * detachView disposes that set, which also cancels a follow request that is still running. The
 * following flag guards follow so that repeated taps send only one request at a time.
 */
package com.lorrenia.chatlib.profile

import android.text.TextUtils
import com.lorrenia.chatlib.R
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ChatUserProfileHeaderPresenter : ChatUserHeaderContract.ChatUserHeaderPresenter() {
    override fun getViewClass(): Class<*> {
        return ChatUserHeaderContract.ChatUserHeaderView::class.java
    }

    private var userBean: ChatUserBean? = null
    /**
     * True while a follow request is in flight. It is cleared in onFinish and in both error
     * callbacks.
     */
    private var following: Boolean = false
    override fun setUserBean(bean: ChatUserBean?) {
        if (bean == null) return
        userBean = bean
        view?.showUser(bean)
    }

    override fun attachView(view: ChatUserHeaderContract.ChatUserHeaderView) {
        super.attachView(view)
        // Disposing the previous set first avoids duplicate subscriptions when the view attaches
        // again after a detach.
        disposables?.dispose()
        disposables = CompositeDisposable()
        disposables?.add(UserManager.observeMainThreadEvent().subscribe {
            if (TextUtils.equals(userBean?.id, it.userID)) {
                // Follow requests sent from this header already update the view themselves
                if (!TextUtils.equals(it.tag, "chat_user_follow")) {
                    this.view?.showFollowState(it.isFollow)
                }
            }
        })

        // A block event for this user resets the button to not following. These events are
        // observed on the main thread before the view is touched.
        disposables?.add(UserManager.observeBlockEvent()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (TextUtils.equals(userBean?.id, it.userID) && it.isBlocked) {
                        this.view?.showFollowState(false)
                    }
                })
    }

    override fun follow(userImId: String) {
        // The follow API takes the decoded user id, not the IM id.
        val userId = UserIdEncoder.decodeUserId(userImId)
        if (following) return
        following = true
        val followSubscriber = object : ApiSubscriber<FollowResult>() {
            override fun onSuccess(model: FollowResult) {
                view?.showFollowState(true)
                ToastUtils.showShort(ResourceUtils.getString(R.string.follow_success))
            }

            override fun onFinish() {
                following = false
            }

            override fun onApiError(code: Int, message: String?) {
                LogUtils2.verbose("rxx", message)
                following = false
                view?.showFollowState(false)
                ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.follow_fail))
            }

            override fun onNetworkError() {
                following = false
                view?.showFollowState(false)
                ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
            }
        }
        // The tag chat_user_follow marks the events caused by this call, and the follow event
        // subscription skips them because the callbacks below already update the view.
        UserManager.followUser("chat_user_follow", userId)
                .subscribe(followSubscriber)
        // If attachView has not yet run, disposables is null, so the request still runs but is not
        // tracked for disposal.
        disposables?.add(followSubscriber.disposable)
    }

    private var disposables: CompositeDisposable? = null
    override fun detachView(retainInstance: Boolean) {
        disposables?.dispose()
        super.detachView(retainInstance)
    }
}
