/*
 * Publishes one picture post in the background: an intent carrying a PicassoModel is turned into
 * an UploadTask, the picture file is read, Base64-encoded and sent through the API service, and an
 * UploadCallback settles the result. UploadTaskManager's shared task list and EventBus events are
 * how the rest of the app sees progress: the task is added as publishing before any I/O, then
 * moved to failed or success. PicassoModelHolder keeps the model being published so the callback
 * can write the returned image id back onto it.
 */
package com.lorrenia.quasato.lofter.post.service

import android.app.IntentService
import android.content.Intent
import android.os.Parcelable
import android.util.Base64
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.event.PublishStateChangedEvent
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.placeholder.EmptyPlaceholder
import com.lorrenia.quasato.lofter.post.model.PicassoModel
import com.lorrenia.quasato.lofter.post.model.PublishImageModel
import com.lorrenia.quasato.publish.upload.UploadState
import com.lorrenia.quasato.publish.upload.UploadTask
import com.lorrenia.quasato.publish.upload.UploadTaskManager
import com.lorrenia.quasato.user.UserManager
import java.io.File
import java.io.IOException

/**
 * 帖子发布service
 */
class PicassoPostService : IntentService("PicassoPostService") {

    private val mHttpClient: HttpClient by lazy {
        QuasaToApplication.getApplicationComponent().provideApiClient() as HttpClient
    }

    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            when (it.action) {
                ACTION_POST -> {
                    // A missing extra makes getParcelableExtra return null, and the non-null cast
                    // then throws, so callers must always attach a PicassoModel.
                    val model = it.getParcelableExtra<Parcelable>(EXTRA_MODEL) as PicassoModel
                    uploadPost(model)
                }
            }
        }
    }

    private fun uploadPost(model: PicassoModel) {
        // Stored first so that UploadCallback.onSuccess can find the same model later and set its
        // imageId.
        PicassoModelHolder.set(model)
        // The task id is model.id, and UploadCallback updates state by model.id, so the two must
        // stay equal for the callback to reach this task.
        val task = UploadTask(model.id, UserManager.currentUserId,
                2, "-1", UploadState.STATE_PUBLISHING, model.picture)
        UploadTaskManager.getInstance().addTask(task)
        UploadTaskManager.getInstance().updateState(task.id, UploadState.STATE_PUBLISHING)
        EventBus.getInstance().post(PublishStateChangedEvent())
        val callback = UploadCallback(task, model)
        //获取图片宽高
        val size = BitmapUtils.getImageSize(model.picture)
        var width = 0
        var height = 0
        // When the size array has fewer than two entries, width and height go to the server as 0.
        if (size.size >= 2) {
            width = size[0]
            height = size[1]
        }
        // A read failure marks the task failed and announces it, then returns before any network
        // call, so the callback never runs in that case.
        val bytes = try {
            File(model.picture).readBytes()
        } catch (e: IOException) {
            LogUtils2.error(TAG, "read picture failed: ${e.message}")
            UploadTaskManager.getInstance().updateState(task.id, UploadState.STATE_PUBLISH_FAILED)
            EventBus.getInstance().post(PublishStateChangedEvent())
            return
        }
        // The whole file is held in memory and encoded with Base64.DEFAULT, which wraps lines; the
        // MIME type is sent as image/jpeg whatever the file holds.
        mHttpClient.getApiService().uploadImage(PublishImageModel(model.type, bytes
                .let { Base64.encodeToString(it, Base64.DEFAULT) }, "image/jpeg", model.description, width, height, model.location?.latitude, model.location?.longitude))
                .subscribe(callback)
    }

    /**
     * Only onFinish decides the final task state, from ApiSubscriber's isReceivedValue flag, so a
     * success that delivers no value still ends as failed.
     */
    class UploadCallback(private val task: UploadTask, private val model: PicassoModel) : ApiSubscriber<PictureModel>() {

        override fun onSuccess(data: PictureModel) {
            // If the holder is empty nothing is written there; a null id is stored on the model as
            // an empty string but on the task as null.
            PicassoModelHolder.get()?.imageId = data.id ?: ""
            task.imageId = data.id
        }

        override fun onFinish() {
            if (!isReceivedValue) {
                UploadTaskManager.getInstance().updateState(model.id, UploadState.STATE_PUBLISH_FAILED)
            } else {
                UploadTaskManager.getInstance().updateProgress(model.id, 100)
                UploadTaskManager.getInstance().updateState(model.id, UploadState.STATE_PUBLISH_SUCCESS)
                EventBus.getInstance().post(EmptyPlaceholder())
            }
            EventBus.getInstance().post(PublishStateChangedEvent())
        }

        /**
         * Errors are only logged here, because onFinish marks the task failed when no value
         * arrived.
         */
        override fun onApiError(code: Int, message: String) {
            LogUtils2.error(TAG, "code = $code, message = $message")
        }

        override fun onNetworkError() {
            LogUtils2.error(TAG, "onNetError")
        }

    }

    companion object {
        private const val EXTRA_MODEL = "extra.EXTRA_MODEL"
        private const val ACTION_POST = "post.service.action.POST"
        private const val TAG = "PicassoPostService"
    }
}
