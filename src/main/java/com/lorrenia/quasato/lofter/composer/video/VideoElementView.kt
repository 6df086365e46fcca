/*
 * Shows the composer's video as a thumbnail with its duration and a delete button. setVideoItem is
 * reached through bind or from the presenter. It stores the item, sizes the frame from the item's
 * dimensions, and loads either the cover image or the video's first frame with Glide. Showing,
 * hiding, taps and deletes are reported through VideoElementInteraction. Those calls are made only
 * while a listener is set.
 */
package com.lorrenia.quasato.lofter.composer.video

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.date.TimeFormatter
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.composer.base.ComposerElementView
import com.lorrenia.quasato.trend.decor.setupAspectRatio

class VideoElementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle), ComposerElementView<VideoAttachment> {


    interface VideoElementInteraction {
        fun onVideoShown()
        fun onVideoClicked(item: VideoAttachment.Item?)
        fun onVideoHidden()
        fun onDeleteClicked()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_video_element_view, this, true)
    }

    val lytOuter: AspectFrameLayout by bindView(R.id.lyt_outer)
    val lytInner: AspectFrameLayout by bindView(R.id.lyt_inner)
    val ivVideo: ImageView by bindView(R.id.iv_video)
    val tvDuration: TextView by bindView(R.id.tv_video_duration)
    val ivDelete: ImageView by bindView(R.id.iv_delete)
    var interaction: VideoElementInteraction? = null

    /**
     * The view starts hidden until an item arrives. The click handlers read videoItem at tap time,
     * so they report whichever item is current.
     */
    override fun onAttached() {
        visibility = View.GONE
        ivDelete.setOnClickListener {
            interaction?.onDeleteClicked()
        }
        ivVideo.setOnClickListener {
            interaction?.onVideoClicked(videoItem)
        }
    }

    fun getType(): Int = 4

    private var videoItem: VideoAttachment.Item? = null

    override fun bind(attachment: VideoAttachment?) {
        val item = attachment?.videoList?.firstOrNull()
        setVideoItem(item)
    }

    fun setVideoItem(item: VideoAttachment.Item?) {
        this.videoItem = item
        if (item == null) hideView() else {
            applySize(item.videoWidth, item.videoHeight)
            showView(item)
        }
    }

    private fun applySize(width: Int, height: Int) {
        // Each non-positive size falls back separately to 480 or 270. For example, width 0 with
        // height 1080 gives a 480 by 1080 ratio.
        val w = if (width > 0) width else 480
        val h = if (height > 0) height else 270
        setupAspectRatio(w, h, lytOuter, lytInner)
    }

    private fun showView(item: VideoAttachment.Item) {
        visibility = View.VISIBLE
        // If millisToSeconds turns 75000 into 75, formatElapsedTime renders it as 01:15.
        tvDuration.text = DateUtils.formatElapsedTime(TimeFormatter.millisToSeconds(item.videoDurationInMillis))
        if (item.coverPath?.isNotBlank().isTrue()) {
            Glide.with(this)
                .load(item.coverPath)
                .into(ivVideo)
        } else {
            // With no non-blank cover path, frame(0L) asks Glide to decode the frame at time zero
            // of the local video.
            Glide.with(this)
                .load(item.videoPath)
                .apply(RequestOptions().frame(0L))
                .into(ivVideo)
        }
        interaction?.onVideoShown()
    }


    /**
     * Called for a null item and by the presenter's clearItems; in either case the listener hears
     * onVideoHidden.
     */
    fun hideView() {
        visibility = View.GONE
        interaction?.onVideoHidden()
    }

    companion object
}
