/*
 * A frame that inflates a fixed layout holding a cover image inside an aspect-ratio frame. setData
 * loads the bean's video cover, center-cropped and showing an error color while loading or on
 * failure. It then sizes the inner frame to the video's width-to-height ratio.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader

/**
 * desc: 页面封面View
 */

class DittoCoverView(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ivCover: ImageView by findView(R.id.iv_cover)
    private val lytInner: AspectRatioFrameLayout by findView(R.id.lyt_inner)

    init {
        LayoutInflater.from(context).inflate(R.layout.capturelib_view_ditto_fake, this, true)
    }

    fun setData(bean: DittoBean) {
        // Only the case with a video is handled; a bean without video leaves the view unchanged.
        when {
            bean.video != null -> {
                ImageLoader
                        .with(ivCover)
                        .load(bean.video.coverUrl)
                        .placeholder(R.color.capturelib_ditto_error_color)
                        .error(R.color.capturelib_ditto_error_color)
                        .transform(CenterCrop())
                        .into(ivCover)

                // A 720 by 1280 video gives 0.5625. A missing height divides by 0f and gives
                // Infinity or NaN, and the check below rejects both, so the frame keeps its
                // previous ratio.
                val ratio = (bean.video._width?.toFloat() ?: 0f) / (bean.video._height?.toFloat()
                        ?: 0f)

                if (ratio > 0 && ratio.isFinite()) lytInner.setAspectRatio(ratio)
            }
        }

    }
}
