/*
 * Drives a compose screen for a captured video or image post, built from a composite attachment
 * and capture info passed in the Intent. setIntent must run first: it fills captureInfo and
 * attachment, pushes each attachment to the view, restores cached topic and location, and records
 * a snapshot that canPost later compares against the current state. Topic, location and cover
 * changes only update presenter fields and the view until one of the two draft paths runs.
 * applyTitleStyle and applyContentStyle both save the capture info and a TweetDraft on the IO
 * thread; the first stops after saving, the second hands the draft to a publish task. submit
 * writes the editable state to the disk cache that setIntent reads back.
 */
package com.lorrenia.quasato.lofter.post.capture

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import com.google.gson.reflect.TypeToken
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoCoverModel
import com.lorrenia.common.location.LocationModel
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.event.PostTweetWithTopicEvent
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.base.CompositeAttachment
import com.lorrenia.quasato.lofter.composer.draft.DraftConverter
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment
import com.lorrenia.quasato.lofter.composer.location.LocationAttachment
import com.lorrenia.quasato.lofter.composer.text.TextAttachment
import com.lorrenia.quasato.lofter.composer.topic.TopicAttachment
import com.lorrenia.quasato.lofter.composer.video.VideoAttachment
import com.lorrenia.quasato.lofter.post.CapturePostPrefs
import com.lorrenia.quasato.lofter.post.contract.PostComposeContract
import com.lorrenia.quasato.lofter.post.model.CapturePostSaveData
import com.lorrenia.quasato.publish.edit.location.UpdateRecordLocationActivity
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.tweet.publish.TweetPublishTask
import com.lorrenia.quasato.tweet.publish2.TweetPublishHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class CapturePostPresenter : PostComposeContract.PostComposePresenter() {

    override fun getViewClass(): Class<*>? =
        PostComposeContract.PostComposeView::class.java

    /**
     * Current topic, replaced by an intent attachment, a cached save, a PostTweetWithTopicEvent or
     * setTopic, and copied into the draft content.
     */
    private var topic: TopicModel? = null
    /**
     * Current location, built from a LocationAttachment with its Float coordinates widened to
     * Double; they are narrowed back to Float when written into the draft or the cache.
     */
    private var location: LocationModel? = null
    /**
     * Composite attachment from the Intent; buildDraftObservable changes it in place (originId,
     * media ids, text) before converting it to a draft.
     */
    private var attachment: CompositeAttachment? = null
    private var captureInfo: CaptureInfo? = null
    /**
     * Text, topic, location and cover joined at setup by buildSnapshot; canPost returns false
     * while the current values still join to the same string.
     */
    private var snapshot: String? = null
    /**
     * Becomes the draft's saveToAlbum flag; seeded from CapturePostPrefs here and kept in step
     * with it by setPublic.
     */
    private var autoSave: Boolean = true

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        captureInfo = intent?.getParcelableExtra("capture_info")
        // Reading the persisted preference here applies a value set through setPublic in an
        // earlier session.
        CapturePostPrefs.isSaveToAlbum.let {
            autoSave = it
            view?.setAnonymous(it)
        }
        attachment =
            intent?.getParcelableExtra("composite_attachment")
        // attachments are looked up by their type id
        val topicAttachment =
            attachment?.getAttachment(9) as TopicAttachment?
        val locationAttachment =
            attachment?.getAttachment(7) as LocationAttachment?
        val textAttachment =
            attachment?.getAttachment(1) as TextAttachment?
        val imageAttachment =
            attachment?.getAttachment(2) as ImageAttachment?
        val videoAttachment =
            attachment?.getAttachment(4) as VideoAttachment?

        textAttachment?.let {
            view?.setTitleText(it.getHint())
            view?.setTitleError(it.getContent())
        }
        imageAttachment?.let {
            view?.showImages(it.imageList)
        }
        videoAttachment?.let {
            view?.showVideo(it.videoList?.getOrNull(0))
        }
        // Only the name and coordinates are carried over; the other LocationModel fields stay
        // null.
        locationAttachment?.let { attachment ->
            location = LocationModel(null,
                attachment.name, null,
                attachment.latitude?.toDouble(),
                attachment.longitude?.toDouble(),
                null
            )
            view?.showLocation(location)
        }
        topicAttachment?.let {
            setTopic(it.topic)
        }

        // Topics chosen elsewhere arrive through this event and replace the current topic; the
        // subscription is registered with addDisposable, like the draft callbacks.
        addDisposable(EventBus.getInstance().observe(PostTweetWithTopicEvent::class.java)
            .subscribe {
                setTopic(it.topic)
                EventBus.getInstance().remove(PostTweetWithTopicEvent::class.java)
            })

        // Only the characters of the parsed result reach the snapshot, because
        // StringBuilder.append keeps no spans.
        val parsedTextContent =
            HashTagHelper.parseTags(textAttachment?.getContent(), App.INSTANCE,
                HashTagHelper.DEFAULT_NORMAL_COLOR,
                HashTagHelper.DEFAULT_PRESSED_COLOR)
        // The snapshot is taken before the cached save below is applied, so a restored topic or
        // location that differs from the intent's counts as a change in canPost.
        snapshot = buildSnapshot(parsedTextContent,
            topicAttachment?.topic?.name,
            locationAttachment?.name,
            videoAttachment?.videoList?.getOrNull(0)?.coverPath)

        // The cached save is applied only when the Intent is not marked is_from_draft; a missing
        // extra counts as not from a draft.
        if (intent?.getBooleanExtra("is_from_draft", false) != true) {
            // Reads the JSON that submit wrote; a missing cache entry yields null, so the restore
            // is skipped.
            GsonProvider.getGson().fromJson<CapturePostSaveData>(
                DiskCache.getInstance().get(App.INSTANCE, KEY_CACHE),
                object : TypeToken<CapturePostSaveData>() {}.type
            )?.run {
                view?.setTitleError(text)
                // Inside run, topic, text and locationAttachment resolve to the saved data's
                // properties, not the presenter's fields.
                setTopic(topic)
                this.locationAttachment?.let {
                    location = LocationModel(null,
                        it.name, null,
                        it.latitude?.toDouble(),
                        it.longitude?.toDouble(),
                        null
                    )
                    setLocation(location)
                }
            }
        }
    }

    /**
     * The cover path goes onto the first video of the attachment, which feeds the draft, and into
     * captureInfo, which canPost reads; so a new cover path makes canPost return true.
     */
    override fun setVideoCover(coverInfo: CaptureVideoCoverModel) {
        val videoCover = coverInfo.pictureItemInfo?.outputPath
        (attachment?.getAttachment(4) as VideoAttachment?)
            ?.videoList?.getOrNull(0)?.coverPath = videoCover
        view?.setContentText(videoCover)
        captureInfo?.videoInfo?.cover = coverInfo
    }

    override fun setTopic(topic: TopicModel?) {
        this.topic = topic
        view?.setContentError(this.topic?.name)
    }

    override fun getTopic(): TopicModel? = topic

    override fun getCaptureInfo() = captureInfo

    /**
     * A location chosen in the picker is stored and shown here, but reaches the draft or cache
     * only when buildDraftObservable or submit runs.
     */
    override fun setLocation(locationModel: LocationModel?) {
        this.location = locationModel
        view?.showLocation(locationModel)
    }

    /**
     * The current location is handed to the picker as its starting value.
     */
    override fun openPicker(activity: Activity, requestCode: Int, isWhite: Boolean) {
        UpdateRecordLocationActivity.start(activity, requestCode, location, isWhite)
    }

    /**
     * Saves the post as a draft without publishing: on success it shows the saved-draft tip and
     * clears the view. If buildDraftObservable returns null, nothing happens and no loading is
     * shown.
     */
    override fun applyTitleStyle(textContent: Spannable) {
        buildDraftObservable(textContent)?.apply {
            view?.showLoading()
            val callback = object : DisposableObserver<TweetDraft>() {
                override fun onNext(t: TweetDraft) {
                    ToastUtils.showShort(R.string.capture_post_save_draft_success_tips)
                    view?.hideLoading()
                    view?.clearContent()
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    view?.hideLoading()
                    ToastUtils.showShort(R.string.tip_unknown_error)
                }
            }
            // The observer is registered with addDisposable after subscribing, as the event-bus
            // subscription is.
            subscribe(callback)
            addDisposable(callback)
        }
    }

    override fun applyContentStyle(textContent: Spannable) {
        // Checked before any work, so no capture info or draft is saved when publishing cannot
        // start.
        if (!TweetPublishHelper.canStartPublish()) {
            ToastUtils.showLong(R.string.publish_tip_duplicate)
            return
        }
        buildDraftObservable(textContent)?.apply {
            view?.showLoading()
            val callback = object : DisposableObserver<TweetDraft>() {
                override fun onNext(result: TweetDraft) {
                    view?.hideLoading()
                    // The saved draft becomes a publish task. When SendBindHelper.send returns
                    // true, its job id and the draft id go to the view; otherwise only an error
                    // tip shows.
                    val publishTask = TweetPublishTask(result)
                    if (SendBindHelper.send(publishTask)) {
                        view?.setVideoSegment(publishTask.jobId, result.draftId)
                        view?.clearContent()
                    } else {
                        ToastUtils.showShort(R.string.tip_unknown_error)
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    view?.hideLoading()
                    ToastUtils.showShort(R.string.tip_unknown_error)
                }
            }
            subscribe(callback)
            addDisposable(callback)
        }
    }

    /**
     * Returns null when setIntent supplied no captureInfo or attachment. Otherwise the callable
     * runs on the IO scheduler and results arrive on the main thread; an error thrown inside, from
     * a null capture id, a null draft or a failed save, reaches the observer's onError.
     */
    private fun buildDraftObservable(textContent: Spannable): Observable<TweetDraft>? =
        if (captureInfo != null && attachment != null) {
            Observable.fromCallable {
                /**
                 * 保存视频信息
                 */
                val id = CaptureFacade.saveCaptureInfo(captureInfo!!, attachment?.originId)
                    ?: error("Save capture info error")
                // Storing the returned id as originId means the next call passes it back to
                // saveCaptureInfo.
                attachment?.originId = id

                /**
                 * 替换底层附件的 media id
                 */
                val imageAttachment =
                    attachment?.getAttachment(2) as ImageAttachment?
                imageAttachment?.imageList?.forEach {
                    // Every image and video in the attachment is pointed at the saved capture id.
                    it.mediaId = id
                }
                val videoAttachment =
                    attachment?.getAttachment(4) as VideoAttachment?
                videoAttachment?.videoList?.forEach {
                    it.secondaryBgmId = id
                }

                // The current editor text is turned into a text attachment and added to the
                // composite before conversion.
                attachment?.addAttachment(DraftConverter.fromSpannable(textContent))
                DraftConverter.toTweetDraft(attachment)?.apply {
                    content?.let {
                        // Presenter state overrides whatever location, topic and album flag the
                        // conversion produced; a null location leaves all three place fields null.
                        it.latitude = this@CapturePostPresenter.location?.latitude?.toFloat()
                        it.longitude = this@CapturePostPresenter.location?.longitude?.toFloat()
                        it.place = this@CapturePostPresenter.location?.name?.toString()
                        it.topic = this@CapturePostPresenter.topic
                        it.saveToAlbum = this@CapturePostPresenter.autoSave
                    }
                    // A false result from save becomes an error, so the observer reports failure
                    // rather than success.
                    if (!save()) {
                        error("failed to save draft to db")
                    }
                } ?: throw IllegalArgumentException("attachment map to draft, return null")
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } else null

    override fun canPost(): Boolean {
        val cover =
            captureInfo?.videoInfo?.cover?.pictureItemInfo?.outputPath
        // True when the text, topic, location or cover path differs from the one at setup. For
        // example, cover "a.jpg" at setup and a new cover "b.jpg" give true; null counts as "".
        return snapshot != buildSnapshot(
            view?.getEditableText(),
            topic?.name,
            location?.name,
            cover)
    }

    override fun submit() {
        // The text goes through DraftConverter, as on the draft path, so the cache holds the
        // converted content rather than the raw editable.
        val text = DraftConverter.fromSpannable(view?.getEditableText()).getContent()
        // A null location still produces a LocationAttachment with null fields, which setIntent
        // later restores as a LocationModel with a null name and null coordinates.
        val savedLocation = LocationAttachment(location?.latitude?.toFloat(),
            location?.longitude?.toFloat(),
            location?.name?.toString())
        CapturePostSaveData(text, savedLocation,
            topic).let { data ->
            DiskCache.getInstance()
                .put(App.INSTANCE, KEY_CACHE, GsonProvider.getGson().toJson(data))
        }
    }

    /**
     * The change applies to the next draft built and, through CapturePostPrefs, to the next
     * setIntent.
     */
    override fun setPublic(isPublic: Boolean) {
        autoSave = isPublic
        CapturePostPrefs.isSaveToAlbum = isPublic
    }

    companion object {
        private const val KEY_CACHE = "key_capture_post"
    }

    /**
     * Joins the four values with newlines into one comparable string; for example, text "hi", no
     * topic, location "Park" and cover "c.jpg" give "hi\n\nPark\nc.jpg".
     */
    private fun buildSnapshot(
        textContent: CharSequence?,
        topicContent: CharSequence?,
        locationContent: CharSequence?,
        videoCover: String?
    ): String = StringBuilder().apply {
        // Null becomes "", so no value and an empty one compare equal.
        append(textContent ?: "").append('\n')
        append(topicContent ?: "").append('\n')
        append(locationContent ?: "").append('\n')
        append(videoCover ?: "")
    }.toString()

}
