/*
 * Turns a list of URL strings into full-screen zoomable ImageViewTouch pages. Each page loads its
 * URL once with a width option. Unless the URL ends in .gif, the page also loads it as a bitmap
 * sized to the real display, which replaces the first image when ready. Tap and swipe events from
 * every page go to the listener fields, and each page view also serves as its own key object.
 */
package com.lorrenia.photoalbum.internal.ui.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.glidesdk.custom.size.SizeConfig
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.photoalbum.internal.view.ImageViewTouchBase

/**
 * 大图预览页
 */
open class PreviewPagerAdapter : PagerAdapter() {

    private val mModels: MutableList<String> by lazy { ArrayList<String>() }
    private var swipeListener: ImageViewTouch.SwipeListener? = null
    private var singleTapListener: ImageViewTouch.SingleTapListener? = null


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return createPage(container, position)
    }

    override fun getCount(): Int = mModels.size

    fun createPage(container: ViewGroup, position: Int): View {
        val photoView = ImageViewTouch(container.context)
        photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        // The wrappers read the listener field when the event fires, so a listener set after pages
        // exist still receives events.
        photoView.setSingleTapListener(object : ImageViewTouch.SingleTapListener {
            override fun onSingleTap() {
                singleTapListener?.onSingleTap()
            }

        })
        photoView.setSwipeListener(object : ImageViewTouch.SwipeListener {
            override fun onSwipe(isSwiping: Boolean) {
                swipeListener?.onSwipe(isSwiping)
            }
        })
        ImageLoader.with(container.context)
                .loadString(mModels[position])
                .withOption(SizeConfig.urlWidthOption, SizeConfig.resolveWidth(container.context, mModels.size))
                .into(photoView)

        //加载原图
        if (!isGif(mModels[position])) {
            // Real metrics include the system bar areas, so the full-resolution load matches the
            // whole physical screen.
            var windowManager = container.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            var outMetrics = DisplayMetrics()
            windowManager?.defaultDisplay?.getRealMetrics(outMetrics)
            ImageLoader.with(container.context).asBitmap()
                    .loadString(mModels[position])
                    .withOverride(outMetrics.widthPixels, outMetrics.heightPixels)
                    .into(PreviewImageTarget(photoView))
        }

        // The page is added to the container before it is returned, and destroyItem later removes
        // this same view.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return photoView
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * An identity check works because instantiateItem returns the page view itself as the key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    fun setSingleTapListener(listener: ImageViewTouch.SingleTapListener?) {
        singleTapListener = listener
    }


    fun setUrls(urls: List<String>?) {
        mModels.clear()
        urls?.let {
            mModels.addAll(it)
        }
        notifyDataSetChanged()
    }

    private fun isGif(url: String): Boolean {
        // Checks the extension only, ignoring case, so "a.GIF" counts as a GIF.
        return url.toLowerCase().endsWith(".gif")
    }


}
