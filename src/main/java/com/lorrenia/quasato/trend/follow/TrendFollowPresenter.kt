/*
 * Drives the following-feed trend tab and keeps local publishing progress at the top of the
 * mModels list inherited from TrendTabPresenter. attachView subscribes on the main thread to
 * publish-success, publish-record and tweet-draft events, and registers an upload listener that
 * detachView removes, so the two calls must stay paired. Upload callbacks update a single
 * recording bar. When a recording reaches success, its bar is dropped, and the published tweet is
 * fetched after a delay and inserted below any header items. Binding a draft removes the tweet
 * publish bar and sends the draft as a publish or repost task, and onDataCleared puts any held
 * bars back at the top after a reload.
 */
package com.lorrenia.quasato.trend.follow

import android.os.Handler
import android.text.TextUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeviceIdUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.removeWhere
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.event.PostTweetEvent
import com.lorrenia.quasato.event.PublishSuccessEvent
import com.lorrenia.quasato.event.TweetDraftEvent
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.magicad.AdCardAdapter
import com.lorrenia.quasato.magicad.MagicAdManager
import com.lorrenia.quasato.magicad.track.AdTracker
import com.lorrenia.quasato.message.UnreadMessageManager
import com.lorrenia.quasato.publish.analytics.PublishAnalytics
import com.lorrenia.quasato.publish.upload.BackgroundService
import com.lorrenia.quasato.publish.upload.UploadTaskManager
import com.lorrenia.quasato.publish.upload.UploadListener
import com.lorrenia.quasato.publish.upload.UploadState
import com.lorrenia.quasato.trend.bean.TrendHeaderItem
import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.trend.feed2.TrendFeedOptions
import com.lorrenia.quasato.trend.feed2.TrendResponseMapper
import com.lorrenia.quasato.trend.list.TrendContract
import com.lorrenia.quasato.trend.pages.TrendTabPresenter
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.tweet.draft.getDraftById
import com.lorrenia.quasato.tweet.publish.TweetPublishTask
import com.lorrenia.quasato.tweet.publish.TweetRepostTask
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.view.RatingDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TrendFollowPresenter : TrendTabPresenter() {

    /**
     * Kept so onDataCleared can put it back after a reload; removeAdItem clears this field
     * together with every bar of its type in mModels.
     */
    private var tweetPublishBar: TrendTweetPublishBarViewModel? = null

    /**
     * The one recording bar on screen, matched against upload callbacks by recordingDbId; null
     * when the current user has no unfinished upload task.
     */
    private var recordingItem: TrendRecordingPublishBarViewModel? = null
    /**
     * Forwards UploadTaskManager callbacks into the recording bar; it is added in attachView and
     * removed in detachView.
     */
    private val uploadListener = object : UploadListener{
        override fun onProgress(id: Long, progress: Int) {
            updateRecordingProgress(id, progress)
        }

        override fun onStateChanged(id: Long, state: UploadState?) {
            // A null state is dropped, so the bar keeps its previous status.
            state?.let{
                updateRecordingState(id, state.statusOf())
            }
        }
    }

    // 1 = publishing, 2 = success, 3 otherwise
    private fun UploadState.statusOf(): Int = when{
        // Publishing is checked before success, so a state that reports both maps to 1;
        // updateRecordingState treats only 2 as completion.
        isPublishing() -> 1
        isSuccess() -> 2
        else -> 3
    }

    override fun getDataSource() = TrendResponseMapper(TrendFeedOptions(true))

    override fun setTopicMode(cacheTopic: Boolean) {
        super.setTopicMode(cacheTopic)
        // The base class applies the mode first, then the following tab's unread counter is
        // cleared.
        UnreadMessageManager.getInstance().clearFollowing()
    }

    override fun attachView(viewer: TrendContract.TrendView) {
        super.attachView(viewer)
        // Each handler is observed on the main thread because it changes mModels or the view, and
        // each subscription is handed to addDisposable.
        addDisposable(EventBus.getInstance().observe(PublishSuccessEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Passing true only stores the first publish ad in adData and resets adAdded;
                    // on this path no card is inserted into the list.
                    showAdsAfterPublish(true)
                    scheduleRatingGuide()
                })
        addDisposable(EventBus
                .getInstance()
                .observeSticky(PublishRecordBean::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { publishRecordBean ->
                    LogUtils2.debug("TrendFollowPresenter", "publish:" + publishRecordBean.recordingId)
                    // The event's recordingId is only logged; the bar is rebuilt from
                    // UploadTaskManager's next task instead.
                    refreshRecordingItem()
                })
        addDisposable(EventBus
                .getInstance()
                .observeSticky(TweetDraftEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t -> insertPublishedTweetItem(t.tweetBean, t.draftEntity) })
        UploadTaskManager.getInstance().addListener(uploadListener)
    }

    override fun markResumed() {
        super.markResumed()
        // Re-reads the upload queue on every resume, so a task that finished or changed in the
        // background updates the bar.
        refreshRecordingItem()
    }

    override fun detachView(retainInstance: Boolean) {
        // The listener is removed before super.detachView, so upload callbacks stop reaching this
        // presenter before teardown.
        UploadTaskManager.getInstance().removeListener(uploadListener)
        super.detachView(retainInstance)
    }

    /**
     * Shows the rating dialog once per user and device, two seconds after a publish.
     */
    private fun scheduleRatingGuide() {
        // Handler() binds to the calling thread's Looper; the only caller is the main-thread
        // PublishSuccessEvent handler, so the dialog code runs on the main thread.
        Handler().postDelayed({
            try {
                val appDataProvider = QuasaToApplication.getApplicationComponent().appData
                // The key joins the user id and the device id, e.g. user 42 on device abc gives
                // "record42abc"; any non-empty stored value skips the dialog.
                val ratingKey = "record" + UserManager2.getCurrentUserId() + DeviceIdUtils.getDeviceId()
                val alreadyRated = appDataProvider.getString(ratingKey, "")
                if (!TextUtils.isEmpty(alreadyRated)) return@postDelayed
                // The flag is written before the dialog is built, so a failure while showing still
                // blocks later attempts, and every exception is swallowed.
                appDataProvider.putString(ratingKey, "recorded")
                val activity = StateManager.getInstance().getTopActivity()
                val ratingDialog = RatingDialog(activity)
                ratingDialog.show()
            } catch (ignored: Exception) {
            }
        }, 2000L)
    }

    override fun onDataCleared() {
        // The recording bar goes in at index 0 first and the tweet bar second, so when both exist
        // the tweet bar ends up above it.
        recordingItem?.let {
            mModels.add(0, it)
        }
        tweetPublishBar?.let {
            mModels.add(0, it)
        }
    }


    private fun showAdsAfterPublish(isPublishSuccess: Boolean) {
        val activity = view?.getFragment()?.activity
        if (!activity.isContextAlive()) {
            return
        }

        // The request is tracked twice: once before the lookup, and once after with whether any ad
        // came back.
        AdTracker.trackAdRequest(getSource(), getPage(), ResourceUtils.getInteger(R.integer.mid_publish).toString())
        val list = MagicAdManager.getInstance().getAdDataList(ResourceUtils.getInteger(R.integer.mid_publish))
        AdTracker.trackAdRequest(getSource(), getPage(), ResourceUtils.getInteger(R.integer.mid_publish).toString(), !CollectionUtils.isNullOrEmpty(list))
        if (CollectionUtils.isNullOrEmpty(list)) return
        adData = list[0]
        adAdded = false
        // Only a false flag with a non-empty list places the card inline.
        if (isPublishSuccess || CollectionUtils.isNullOrEmpty(mModels)) return
        // An ad card already at the top is replaced rather than stacked.
        if (mModels.getOrNull(0) is AdCardAdapter.AdCardModel) {
            mModels.removeAt(0)
        }
        adData?.let {
            val feed = AdCardAdapter.AdCardModel(it)
            mModels.add(0, feed)
            adAdded = true
            this.refresh()
        }


    }

    override fun bindDraftJob(draftId: Long, jobId: Int) {
        removeAdItem()
        publishDraft(draftId)
    }

    override fun unbindDraftJob(draftId: Long, jobId: Int) {
        removeAdItem()
    }

    /**
     * Removes TrendTweetPublishBarViewModel items, not ad cards; show=false skips the refresh for
     * callers that refresh on their own.
     */
    private fun removeAdItem(show: Boolean = true) {
        mModels.removeWhere {
            it is TrendTweetPublishBarViewModel
        }
        tweetPublishBar = null
        if (show) {
            refresh()
        }
    }

    private fun publishDraft(draftId: Long) {
        // Nothing is sent when the draft or its content is missing.
        val draft = getDraftById(draftId)
        draft?.content?.also { post ->
            val repost = post.isRepost
            val publishJob = if (repost) TweetRepostTask(draft) else TweetPublishTask(draft)
            val isSucceed = SendBindHelper.send(publishJob)
            // PostTweetEvent is posted only when SendBindHelper accepted the task, carrying the
            // task's jobId and the draft id.
            if (!isSucceed) return@also
            EventBus.getInstance().post(PostTweetEvent(publishJob.jobId, draftId))
        }
    }

    override fun addRecording(recordingDbId: Long) {
        // Tags the publish log with "trending", then starts the background upload for that
        // database id.
        PublishAnalytics.updatePublishLogRecord(recordingDbId, "trending")
        BackgroundService.startPublish(App.INSTANCE, recordingDbId)
    }

    override fun removeRecording(recordingDbId: Long) {
        UploadTaskManager.getInstance().removeTask(recordingDbId)

        // Resets lastFailedPublishId to -1 once the task is gone.
        QuasaToApplication.getApplicationComponent().appData.lastFailedPublishId = -1L
        removeRecordingItem()
    }

    private fun refreshRecordingItem() {
        val nextTask = UploadTaskManager.getInstance().nextTask
        // The bar is dropped when there is no next task, when that task has finished, or when it
        // belongs to another user.
        if (nextTask == null || nextTask.isFinished || nextTask.userId != UserManager2.getCurrentUserId()) {
            removeRecordingItem()
            return
        }
        // Removed without a refresh; the branches below refresh only when they change the
        // recording bar, so if the same recording is already shown, no refresh follows.
        removeAdItem(false)
        // The local copy lets the null check smart-cast the mutable field.
        val recordingItem = recordingItem
        if (recordingItem != null) {
            if (recordingItem.recordingDbId != nextTask.recordingDbId) {
                mModels.remove(recordingItem)
                this.recordingItem = TrendRecordingPublishBarViewModel(nextTask.recordingDbId, nextTask.state.statusOf(), nextTask.cover, nextTask.progress)
                mModels.add(0, this.recordingItem!!)
                refresh()
            }
        } else {
            this.recordingItem = TrendRecordingPublishBarViewModel(nextTask.recordingDbId, nextTask.state.statusOf(), nextTask.cover, nextTask.progress)
            mModels.add(0, this.recordingItem!!)
            refresh()
            // The loading indicator is hidden only when the bar is first created.
            view?.hideLoading()
        }
    }

    private fun removeRecordingItem(show: Boolean = true) {
        // An empty list returns early and leaves recordingItem set.
        if (mModels.isEmpty()) return
        mModels.removeWhere {
            it is TrendRecordingPublishBarViewModel
        }
        recordingItem = null
        if (show) {
            refresh()
        }
    }

    private fun updateRecordingProgress(id: Long, progress: Int) {
        // Callbacks for other uploads are ignored; the model is changed in place and pushed to the
        // view with showData.
        recordingItem?.let { item ->
            if (id != item.recordingDbId) return@let
            item.progress = progress
            view?.showData(item)
        }
    }

    private fun updateRecordingState(id: Long, state: Int) {
        recordingItem?.let { item ->
            if (id != item.recordingDbId) return@let
            // On status 2, the asynchronous tweet fetch starts with the cover taken from the item,
            // and then the bar is removed.
            if (state == 2) {
                fetchRecordingTweet(id, item.cover)
                removeRecordingItem()
            } else {
                item.state = state
                view?.showData(item)
            }
        }
    }

    private fun fetchRecordingTweet(recordingDbId: Long, coverPath: String?) {
        addDisposable(Observable.just(recordingDbId)
                .map { id ->
                    val recording = RecordingRepository.getInstance().findRecordingById(id)
                    // A missing recording or smId becomes an empty string, which flatMap turns
                    // into an error, so only the error handler runs.
                    return@map if (recording != null && recording.smId != null) recording.smId else ""

                }
                .delay(3L, TimeUnit.SECONDS)
                .flatMap { s -> if (s.isNotEmpty()) mHttpClient.getApiService().getTweet(s) else Observable.error<TweetContainerBean>(IllegalArgumentException("sm_id null")) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            result?.tweetBean?.let { tweetBean ->
                                insertRecordingTweet(tweetBean, coverPath)
                            }
                        },
                        { throwable -> LogUtils.errorWithCause("get recording tweet error", throwable) }
                ))
    }

    private fun insertRecordingTweet(tweetBean: TweetBean, coverPath: String?) {
        // A local cover path replaces the recording's cover image when the tweet carries a
        // recording.
        if (tweetBean.recoding != null && tweetBean.recoding?.recording != null) {
            tweetBean.recoding?.recording?.cover_image = coverPath
        }
        // Visibility follows the current user and defaults to public when no user is signed in.
        tweetBean.isPublic = UserManager2.getCurrentUser()?.isPublic ?: true
        TweetViewModel.mapToTweetViewModel(tweetBean)?.also { item ->
            item.isLocalAddedItem = true
            mModels.add(findInsertIndex(), item)
            refresh()
            view?.hideLoading()
        }
    }

    private fun insertPublishedTweetItem(result: Any?, draft: TweetDraft?) {
        // Only TweetBean results are inserted; any other value, including null, is ignored.
        when (result) {
            is TweetBean -> {

                result.isPublic = UserManager2.getCurrentUser()?.isPublic ?: true
                TweetViewModel.mapToTweetViewModel(result)?.also { item ->
                    item.isLocalAddedItem = true
                    mModels.add(findInsertIndex(), item)
                    refresh()
                    view?.hideLoading()
                }
            }
        }
    }

    private fun findInsertIndex(): Int {
        // Example: headers at indices 0 and 1 give index 2; with no header the tweet goes to index
        // 0, above any publish bars.
        val index = mModels.indexOfLast { it is TrendHeaderItem }
        return if (index == -1) 0 else index + 1
    }
}
