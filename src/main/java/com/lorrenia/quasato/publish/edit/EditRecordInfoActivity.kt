/*
 * Lets the user add a description, a location and a new cover to an existing recording, then sends
 * these updates and moves on to the invite-collab or share-record screen. The static start builds
 * the intent and passes the bean; onCreate reads it back; onViewReady wires the text and record
 * elements into the composer panel. Cover changes go through the camera or album, then a square
 * crop, and are kept in coverPath, coverSourceType and showCover. On send, publishRecording reads
 * the draft text off the main thread, uploads the cover first when needed, and only then calls
 * submitDescription.
 */
package com.lorrenia.quasato.publish.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import android.view.View
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.common.location.LocationModel
import com.lorrenia.common.view.dialog.ItemSelectDialog
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.HandlerUtils
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.BaseRxObserver
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.contentclassify.atuser.ui.AtUserActivity
import com.lorrenia.quasato.contentclassify.topic.search.ui.TopicSearchActivity
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.lofter.composer.ComposerManager
import com.lorrenia.quasato.lofter.composer.base.CompositeAttachment
import com.lorrenia.quasato.lofter.composer.draft.DraftConverter
import com.lorrenia.quasato.lofter.composer.record.RecordAttachment
import com.lorrenia.quasato.lofter.composer.record.RecordAttachmentHolder
import com.lorrenia.quasato.lofter.composer.text.TextElementProvider
import com.lorrenia.quasato.lofter.post.PostTrackLogger
import com.lorrenia.quasato.lofter.post.activity.PostComposeActivity
import com.lorrenia.quasato.publish.edit.location.UpdateRecordLocationActivity
import com.lorrenia.quasato.publish.upload.UploadTaskManager
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 编辑录音/合唱等信息的 activity
 */
