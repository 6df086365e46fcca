/*
 * Pages through a list of images in a ViewPager, one zoomable image view per page. instantiateItem
 * inflates a page, wires its tap and swipe callbacks to the adapter-level listeners, and starts a
 * Glide load into a PreviewTarget that toggles that page's loading and retry views. setModels
 * replaces the list and notifies the pager. destroyItem removes the page view, and
 * isViewFromObject can compare by identity because the page view itself is the key object returned
 * for each position.
 */
package com.lorrenia.quasato.detail.exhibit

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.glidesdk.GlideRequest
import com.lorrenia.glidesdk.custom.size.SizeConfig
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.photoalbum.internal.view.ImageViewTouchBase
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.ImageRespBean

class PreviewAdapter : PagerAdapter() {

    /**
     * This is the backing list, refilled in place by setModels and read by getCount and by
     * loadImage through the page position.
     */
    private val mModels by lazy { mutableListOf<ImageRespBean>() }
    private var singleTapListener: ImageViewTouch.SingleTapListener? = null
    private var swipeListener: ImageViewTouch.SwipeListener? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any = createPreviewView(container, position)

    override fun getCount(): Int = mModels.size

    fun createPreviewView(container: ViewGroup, position: Int): View {
        val view = View.inflate(container.context, R.layout.item_preview, null)
        val photoView = view.findViewById<ImageViewTouch>(R.id.imt_preview)
        val loading = view.findViewById<STLoadingView>(R.id.loading)
        val llRetry = view.findViewById<LinearLayout>(R.id.ll_retry)


        photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        // The forwarding objects read the adapter fields when an event fires, not when the page is
        // built. Listeners set after a page exists still receive its events, and a null field
        // drops the event.
        photoView.setSingleTapListener(object : ImageViewTouch.SingleTapListener {
            override fun onSingleTap() {
                singleTapListener?.onSingleTap()
            }
        })
        photoView.setSwipeListener(object : ImageViewTouch.SwipeListener {
            override fun onSwipe(swiped: Boolean) {
                swipeListener?.onSwipe(swiped)
            }
        })
        loadImage(container.context, position, photoView, llRetry, loading)
        // Retry repeats the same load for this page's views with a fresh target. This reads
        // mModels[position] again, so position must still be a valid index at that time.
        llRetry.setOnClickListener(View.OnClickListener { loadImage(container.context, position, photoView, llRetry, loading) })
        container.addView(view)
        return view
    }

    private fun loadImage(context: Context, position: Int, photoView: ImageViewTouch, llRetry: LinearLayout, loading: STLoadingView) {
        // photoView is passed twice, once as a field and once as the ImageView that
        // DrawableImageViewTarget draws into.
        val target = PreviewTarget(llRetry, loading, photoView, photoView)
        val imageRespBean = mModels[position]
        // The thumbnail loads the same url but carries a width option resolved from the context
        // and the number of models. Glide shows it until the full request completes.
        val thumbnailRequest = GlideApp.with(context)
                .asDrawable()
                .set(SizeConfig.urlWidthOption, SizeConfig.resolveWidth(context, mModels.size))
                .load(imageRespBean.url)
        val imageRequest = GlideApp.with(context)
                .load(imageRespBean.url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .thumbnail(thumbnailRequest)
        applyScreenSize(imageRequest, imageRespBean).into(target)
    }

    /**
     * Non-GIF images are requested at the real screen width and height. GIFs are left without an
     * override, so Glide sizes them from the target view.
     */
    private fun applyScreenSize(builder: GlideRequest<Drawable>, imageRespBean: ImageRespBean): GlideRequest<Drawable> {
        return builder.run {
            if (!imageRespBean.isGif())
                this.override(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight())
            else this
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * This is true only for the exact view instance that instantiateItem returned.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    fun setSingleTapListener(listener: ImageViewTouch.SingleTapListener?) {
        singleTapListener = listener
    }

    fun setSwipeListener(listener: ImageViewTouch.SwipeListener?) {
        swipeListener = listener
    }

    /**
     * A null list just empties the adapter. The elements are added into mModels, so later changes
     * to the caller's list do not affect the pages until setModels is called again.
     */
    fun setModels(model: List<ImageRespBean>?) {
        mModels.clear()
        model?.let { mModels.addAll(it) }
        notifyDataSetChanged()
    }
}
