/*
 * Keeps locally posted tweets visible in a trend feed while they upload and after they publish, on
 * top of the feed logic inherited from TrendTabFeedPresenter. Event-bus subscriptions made in
 * attachView create, resend, remove or update these items. Each one is built from a saved draft,
 * inserted after the last header in mModels, and tracked in localItems. A PublishItemCallback
 * attached to the upload job moves the item through the publishType states, and on success shifts
 * it from localItems to publishingItems. The refresh hooks re-add localItems before a reload;
 * after it, they patch server tweets whose media is still a placeholder with the data held in
 * publishingItems.
 */
package com.lorrenia.quasato.popular

import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.event.PostTweetEvent
import com.lorrenia.quasato.trend.feed.TrendContract
import com.lorrenia.quasato.trend.feed.TrendTabFeedPresenter
import com.lorrenia.quasato.trend.events.DraftIdEvent
import com.lorrenia.quasato.trend.events.DraftWatermarkEvent
import com.lorrenia.quasato.trend.events.TrendModelEvent
import com.lorrenia.quasato.trend.events.TrendModelSelectEvent
import com.lorrenia.quasato.general.bean.tweet.ImageRespBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.VideoRespBean
import com.lorrenia.quasato.general.publish.JobManager
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.publish.job.PublishJobListener
import com.lorrenia.quasato.message.UnreadMessageManager
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.bean.TrendHeaderItem
import com.lorrenia.quasato.trend.bean.TrendPublishTweetViewModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.tweet.draft.getDraftById
import com.lorrenia.quasato.tweet.publish.TweetPublishTask
import com.lorrenia.quasato.user.UserManager2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * 扩展Trend模块处理发布中相关的presenter
 */
class PublishListPresenter : TrendTabFeedPresenter(){

    /**
     * Tweet id given to every locally built item until the server result supplies the real id.
     */
    private val placeholderTweetId = "-1"
    /**
     * Items added locally and not yet published successfully; onPreRefresh re-adds them to mModels
     * before each reload so they survive it.
     */
    private val localItems = ArrayList<Any>()

    /**
     * Items whose job succeeded; onPostRefresh matches them to server tweets by tweetId and drops
     * each one once the server returns real media.
     */
    private val publishingItems: ArrayList<TrendPublishTweetViewModel> = ArrayList()

    /**
     * Substrings that mark a server media URL as a placeholder; onPostRefresh uses them to decide
     * whether to keep patching with local data.
     */
    private val defaultAvatarPath = "files/default_jal.png"
    private val defaultImagePath = "files/default.png"

    override fun setRefreshing(isNeedCache: Boolean) {
        super.setRefreshing(isNeedCache)
        // Clears the following unread marker on every refresh, whether or not cache is used.
        UnreadMessageManager.getInstance().clearFollowing()
    }

    /**
     * Watermark files of items already published are deleted here, so their paths are no longer
     * usable after this refresh.
     */
    override fun onPreRefresh() {
        //刷新前清空水印
        publishingItems.forEach { publishModel ->
            publishModel.waterFilePath?.forEach { FileUtils2.deleteFile(it) }
        }
        //添加进去list集合
        localItems.forEach {
            if (it is TrendPublishTweetViewModel) {
                // Turning off smooth progress makes the re-added item redraw its progress
                // directly, without animating from an old value.
                it.isProcessSmooth = false
            }
        }
        // Local items are appended after anything already in mModels, so pending uploads stay
        // listed across the reload.
        mModels.addAll(localItems)
    }

