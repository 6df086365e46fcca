/*
 * Holds the state of one publish edit session and runs the steps that finish it. setIntent must
 * run first, because it supplies the recording id, the chorus flag and the PublishRecordBean that
 * later steps read. Activity results then fill in the description, hashtag, mentioned friends and
 * location. onPublishClicked leads to publishRecord. When the cover changed, publishCover first
 * hands the new cover to the view for upload and then continues. Otherwise the presenter continues
 * at once. Both paths reach finishOrUpdateDesc, which either finishes directly or first sends the
 * description and location to the server.
 */
package com.lorrenia.quasato.publish.edit

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.lorrenia.common.location.LocationModel
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.rx.SimpleObserver
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.bean.RequestBean.LocationBean
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.magicad.MagicAdManager
import com.lorrenia.quasato.manager.PromoteIntentHolder
import com.lorrenia.quasato.publish.analytics.PublishAnalytics
import com.lorrenia.quasato.publish.edit.collab.CoverSelectListener
import com.lorrenia.quasato.publish.edit.location.UpdateRecordLocationActivity
import com.lorrenia.quasato.publish.upload.UploadTaskManager
import com.lorrenia.quasato.user.model.UserModel
import com.tbruyelle.rxpermissions2.RxPermissions

class PublishEditPresenter : EditContract.Presenter() {

