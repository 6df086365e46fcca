/*
 * Declares the two sides of post composing. The presenter exposes capture info, topic, location,
 * visibility, video cover and text styling, and drives submission. The view renders what the
 * presenter pushes to it: title, content, video segment, location, images or video, field errors,
 * the anonymous flag and loading state. Nothing is implemented here, so implementations supply all
 * behavior.
 */
package com.lorrenia.quasato.lofter.post.contract

import android.app.Activity
import android.text.Editable
import android.text.Spannable
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoCoverModel
import com.lorrenia.common.location.LocationModel
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment
import com.lorrenia.quasato.lofter.composer.video.VideoAttachment

interface PostComposeContract {
    interface PostComposeView : BaseView {
        fun setTitleText(text: CharSequence?)

        fun setContentText(text: String?)

        /**
         * Returns the view's editable content buffer, which lets the presenter read or change text
         * in place. Callers must handle a null result.
         */
        fun getEditableText(): Editable?

        fun clearContent()

        fun setVideoSegment(selectedSegmentIndex: Int, duration: Long)

        fun showLocation(locationModel: LocationModel?)

        fun showImages(entries: List<ImageAttachment.Item>?)

        fun showVideo(videoItem: VideoAttachment.Item?)

        fun setContentError(error: String?)
        fun setTitleError(error: CharSequence?)
        fun setAnonymous(anonymous: Boolean)
        fun showLoading()
        fun hideLoading()
    }

    /**
     * Subclasses implement every member, including the validation behind canPost and the work
     * behind submit.
     */
    abstract class PostComposePresenter : BasePresenter<PostComposeView>() {
        abstract fun getCaptureInfo(): CaptureInfo?

        abstract fun getTopic(): TopicModel?

        abstract fun setVideoCover(videoCover: CaptureVideoCoverModel)

        abstract fun setLocation(location: LocationModel?)

        abstract fun applyContentStyle(styledText: Spannable)

        abstract fun applyTitleStyle(styledText: Spannable)

        abstract fun submit()

        abstract fun openPicker(activity: Activity, requestCode: Int, multiple: Boolean)
        abstract fun setPublic(checked: Boolean)
        abstract fun setTopic(topic: TopicModel?)

        abstract fun canPost(): Boolean
    }
}