    override fun onPostRefresh() {
        //刷新后如果服务端返回的还是默认图，用本地发布的数据替换；否则不再保留该发布Item
        val removeList = ArrayList<TrendPublishTweetViewModel>()
        // Items with no matching tweet, or with a type other than image or video, stay in
        // publishingItems and are checked again on the next refresh.
        publishingItems.forEach { publishStatusViewModel ->
            val model = mModels.find { (it as? TweetViewModel)?.tweetId == publishStatusViewModel.tweetId } as? TweetViewModel
            if (model != null) {
                model.tweetType?.let { tweetType ->
                    when (tweetType) {
                        "image" -> {
                            // Images are matched by index. With two server images where only the
                            // first is a placeholder, the first gets the local URL and size and
                            // the second puts the item into removeList. The item may be added more
                            // than once, which removeAll tolerates.
                            model.tweetBean?.images?.forEachIndexed { index, imageRespBean ->
                                if (imageRespBean.url?.contains(defaultImagePath) == true || imageRespBean.url?.contains(defaultAvatarPath) == true) {
                                    imageRespBean._height = publishStatusViewModel.tweetBean?.images?.get(index)?.height
                                    imageRespBean._width = publishStatusViewModel.tweetBean?.images?.get(index)?.width
                                    imageRespBean.url = publishStatusViewModel.tweetBean?.images?.get(index)?.url
                                } else {
                                    removeList.add(publishStatusViewModel)
                                }
                            }
                        }
                        "video" -> {
                            // Only the last video is checked and patched, from the last video of
                            // the local tweetBean.
                            val video = model.tweetBean?.videos?.lastOrNull()
                            if (video?.coverUrl?.contains(defaultImagePath) == true || video?.coverUrl?.contains(defaultAvatarPath) == true) {
                                val source = publishStatusViewModel.tweetBean?.videos?.lastOrNull()
                                video?.apply {
                                    coverUrl = source?.coverUrl
                                    _width = source?.width
                                    _height = source?.height
                                }
                            } else {
                                removeList.add(publishStatusViewModel)
                            }
                        }
                        else -> {}
                    }
                }
            }

        }
        // Removed after the loop so publishingItems is not changed while it is being iterated.
        publishingItems.removeAll(removeList)
    }

    /**
     * All subscriptions go through addDisposable, tying their lifetime to the presenter, and are
     * observed on the main thread because they touch mModels and the view.
     */
    override fun attachView(viewer: TrendContract.View2) {
        super.attachView(viewer)
        // Sticky: MainActivity posts the event before this page exists when it is just created.
        addDisposable(EventBus.getInstance().observeSticky(PostTweetEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The sticky event is removed before handling, so a later sticky subscription
                    // does not add the same post again.
                    EventBus.getInstance().removeStickyEvent(PostTweetEvent::class.java)
                    onPostTweetEvent(it)
                })

        //监听当前类需要删除的Item
        addDisposable(EventBus.getInstance().observe(TrendModelEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Deletes the item together with its watermark files.
                    removeModel(it.model)
                })

        //监听当前类需要重新发布的TrendPublishTweetViewModel
        addDisposable(EventBus.getInstance().observe(TrendModelSelectEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Removes the item and submits its draft again as a new job.
                    discardModel(it.model)
                })

        //监听水印更新完成事件
        addDisposable(EventBus.getInstance().observeSticky(DraftWatermarkEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A failed watermark event only clears the sticky copy and leaves the item's
                    // paths unchanged.
                    if (it.state) {
                        updateWaterMarkPaths(it.waterFilePath, it.draftId)
                    }
                    EventBus.getInstance().removeStickyEvent(DraftWatermarkEvent::class.java)
                })

        addDisposable(EventBus.getInstance().observe(DraftIdEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    removeLocalDraft(it.draftId)
                })

    }

    /**
     * 删除本地草稿
     * @param draftId Long
     */
    private fun removeLocalDraft(draftId: Long) {
        // Only failed local items (publishType -1) match, so an item that is uploading or already
        // published is not removed by a draft id.
        val item = mModels.find { it is TrendPublishTweetViewModel && it.isLocalAddedItem && it.publishType == -1 && it.draftId == draftId }
        item?.let {
            mModels.remove(it)
            localItems.remove(it)
            this@PublishListPresenter.notifyModelChanged()
        }
    }

    private fun updateWaterMarkPaths(waterFilePath: List<String>?, draftId: Long) {
        // Unlike removeLocalDraft, this matches local items in any publish state.
        val item = mModels.find { it is TrendPublishTweetViewModel && it.isLocalAddedItem && it.draftId == draftId }
        if (item is TrendPublishTweetViewModel) {
            item.waterFilePath = waterFilePath
            view?.showData(item)
        }
    }

    /**
     * Does nothing when the item is not in mModels. Otherwise the old item is dropped first, and
     * if the job is accepted, the PostTweetEvent builds a new item for the same draft.
     */
    private fun discardModel(model: TrendPublishTweetViewModel) {
        if (mModels.contains(model)) {
            mModels.remove(model)
            localItems.remove(model)
            this@PublishListPresenter.notifyModelChanged()

            val draft = getDraftById(model.draftId)
            // Without a stored draft or its content there is nothing to send, and the item stays
            // removed.
            if (draft != null && draft.content != null) {
                val job = TweetPublishTask(draft)
                val isSuccesSend = SendBindHelper.send(job)
                //成功放入发布列表中
                if (isSuccesSend) {
                    EventBus.getInstance().post(PostTweetEvent(job.jobId, model.draftId))
                }
            }
        }
    }

