/*
 * Drives the collab list for one post taken from the intent. The list is a header row built from
 * the post, then recording rows and, after a load finishes, at most one empty-state row. The first
 * page comes from getCollabRelated by recording id, and later pages come from getCollabJoin with
 * the previous page's callback cursor. Player and follow events from the EventBus, a resume, and
 * each load or follow step update the shared models list or the inviter's follow flag in place,
 * then resubmit buildItemList to the view.
 */
package com.lorrenia.quasato.playdetail.presenter

import android.support.v4.app.Fragment
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.CollabBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.playdetail.collab.CollabRecordBinder
import com.lorrenia.quasato.playdetail.collab.EmptyBinder
import com.lorrenia.quasato.playdetail.collab.PartlyBinder
import com.lorrenia.quasato.playdetail.contract.BasePlayDetailPresenter
import com.lorrenia.quasato.playdetail.contract.CollabView
import com.lorrenia.quasato.player.MediaSrcHolder
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.recordingcache.RecordingActions
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.model.UserFollowState
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.android.schedulers.AndroidSchedulers

class CollabPresenter : BasePlayDetailPresenter() {

    /**
     * Guards loadCollab, so a page request is ignored until onFinish clears the flag.
     */
    private var loading = false
    /**
     * Holds the cursor from the last successful page. Null or empty turns load-more off.
     */
    private var callback: String? = null
    private val httpClient = QuasaToApplication.getApplicationComponent().provideApiClient()
    /**
     * Read on first access, so the intent must carry extra_post by then. The property is non-null,
     * so a missing extra fails on access.
     */
    private val postLazy = lazy { intent.getParcelableExtra<Recordings>("extra_post") }
    private val post: Recordings
        get() = postLazy.value
    /**
     * Built once, so the header row keeps the same model instance across every rebuilt list.
     */
    private val headerLazy = lazy {
        val post = this.post
        PartlyBinder.Model(post.recording.id, post)
    }
    private val headerModel: PartlyBinder.Model
        get() = headerLazy.value
    /**
     * Holds CollabRecordBinder.Model rows and at most one EmptyBinder.Model, never the header.
     */
    private var models = arrayListOf<Any>()

    override fun attachView(view: CollabView) {
        super.attachView(view)
        subscribeEvents()
    }

    /**
     * Recomputes each row's play flag from the player before redrawing.
     */
    override fun markResumed() {
        super.markResumed()
        models.forEach {
            if (it is CollabRecordBinder.Model) {
                it.play = PlayerFacade.isRecordingPlaying(it.post)
            }
        }
        view?.showItems(buildItemList())
    }

    override fun refresh() {
        view?.showHeader(post, shouldScrollToTop = false)
    }

    override fun loadFirstPage() {
        loadCollab(true)
    }

    override fun loadNextPage() {
        loadCollab(false)
    }

    private val inviterLazy = lazy { post.user }
    override fun getInviter(): UserModel = inviterLazy.value

