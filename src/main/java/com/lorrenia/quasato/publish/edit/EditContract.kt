/*
 * Defines the contract between the publish edit screen and its presenter. The screen forwards
 * clicks and activity results to the Presenter. The Presenter drives the screen back through View
 * callbacks: loading state, hashtag and location display, and the final hand-offs to upload and
 * publish.
 */
package com.lorrenia.quasato.publish.edit

import android.app.Activity
import android.content.Intent
import com.lorrenia.common.location.LocationModel
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.publish.edit.collab.CoverSelectListener

interface EditContract {

    interface View : BaseView {
        fun startPublish(recordingId: String?, publishRecord: PublishRecordBean?)

        /**
         * The parameters are in the same order as UploadRecordingCoverService.start, which takes
         * the same values plus a Context.
         */
        fun startUpload(recordingId: String?, coverPath: String?, source: String?, songId: String?, changeCoverType: Int, isChangeCover: Boolean, needAddToMv: Boolean)

        fun startPublishRecording(recordingId: String?, publishRecord: PublishRecordBean?)

        fun showLoading()

        fun showHashtag(hashtag: CharSequence?)

        fun showLocation(locationModel: LocationModel?)

        fun hideLoading()

        fun finishEdit()
    }

    abstract class Presenter : BasePresenter<View>() {

        abstract fun setCoverSelectListener(listener: CoverSelectListener?)

        /**
         * Callers can check this before publishing to confirm that the launching intent supplied
         * the needed data.
         */
        abstract fun isContentValid(): Boolean

        abstract fun requestLocationPermission(activity: Activity)

        abstract fun logAtClick(activity: Activity)

        abstract fun logHashtagClick(activity: Activity)

        abstract fun onDescriptionClick(activity: Activity)

        /**
         * Receives every result of the screen's activities, including the location picker and the
         * description editor.
         */
        abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        abstract fun onPublishClicked()

        abstract fun onDoneClicked()

    }
}