    /**
     * Fetched on first use; only updateDescription calls the API with it.
     */
    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }

    private var recordingId: String? = null
    /**
     * Selects startPublish over startPublishRecording in finishWithResult.
     */
    private var isChorusInvite: Boolean = false
    private var publishRecord: PublishRecordBean? = null
    /**
     * Filled from the description editor result and read only by reportFriends.
     */
    private var friendList: ArrayList<UserModel>? = null
    private var mentionBuilder: StringBuilder? = null
    /**
     * Set by handleLocationResult and passed to the location picker as the current selection when
     * it is reopened.
     */
    private var location: LocationModel? = null
    private var coverSelectListener: CoverSelectListener? = null
    /**
     * A non-empty description, or a non-null location, makes finishOrUpdateDesc call the server
     * before finishing.
     */
    private var description: String? = null

    private var hashtag: String? = null

    override fun getViewClass(): Class<*> {
        return EditContract.View::class.java
    }

    override fun setCoverSelectListener(listener: CoverSelectListener?) {
        coverSelectListener = listener
    }

    override fun isContentValid(): Boolean = !recordingId.isNullOrEmpty() && publishRecord != null

    /**
     * A null intent keeps whatever values were set before.
     */
    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        if (intent != null) {
            recordingId = intent.getStringExtra("recordingId")
            isChorusInvite = intent.getBooleanExtra("isChorusInvite", false)
            publishRecord = intent.getParcelableExtra("bean")
        }
    }

    /**
     * The default hashtag appears only when the record's song id is non-empty and equals the
     * promoted channel. For example, a stored tag of "summer" is shown as "#summer". An empty tag
     * shows nothing.
     */
    override fun markStarted() {
        super.markStarted()
        if (!publishRecord?.songId.isNullOrEmpty() && publishRecord?.songId == PromoteIntentHolder.getChannel()) {
            val tag = PromoteIntentHolder.getDefaultHashtag()
            if (!tag.isNullOrEmpty()) {
                getView()?.showHashtag(String.format("#%s", tag))
            }
        }
    }

    /**
     * Ads are prefetched when the view attaches, so they can be ready by the time publishing
     * finishes.
     */
    override fun attachView(view: EditContract.View?) {
        super.attachView(view)
        MagicAdManager.getInstance().prefetchAds(ResourceUtils.getInteger(R.integer.mid_publish))
        val currentPage = StateManager.getInstance().sourceName
        PublishAnalytics.logEditStart(currentPage)
    }

    /**
     * requestEach emits one result for the single permission. If granted, the picker opens with
     * request code 999, which handleActivityResult routes to handleLocationResult. If denied with
     * no rationale to show, the usual sign that the user chose not to be asked again, system
     * settings open instead. A plain denial does nothing.
     */
    override fun requestLocationPermission(activity: Activity) {
        RxPermissions(activity).requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { permission ->
            if (permission.granted) {
                UpdateRecordLocationActivity.start(activity, 999, this.location, false)
            } else if (!permission.shouldShowRequestPermissionRationale) {
                PermissionUtils.openPermissionSettings(activity, 0)
            }
        }
    }

    override fun logAtClick(activity: Activity) {
        EventLogger.getInstance().trackClick(StateManager.getInstance().topPageName, "at", StateManager.getInstance().sourceName, null)
    }

    override fun logHashtagClick(activity: Activity) {
        EventLogger.getInstance().trackClick(StateManager.getInstance().topPageName, "hashtag", StateManager.getInstance().sourceName, null)
    }

    override fun onDescriptionClick(activity: Activity) {
    }

    /**
     * Any result other than RESULT_OK is ignored, so cancelling keeps the earlier description and
     * location.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> handleActivityResult(requestCode, data)
            else -> {
            }
        }
    }

    private fun handleActivityResult(requestCode: Int, data: Intent?) {
        when (requestCode) {
            // edited description, mentioned friends and location
            998 -> {
                // The builder is reset even when no data came back.
                mentionBuilder = StringBuilder()
                if (data != null) {
                    description = data.getStringExtra("MSG")
                    // The hashtag is derived from the new description, so it is replaced every
                    // time the description is edited.
                    hashtag = HashTagHelper.wrapTopicTags(description)
                    getView()?.showHashtag(hashtag)
                    // The key is the package name plus ".FRIEND_LIST", for example
                    // "com.example.app.FRIEND_LIST".
                    friendList = data.getParcelableArrayListExtra(String.format("%s%s", App.INSTANCE.packageName, ".FRIEND_LIST"))
                    handleLocationResult(data)
                }
            }
            // location picker result
            999 -> {
                handleLocationResult(data)
            }
        }
    }

    /**
     * A null intent leaves the location as it was. An intent without the "selected_location" extra
     * clears it to null and shows that null.
     */
    private fun handleLocationResult(data: Intent?) {
        if (data != null) {
            location = data.getParcelableExtra("selected_location")
            getView()?.showLocation(location)
        }
    }

    override fun onPublishClicked() {
        val sourceName = StateManager.getInstance().sourceName
        PublishAnalytics.logEditDone(sourceName)
        publishRecord()
    }

    /**
     * Done follows the same path as publish, so both log the edit-done event.
     */
    override fun onDoneClicked() {
        onPublishClicked()
    }

    private fun publishRecord() {
        // A changed cover goes through publishCover, which continues asynchronously once the cover
        // path stream ends or fails.
        if (coverSelectListener?.isCoverChanged().isTrue()) {
            publishCover()
        } else {
            // For collab invites, the current photo path is written into the pending upload task.
            // This is loaded on the IO thread and delivered on the main thread. It does not hold
            // up finishing, which continues below without waiting for it. Errors are ignored.
            if (publishRecord?.mediaType == "audio_collab_invite") {
                coverSelectListener?.getPhotoPathObservable()?.compose<String>(CacheTransformers.getIoMainTransformer())?.subscribeWith(object : io.reactivex.observers.DisposableObserver<String>() {
                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(coverPath: String) {
                        uploadCover(coverPath)
                    }

                    override fun onComplete() {
                    }
                })?.let(::addDisposable)
            }
            val sourceName = StateManager.getInstance().sourceName
            // Logged with a fixed success flag and type 4 whenever the cover was not changed.
            PublishAnalytics.logChangeCoverResult(sourceName, recordingId, publishRecord?.songId, true, 4)
            finishOrUpdateDesc()
        }
    }

    /**
     * For example, a location with no description still sends the update, with a null description.
     * Only when both are absent does the screen finish without a request.
     */
    private fun finishOrUpdateDesc() {
        if (description.isNullOrEmpty() && location == null) {
            finishWithResult()
        } else {
            updateDescription()
        }
    }

    /**
     * Order matters here. Loading is shown first. On the IO thread, each emitted path is saved as
     * the recording path in RecordingRepository. On the main thread, the path becomes the record's
     * cover and is copied into the upload task, and the view is told to upload it. Completion and
     * error both hide loading and continue to finishOrUpdateDesc, so a failed cover read does not
     * block publishing.
     */
    private fun publishCover() {
        getView()?.showLoading()
        coverSelectListener?.getPhotoPathObservable()?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.doOnNext { it -> RecordingRepository.getInstance().setRecordingPath(recordingId, it) }?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())?.subscribeWith(object : SimpleObserver<String>() {
            override fun onError(e: Throwable) {
                getView()?.hideLoading()
                finishOrUpdateDesc()
            }

            override fun onNext(coverPath: String) {
                publishRecord?.coverImage = coverPath
                uploadCover(coverPath)
                // Falls back to type 2 when no listener is set.
                val changeCoverType = coverSelectListener?.getChangeCoverType() ?: 2
                val needAddToMv = coverSelectListener?.needAddToMv().isTrue()
                getView()?.startUpload(recordingId, coverPath, StateManager.getInstance().sourceName, publishRecord?.songId, changeCoverType, true, needAddToMv)
            }

            override fun onComplete() {
                getView()?.hideLoading()
                finishOrUpdateDesc()
            }
        })?.let { addDisposable(it.getDisposable()) }
    }

    /**
     * The task is changed only when the record has a database id and UploadTaskManager holds a
     * task for it; otherwise nothing happens.
     */
    private fun uploadCover(coverPath: String) {
        val dbId = publishRecord?.recordingDbId
        dbId?.let { id ->
            val recordTask = UploadTaskManager.getInstance().getTask(id)
            recordTask?.coverPath = coverPath
        }
    }

    /**
     * Friend events are logged before the request, whatever its outcome. Success finishes the
     * screen. An API error shows a toast, and a network error only hides loading. In both error
     * cases the editor stays open, and publishing can be tried again.
     */
    private fun updateDescription() {
        reportFriends()
        getView()?.showLoading()
        val subscriber = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(response: ApiResponse) {
                getView()?.hideLoading()
                finishWithResult()
            }

            override fun onApiError(code: Int, message: String) {
                ToastUtils.showShort(R.string.failed_description)
                getView()?.hideLoading()
            }

            override fun onNetworkError() {
                getView()?.hideLoading()
            }

            override fun onFinish() {

            }
        }

        val req = LocationBean()
        // smId is null when the repository has no recording for this id. The request is still
        // sent.
        req.smId = RecordingRepository.getInstance().findRecordingByRecordId(recordingId)?.smId
        req.description = description
        location?.let {
            req.latitude = it.latitude
            req.longitude = it.longitude
            // A location without a name is sent as an empty string.
            req.location = (it.name ?: "").toString()
        }

        mHttpClient.apiService
                .updateRecordingDesc(req)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

    /**
     * Logs one "write" event per mentioned friend, each carrying that friend's id as target_id and
     * the recording id.
     */
    private fun reportFriends() {
        friendList?.forEach {
            EventLogger.getInstance().logEvent(StateManager.getInstance().topPageName, "write", "content",
                    StateManager.getInstance().sourceName, MapUtils.toMap("target_id", it.userID,
                    "recording_id", recordingId))
        }
    }

    /**
     * The view always gets finishEdit after being told which publish flow to start.
     */
    private fun finishWithResult() {
        if (isChorusInvite) {
            getView()?.startPublish(recordingId, publishRecord)
        } else {
            getView()?.startPublishRecording(recordingId, publishRecord)
        }
        getView()?.finishEdit()
    }
}