    /**
     * The watermark files are deleted before the item leaves the lists, while its paths are still
     * reachable.
     */
    private fun removeModel(model: TrendPublishTweetViewModel) {
        if (mModels.contains(model)) {
            val waterFilePath = model.waterFilePath
            waterFilePath?.forEach { FileUtils2.deleteFile(it) }
            mModels.remove(model)
            localItems.remove(model)
            this@PublishListPresenter.notifyModelChanged()
        }
    }

    private fun onPostTweetEvent(event: PostTweetEvent) {
        val draft = getDraftById(event.draftId)
        // Reposts get no local item. A missing draft does not return here; it yields an item built
        // from empty fields.
        if (draft?.content?.isRepost == true) {
            return
        }
        //排除重复添加的Items
        mModels.find { it is TrendPublishTweetViewModel && it.draftId == event.draftId }?.let {
            mModels.remove(it)
            localItems.remove(it)
            this@PublishListPresenter.notifyModelChanged()
        }
        val job = JobManager.getJob(event.jobId)
        //Job不存在时，直接添加发布失败状态的Item
        val isEmptyItem = job == null
        // A job id with no live job means the upload cannot report progress, so the item is shown
        // as failed (publishType -1).
        if (isEmptyItem) {
            addPublishingItem(draft, event.jobId, event.draftId)
        } else {
            val tweetBean = buildTweetBean(draft)
            // The current user's visibility setting overrides the draft's own public flag,
            // defaulting to public when no user is logged in.
            tweetBean.isPublic = UserManager2.getCurrentUser()?.isPublic ?: true
            val viewModel = TrendPublishTweetViewModel.publishStatusMapToTweetViewModel(tweetBean)
            viewModel?.apply {
                isLocalAddedItem = true
                jobId = event.jobId
                draftId = event.draftId
                publishType = 1
                //添加本地数据
                localItems.add(0, this)
                // Both lists get the new item at their front: localItems at index 0, and mModels
                // right after the headers.
                mModels.add(getNoMoreModel(), this)
                this@PublishListPresenter.notifyModelChanged()
                view?.hideLoading()
            }
            //更新发布进度
            job?.let {
                // The listener is attached even when viewModel is null; each callback checks for
                // null before using it.
                it.addListener(PublishItemCallback(viewModel))
            }
        }
    }

    /**
     * Same construction as the job branch of onPostTweetEvent, but marked failed and with no
     * listener attached.
     */
    private fun addPublishingItem(draft: TweetDraft?, jobId: Int, draftId: Long) {
        val tweetBean = buildTweetBean(draft)
        tweetBean.isPublic = UserManager2.getCurrentUser()?.isPublic ?: true
        val viewModel = TrendPublishTweetViewModel.publishStatusMapToTweetViewModel(tweetBean)
        viewModel?.apply {
            isLocalAddedItem = true
            this.jobId = jobId
            this.draftId = draftId
            publishType = -1
            //添加本地数据
            localItems.add(0, this)
            mModels.add(getNoMoreModel(), this)
            this@PublishListPresenter.notifyModelChanged()
            view?.hideLoading()
        }
    }

    /**
     * The draft timestamp is divided by 1000 to turn milliseconds into seconds, e.g. 1700000000123
     * becomes 1700000000; a null draft gives 0. The counters and flags are fixed values for a
     * tweet that has not been published yet.
     */
    private fun buildTweetBean(draft: TweetDraft?): TweetBean {
        return TweetBean(
                placeholderTweetId,
                draft?.userId,
                UserManager2.getCurrentUser(),
                draft?.content?.type,
                draft?.content?.allowComment ?: 1,
                draft?.content?.isPublic == 1,
                false,
                false,
                false,
                0,
                0,
                0,
                0,
                0,
                (draft?.timestamp ?: 0L) / 1000,
                draft?.content?.language,
                null,
                null,
                draft?.content?.text,
                convertImages(draft?.content?.images, draft),
                convertVideos(draft?.content?.videos, draft),
                null,
                null,
                null,
                null,
                0,
                true,
                null
        )
    }

    /**
     * Each video gets the draft's cover URL as its cover; an empty or null list gives an empty
     * list.
     */
    private fun convertVideos(videos: List<TweetDraft.Content.VideoInfo>?, draft: TweetDraft?): List<VideoRespBean> {
        val videoRespBeanList = arrayListOf<VideoRespBean>()
        videos?.forEach {
            videoRespBeanList.add(convertVideo(it, draft?.content?.getCoverUrl()))
        }
        return videoRespBeanList
    }