    override fun follow() {
        // The follow is optimistic. doOnSubscribe marks the inviter followed and redraws before
        // the request. Either error callback reverts the flag, and onFinish redraws in every case.
        // Nothing happens if the inviter is already followed.
        if (!getInviter().isFollowed) {
            val disposable = UserManager.followUser("play_detail", getInviter().userID.toString())
                .compose(CacheTransformers.getIoMainTransformer())
                .doOnSubscribe {
                    getInviter().isFollowed = true
                    view?.showItems(buildItemList())
                }
                .subscribeWith(object : ApiSubscriber<FollowResult>() {
                    override fun onSuccess(model: FollowResult) {
                        getInviter().isFollowed = true
                        ToastUtils.showShort(R.string.follow_success)
                    }

                    override fun onFinish() {
                        view?.showItems(buildItemList())
                    }

                    override fun onApiError(code: Int, message: String?) {
                        getInviter().isFollowed = false
                        ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.follow_fail))
                    }

                    override fun onNetworkError() {
                        getInviter().isFollowed = false
                        ToastUtils.showShort(R.string.follow_fail)
                    }
                })
                .getDisposable()
            addDisposable(disposable)
        }
    }

    override fun showMenu() {
        // Uses the fragment's activity when the view is a Fragment, otherwise the view itself.
        // Either must be a TrackedActivity, or the cast throws.
        val activity = ((view as? Fragment)?.activity ?: view) as TrackedActivity
        RecordingActions.showRecordingMenu(activity, post, 0, activity)
    }

    private fun subscribeEvents() {
        // Follow events are filtered to this inviter's userID and applied on the main thread.
        val followDisposable = EventBus.get().observe(UserFollowState::class.java)
            .filter { it.userID == getInviter().userID }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                getInviter().isFollowed = it.isFollow
                view?.showItems(buildItemList())
            }
        addDisposable(followDisposable)
        val playDisposable = EventBus.get().observe(MediaSrcHolder::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val currentSrc = it.mediaSrc
                // Events without media are ignored. Otherwise only rows whose recording id matches
                // are marked as playing; e.g. playing b marks rows a, b, c as false, true, false.
                if (currentSrc != null) {
                    val id = currentSrc.getRecordingId()
                    models.forEach { model ->
                        if (model is CollabRecordBinder.Model) {
                            model.play = model.post.recording.id == id
                        }
                    }
                    view?.showItems(buildItemList())
                }
            }
        addDisposable(playDisposable)
    }

    private fun loadCollab(isRefresh: Boolean) {
        if (!loading) {
            loading = true
            // A refresh clears the rows first, so doOnSubscribe shows only the header. A next page
            // appends to the existing rows.
            val observable = if (isRefresh) {
                models.clear()
                httpClient.apiService.getCollabRelated(post.recording.id)
            } else {
                httpClient.apiService.getCollabJoin(callback)
            }
            val disposable = observable
                .compose(CacheTransformers.getIoMainTransformer<CollabBean>())
                .doOnSubscribe {
                    view?.showItems(buildItemList())
                }
                .subscribeWith(object : ApiSubscriber<CollabBean>() {
                    override fun onSuccess(model: CollabBean) {
                        callback = model.callback
                        // Each row's id is its recording id, and its play flag starts from the
                        // player's current state.
                        val items = model.recording_list.map { CollabRecordBinder.Model(it.recording.id, it, PlayerFacade.isRecordingPlaying(it)) }
                        models.addAll(items)
                    }

                    override fun onFinish() {
                        loading = false
                        // Drops any earlier empty row. It then appends EmptyBinder.Model(false) if
                        // isReceivedValue() is true with no rows, or EmptyBinder.Model(true)
                        // whenever isReceivedValue() is false.
                        models.removeAll { it is EmptyBinder.Model }
                        if (isReceivedValue() && models.isNotEmpty()) {
                            view?.showItems(buildItemList())
                        } else if (isReceivedValue() && models.isEmpty()) {
                            models.add(EmptyBinder.Model(false))
                            view?.showItems(buildItemList())
                        } else {
                            models.add(EmptyBinder.Model(true))
                            view?.showItems(buildItemList())
                        }
                        // callback changes only in onSuccess, so after a failure the previous
                        // cursor still decides load-more.
                        if (callback.isNullOrEmpty()) {
                            view?.setMoreEnabled(false)
                        } else {
                            view?.setMoreEnabled(true)
                        }
                    }

                    override fun onApiError(code: Int, message: String?) {
                        // Errors are only logged. The row list is settled in onFinish.
                        LogUtils.warn("$code: $message")
                    }

                    override fun onNetworkError() {
                        LogUtils.warn("onNetError")
                    }
                })
                .getDisposable()
            addDisposable(disposable)
        }
    }

    private fun buildItemList(): List<Any> {
        // The header always comes first, so index 0 is never a recording row.
        return listOf(headerModel) + models
    }

}
