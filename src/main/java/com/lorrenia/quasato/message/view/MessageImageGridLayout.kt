/*
 * Shows recording cover images in a six-column grid of square image views, where each view reports
 * its recording id to a click listener. setContainerWidth must run before setImages, because it
 * computes the cell size that setImages reads. The two lists are kept in parallel, so index i
 * pairs a cover with its id.
 */
package com.lorrenia.quasato.message.view

import android.content.Context
import android.support.v7.widget.GridLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quasato.app.DimenUtils
import com.lorrenia.quasato.message.holder.MessageMultiImageHolder
import com.lorrenia.quasato.message.notice.MessageViewUtils
import org.jetbrains.anko.margin

class MessageImageGridLayout : GridLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        columnCount = 6
    }

    private var clickListener: MessageMultiImageHolder.MultiImageItemClickListener? = null

    private var itemWidth = 0

    private val mRecordingIds: ArrayList<String> by lazy {
        ArrayList<String>()
    }

    private val mImageUrls: ArrayList<String> by lazy {
        ArrayList<String>()
    }

    fun setContainerWidth(width: Int) {
        // Subtracts the margin on both sides of a cell; with a 720 px width and 3 dp equal to 6
        // px, each cell is 120 - 12 = 108 px square.
        itemWidth = (width / columnCount) - DimenUtils.dpToPx(context, itemSpacingDp) * 2
    }

    fun setMultiImageItemClickListener(multiImageItemClickListener: MessageMultiImageHolder.MultiImageItemClickListener) {
        clickListener = multiImageItemClickListener
    }

    fun setImages(recordingIds: List<String>?, imageUrls: List<String>?) {
        mRecordingIds.clear()
        mImageUrls.clear()
        removeAllViews()
        // Lists of different lengths, or a null list, leave the grid empty, since covers and ids
        // are matched by index.
        if (imageUrls == null || recordingIds == null || imageUrls.size != recordingIds.size) {
            return
        }
        mRecordingIds.addAll(recordingIds)
        mImageUrls.addAll(imageUrls)
        for (i in 0..mImageUrls.size - 1) {
            val recordingImageUrl = mImageUrls[i]
            val recordingId = mRecordingIds[i]
            val itemView = createImageView(recordingId, recordingImageUrl)
            val lp = ViewGroup.LayoutParams(itemWidth, itemWidth)
            val gl = GridLayout.LayoutParams(lp)
            // The same spacing is applied on all four sides, matching the two margins subtracted
            // in setContainerWidth.
            gl.margin = DimenUtils.dpToPx(context, itemSpacingDp)
            addView(itemView, gl)
        }
    }

    fun createImageView(recordingId: String?, recordingImageUrl: String?): View {
        val ctx = context
        val iv = ImageView(ctx)
        MessageViewUtils.loadCover(iv, recordingImageUrl)
        iv.setOnClickListener {
            // Clicks that happen before a listener is set are ignored.
            clickListener?.onItemClick(recordingId)
        }
        return iv
    }

    companion object {
        private var itemSpacingDp = 3f
    }
}