    /**
     * The duration is truncated by toInt, so any fractional part is dropped.
     */
    private fun convertVideo(model: TweetDraft.Content.VideoInfo, coverPath: String?): VideoRespBean {
        return VideoRespBean(
                model.width,
                model.height,
                model.contentType,
                coverPath,
                null,
                model.localPath,
                model.duration.toInt(),
                null,
                model.source,
                null,
                null
        )
    }

    /**
     * The cover URL is passed to every image, so convertImage's fallback to the local path applies
     * only when the draft has none.
     */
    private fun convertImages(images: List<TweetDraft.Content.ImageInfo>?, draft: TweetDraft?): List<ImageRespBean> {
        val arrayListImages = arrayListOf<ImageRespBean>()
        images?.forEach {
            arrayListImages.add(convertImage(it, draft?.content?.getCoverUrl()))
        }
        return arrayListImages
    }

    /**
     * When the draft has a coverUrl, every image shows it instead of its own local file.
     */
    private fun convertImage(model: TweetDraft.Content.ImageInfo, coverPath: String?): ImageRespBean {
        return ImageRespBean(
                _width = model.width,
                _height = model.height,
                contentType = model.contentType,
                thumbnailUrl = null,
                bgColor = null,
                url = coverPath ?: model.localPath
        )
    }

    /**
     * 本地发布Item插入的位置：最后一个TrendHeaderItem之后，没有则放在最前面
     */
    private fun getNoMoreModel(): Int {
        // With headers at indexes 0 and 1, this returns 2; with no headers it returns 0.
        val index = mModels.indexOfLast { it is TrendHeaderItem }
        return if (index == -1) 0 else index + 1
    }

    /**
     * Maps job events onto publishType: 1 on start, 2 while uploading, 3 on success, -1 on error,
     * and 0 three minutes after success. The view is redrawn after each change.
     */
    inner class PublishItemCallback(private val viewModel: TrendPublishTweetViewModel?) : PublishJobListener {

        override fun onStart(jobId: Int) {
            // Items already removed from mModels are ignored, so a dropped item is not redrawn.
            if (viewModel != null && mModels.contains(viewModel)) {
                viewModel.publishType = 1
                view?.showData(viewModel)
            }
        }

        override fun onProgress(jobId: Int, progress: Float) {
            if (viewModel != null && mModels.contains(viewModel)) {
                viewModel.publishType = 2
                // The job reports a fraction, which is scaled to a percentage: 0.42 becomes 42.0.
                viewModel.publishProcess = 100 * progress
                viewModel.isProcessSmooth = true
                view?.showData(viewModel)
            }
        }

        override fun onSuccess(jobId: Int, result: Any?) {
            // Results that are not a TweetBean are ignored, so the item keeps its last state.
            if (result is TweetBean && viewModel != null) {
                if (mModels.contains(viewModel)) {
                    viewModel.isProcessSmooth = true
                    viewModel.publishType = 3
                    viewModel.tweetBean = result
                    // Taking the server's tweetId lets onPostRefresh match this item to the tweet
                    // returned by a later refresh.
                    viewModel.tweetId = result.tweetId
                    //打点
                    TrendLogger.logUploadShare(page, source)
                    view?.showData(viewModel)
                    // Moving the item into publishingItems stops onPreRefresh from re-adding it,
                    // and onPostRefresh patches the server copy of the tweet instead.
                    if (localItems.contains(viewModel)) {
                        publishingItems.add(viewModel)
                        localItems.remove(viewModel)
                    }
                }
                //3分钟后自动隐藏
                addDisposable(Observable.timer(3, TimeUnit.MINUTES).compose(CacheTransformers.ioMain())
                        .subscribe(PublishDoneTimer(viewModel, result)))
            }
        }

        override fun onError(jobId: Int, error: Throwable?) {
            if (viewModel != null) {
                viewModel.publishType = -1
                view?.showData(viewModel)
            }
        }

        private inner class PublishDoneTimer(private val item: TrendPublishTweetViewModel, private val result: Any?) : Consumer<Long> {

            /**
             * Called once when the three-minute timer fires.
             */
            override fun accept(t: Long) {
                onTimerElapsed(t)
            }

            fun onTimerElapsed(elapsed: Long) {
                // The item is reset to publishType 0 only while it is still listed; otherwise the
                // timer has no effect.
                if (mModels.contains(item)) {
                    item.publishType = 0
                    view?.showData(item)
                }
            }
        }
    }

}