class EditRecordInfoActivity : PostComposeActivity() {
    /**
     * Built on first use from the application component, so the HTTP client is only fetched when a
     * description update is sent.
     */
    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }
    /**
     * The recording being edited, read from the "bean" extra in onCreate; every later step reads
     * its ids, media type and cover from here.
     */
    private var publishRecord: PublishRecordBean? = null
    /**
     * Shows the record attachment and its cover; publishRecording asks it for the final cover
     * path.
     */
    var recordComposer: RecordAttachmentHolder? = null
        private set
    /**
     * Holds the camera output path from launchCamera until the camera result arrives, and later
     * the cropped image path. A non-blank value makes publishRecording upload a cover.
     */
    var coverPath: String? = null
    /**
     * Picks where both back and a finished send lead: the invite-collab screen when true, the
     * share-record screen otherwise.
     */
    private var chorusInvite: Boolean = false
    /**
     * 0 until a cover is picked, 1 after a camera shot, 2 after an album pick; passed as is to the
     * cover upload service.
     */
    var coverSourceType = 0
        private set
    /**
     * Set false by removing or clearing the cover and true again once a new photo comes back; sent
     * with the cover upload.
     */
    var showCover = true

    /**
     * Sets up the composer with a text element and the record element, whose cover tap opens the
     * cover options dialog.
     */
    override fun onViewReady() {
        val manager = ComposerManager()
        manager.registerElement(TextElementProvider())

        this.recordComposer = RecordAttachmentHolder()
        this.recordComposer?.onCoverClickListener = object : RecordAttachmentHolder.OnCoverClickListener {
            override fun onCoverClick() {
                KeyboardHelper.hideKeyboard(this@EditRecordInfoActivity)
                val mediaType = publishRecord?.mediaType
                // Only these video-like media types get the album option in the dialog.
                val showAlbum = listOf("video_native", "hook", "video_collab_invite", "video_collab_join", "video_freestyle").contains(mediaType)
                val listener: ItemSelectDialog.OnItemClickListener = object : ItemSelectDialog.OnItemClickListener {
                    override fun onTakePhoto() {
                        // The returned file path must be kept now, because the camera result (case
                        // 2 below) reads it back from coverPath.
                        coverPath = PhotoPickerUtil.launchCamera(this@EditRecordInfoActivity)
                    }

                    override fun onPickFromAlbum() {
                        PhotoPickerUtil.openAlbum(this@EditRecordInfoActivity)
                    }

                    override fun onEditCover() {
                        RecordCoverActivity.LAUNCHER.launch(this@EditRecordInfoActivity, publishRecord)
                    }

                    // Removing and clearing do the same thing here: hide the new cover and put the
                    // record element back on its old one.
                    override fun onRemoveCover() {
                        showCover = false
                        recordComposer?.restoreOldCover()
                    }

                    override fun onClearCover() {
                        showCover = false
                        recordComposer?.restoreOldCover()
                    }

                }
                // The third argument is chosen from two flags: with the old cover shown, "hook"
                // gives 0 and "audio_collab_join" gives 1; with it not shown, any type gives 0.
                ItemSelectDialog(this@EditRecordInfoActivity, ResourceUtils.getString(R.string.recording_publish_change_cover),
                        showAlbum, if (recordComposer?.isBackToOldCoverShown().isTrue()) (if (showAlbum) 0 else 1) else 0, listener)
            }

        }
        // Registered after the text provider, so the panel holds both elements once bound below.
        recordComposer?.let { manager.registerElement(it) }

        contentPanel?.bindComposerManager(manager)
        // Runs 500 ms later, after the panel is bound: "#" opens topic search and "@" puts an "@"
        // into the text; any other value does nothing.
        HandlerUtils.postDelayed(Runnable {
            intent?.getStringExtra("arg_action_text")?.let { ext ->
                when (ext) {
                    "#" -> {
                        onHashtagTyped()
                    }
                    "@" -> {
                        contentPanel?.insertText(ext)
                    }
                }
            }
        }, 500L)
    }

    /**
     * Caps the text at 280 characters, resets the counter and hides the image and list buttons,
     * since this screen only edits text, location and cover.
     */
    override fun onPanelReady() {
        setMaxLength(280)
        functionPanel?.setTextCount(0)

        // 不显示读取相册/图片按钮
        functionPanel?.setImageFunctionVisible(View.GONE)
        functionPanel?.setListVisible(View.GONE)

        // start below sets no such extra, so the model is null when launched that way and no
        // location is preset.
        val locationModel = intent?.getParcelableExtra<LocationModel>("arg_location_model")
        functionPanel?.setLocationModel(locationModel)
    }

    // The image function is hidden on this screen.
    override fun onImageClicked() {
    }

    override fun onSubmit() {
        KeyboardHelper.hideKeyboard(this)
        publishRecording()
    }

    override fun onHashtagTyped() {
        TopicSearchActivity.start(this, 111, "light")
    }

    override fun onAtTyped() {
        AtUserActivity.start(this, 222, "light")
    }

    override fun onLocationEnabled() {
        UpdateRecordLocationActivity.start(this, 999, functionPanel?.getLocationModel(), true)
    }

    /**
     * Reads the flags before the panel callbacks use them; a missing "isChorusInvite" extra counts
     * as false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        intent?.let { i ->
            chorusInvite = i.extras?.getBoolean("isChorusInvite") ?: false
            publishRecord = i.extras?.getParcelable("bean")
        }
    }

    /**
     * Runs on every resume, including the return from the crop, location, topic or user screens
     * opened here, and clears the typed text each time.
     */
    override fun onResume() {
        super.onResume()
        contentPanel?.clearTextContent()
    }

    override fun onPause() {
        KeyboardHelper.hideKeyboard(this)
        super.onPause()
    }

    /**
     * 发布录音
     */
    private fun publishRecording() {
        // Without a draft there is nothing to send, so the screen just closes.
        val attachment = contentPanel?.getDraftAttachment()
        if (attachment == null) {
            finish()
        } else {
            PostTrackLogger.logPostMedia(getPage(), source, "send_btn", "record", null)
            // Receives the final cover path. It stores it on the bean and the upload task, then
            // starts the upload service. When the stream ends or fails, it still sends the
            // description, so a cover error never blocks the text.
            val titleSubscriber = object : BaseRxObserver<String>() {

                override fun onNext(path: String) {
                    showLoading()
                    publishRecord?.coverImage = path
                    updateUploadCover(path)
                    // Passes whether the old cover is shown and showCover, so the service can tell
                    // a new cover from a restored or hidden one.
                    UploadRecordingCoverService.start(this@EditRecordInfoActivity, publishRecord?.recordingId, path, source, publishRecord?.songId, coverSourceType, recordComposer?.isBackToOldCoverShown().isTrue(), showCover)
                }

                // Uses the description field and not the stream value, because this stream carries
                // the cover path.
                override fun onComplete() {
                    hideLoading()
                    submitDescription(description)
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    submitDescription(description)
                }
            }

            // Receives the draft text on the main thread and decides whether the cover must be
            // uploaded before the text.
            val textSubscriber = object : io.reactivex.observers.DisposableObserver<String>() {
                override fun onNext(text: String) {
                    // A cover is uploaded if the user picked a new one or the media type is in
                    // this list. For example, "audio_collab_join" with no new cover still goes
                    // through the upload, while a plain audio type with blank coverPath sends the
                    // text at once.
                    if (coverPath.isNullOrBlank().not() || publishRecord?.mediaType in listOf("audio_collab_join", "video_collab_invite", "video_native", "hook", "video_freestyle", "video_collab_join")) {
                        recordComposer?.getCoverPath()?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                ?.doOnNext { path -> RecordingRepository.getInstance().setRecordingPath(publishRecord?.recordingId, path) }
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe(titleSubscriber)
                        // Registered so the cover chain is disposed with the screen's other
                        // subscriptions.
                        addDisposable(titleSubscriber.disposable)
                    } else {
                        submitDescription(text)
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

            }
            // Runs on the IO thread through the transformer. It stores the text in description for
            // the cover branch and emits "" for a null text, because a stream cannot carry null.
            attachment.map { attachment ->
                description = DraftConverter.getText(attachment)
                return@map description ?: ""
            }
                    .compose(CacheTransformers.getIoMainTransformer())
                    .subscribe(textSubscriber)
            addDisposable(textSubscriber)
        }
    }

    /**
     * Does not call super, so back never just closes this screen; it goes where a finished send
     * would.
     */
    override fun onBackPressed() {
        if (chorusInvite) {
            ActivityJumpUtil.openInviteCollab(this, publishRecord?.recordingId, publishRecord)
        } else {
            ActivityJumpUtil.openShareRecord(this, publishRecord?.recordingId, publishRecord)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The camera gives no data uri, so the path saved from launchCamera is cropped; an
                // empty path skips the crop.
                2 -> {
                    if (!TextUtils.isEmpty(coverPath)) {
                        showCover = true
                        coverSourceType = 1
                        FileUtils2.getFileUri(coverPath)?.let { uri ->
                            val cropIntent = CropImage.activity(uri).setMaxZoom(1).setAspectRatio(1, 1).setRequestedSize(640, 640).getIntent(this)
                            startActivityForResult(cropIntent, 203)
                        }
                    }
                }
                // An album pick returns its uri in data; a missing intent or uri ends the handling
                // with no change.
                1 -> {
                    data ?: return
                    val uri = data.data ?: return
                    showCover = true
                    coverSourceType = 2
                    val cropIntent = CropImage.activity(uri).setMaxZoom(1).setAspectRatio(1, 1).setRequestedSize(640, 640).getIntent(this)
                    startActivityForResult(cropIntent, 203)
                }
                // The cropped file's path becomes the cover, both for the upload check in
                // publishRecording and on the record element.
                203 -> {
                    val result = CropImage.getActivityResult(data)
                    val path = result.uri?.path
                    if (!TextUtils.isEmpty(path)) {
                        coverPath = path
                        applyCover(path)
                    }

                }
                // The location screen started with request 999 may return a "cover_path" extra,
                // which is used as the cover the same way.
                999 -> {
                    val coverPath = data?.getStringExtra("cover_path")
                    if (!TextUtils.isEmpty(coverPath)) {
                        this.coverPath = coverPath
                        applyCover(coverPath)
                    }
                }
            }
        }
    }

    /**
     * A null path falls back to the bean's current cover, then to "".
     */
    private fun applyCover(path: String?) {
        recordComposer?.setCoverUrl(path ?: publishRecord?.coverImage ?: "")
    }

    /**
     * Written on the IO thread by the text map and read on the main thread by the cover subscriber
     * once the upload stream ends.
     */
    var description: String? = null


    /**
     * Points the matching upload task, found by the bean's database id, at the new cover; with no
     * bean or no task nothing changes.
     */
    private fun updateUploadCover(coverPath: String) {
        publishRecord?.let { record ->
            UploadTaskManager.getInstance().getTask(record.recordingDbId)?.let { task ->
                task.coverPath = coverPath
            }
        }

    }

    /**
     * Sends the text and location as one update, then moves on; when there is nothing to send it
     * moves on at once.
     */
    private fun submitDescription(text: String?) {
        // Both must be empty to skip the request: "" text with a location set still sends an
        // update.
        if (text.isNullOrEmpty() && functionPanel?.getLocationModel() == null) {
            if (chorusInvite) {
                ActivityJumpUtil.openInviteCollab(this@EditRecordInfoActivity, publishRecord?.recordingId, publishRecord)
            } else {
                ActivityJumpUtil.openShareRecord(this@EditRecordInfoActivity, publishRecord?.recordingId, publishRecord)
            }
        } else {

            showLoading()

            // Only success moves on; an API error shows a toast and a network error only hides the
            // loading, so the user stays here and can send again.
            val subscriber = object : ApiSubscriber<ApiResponse>() {

                override fun onSuccess(model: ApiResponse) {
                    hideLoading()
                    if (chorusInvite) {
                        ActivityJumpUtil.openInviteCollab(this@EditRecordInfoActivity, publishRecord?.recordingId, publishRecord)
                    } else {
                        ActivityJumpUtil.openShareRecord(this@EditRecordInfoActivity, publishRecord?.recordingId, publishRecord)
                    }
                }

                override fun onFinish() {

                }

                override fun onApiError(code: Int, message: String) {
                    ToastUtils.showShort(R.string.failed_description)
                    hideLoading()
                }

                override fun onNetworkError() {
                    hideLoading()
                }

            }

            val bean = com.lorrenia.quasato.bean.RequestBean.LocationBean()
            // The update is keyed by smId, looked up from the repository by recording id; if none
            // is found, smId stays null.
            val recording = RecordingRepository.getInstance().findRecordingByRecordId(publishRecord?.recordingId)
            bean.smId = recording?.smId
            bean.description = text

            // Coordinates and name are only set when a location is chosen; a null name is sent as
            // "".
            functionPanel?.getLocationModel()?.let { it ->
                bean.latitude = it.latitude
                bean.longitude = it.longitude
                bean.location = (it.name ?: "").toString()
            }


            // Sends the request on the IO thread and handles the result on the main thread.
            mHttpClient.getApiService().updateRecordingDesc(bean).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)

            addDisposable(subscriber.disposable)
        }


    }

    override fun getPage(): String {
        return "post_edit_recording"
    }

    /**
     * Adds the last entrance index to this page's tracking parameters.
     */
    override fun getPageParams(): MutableMap<String, Any> {
        val params = ArrayMap<String, Any>()
        params["index"] = PostTrackLogger.lastEntranceIndex
        return params
    }

    companion object {
        /**
         * The record attachment carries duration, score as text, song name, media type and the
         * bean, so the panel can draw the recording. The "bean" and "isChorusInvite" extras are
         * what onCreate reads back.
         */
        fun start(activity: Context, chorusInvite: Boolean, publishRecordBean: PublishRecordBean) {
            val intent = Intent(activity, EditRecordInfoActivity::class.java)
            val composite = CompositeAttachment()
            composite.addAttachment(RecordAttachment().apply {
                duration = publishRecordBean.duration
                score = publishRecordBean.score.toString()
                // The recording id and cover image travel inside the bean.
                songName = publishRecordBean.songName
                type = publishRecordBean.mediaType
                bean = publishRecordBean
            })
            intent.putExtra("composite_attachment", composite)
            intent.putExtra("arg_right_button_text", ResourceUtils.getString(R.string.send))
            intent.putExtra("arg_title", ResourceUtils.getString(R.string.post))
            intent.putExtra("isChorusInvite", chorusInvite)
            intent.putExtra("bean", publishRecordBean)
            activity.startActivity(intent)
        }

    }


}
