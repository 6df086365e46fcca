package com.quasato.lorrenia.capturelib.capture.ui.view.viewpagergallery

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * A ViewPager whose neighbouring pages stay visible beside the current one, as a gallery: its
 * children are drawn outside its narrow bounds, so the parent forwards touches to it.
 */
class GalleryViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    init {
        clipChildren = false
    }
}
