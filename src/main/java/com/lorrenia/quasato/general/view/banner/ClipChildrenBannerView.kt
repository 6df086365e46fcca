/*
 * Shows BannerBean images in a looping ViewPager with a circle indicator, advancing one page every
 * 4 seconds. Assigning banner fills the adapter and turns looping and the indicator on only for
 * two or more items. Three observable flags (attached, window visible, view visible) each call
 * updateAutoScroll when set, so the self-reposting Runnable is pending only while all three are
 * true. Page selection updates the indicator and reports the real item to listener. A touch in
 * progress makes a tick skip its advance.
 */
package com.lorrenia.quasato.general.view.banner

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Scroller
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ext.areListsEqual
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.view.loopviewpager.LoopPagerAdapter
import com.lorrenia.quasato.general.view.loopviewpager.LoopViewPager
import kotlin.properties.Delegates

/**
 * 板块的Banner控件
 */
class ClipChildrenBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener, Runnable {

    private val mViewPager: LoopViewPager by findView(R.id.pager)
    private val mIndicator: CircleIndicator by findView(R.id.indicator)
    private var adapter: BannerPagerAdapter? = null
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and cleared on UP/CANCEL or when the pager goes
     * idle; while true, run() skips the advance but still reschedules.
     */
    private var touching = false
    /**
     * Every assignment, even of the same value, calls updateAutoScroll, because the observable
     * callback ignores the old and new values.
     */
    private var mAttached by Delegates.observable(false) { _, _, _ ->
        updateAutoScroll()
    }
    private var mVisibleWnd by Delegates.observable(true) { _, _, _ ->
        updateAutoScroll()
    }
    private var mVisibleVew by Delegates.observable(true) { _, _, _ ->
        updateAutoScroll()
    }
    /**
     * Null until first assignment; the setter compares new lists against it.
     */
    private var banners: List<BannerBean>? = null

    var listener: BannerListener? = null

    /**
     * banner 数量
     */
    val bannerCount: Int
        get() = banners?.size ?: 0

    /**
     * 设置 banner
     */
    var banner: List<BannerBean>
        /**
         * 获取数据
         */
        get() = banners ?: emptyList()
        /**
         * 设置数据
         */
        set(value) {
            // Nothing is rebuilt when areListsEqual reports the new list equal to the stored one.
            if (!value.areListsEqual(banners)) {
                banners = value
                // banners was just set to value, so this is the new list.
                val oldBanner = banners ?: emptyList()
                // The adapter is created and attached to the pager only on the first accepted
                // assignment; later ones refill the same adapter.
                if (this.adapter == null) {
                    this.adapter = BannerPagerAdapter()
                    this.adapter?.setModels(oldBanner)
                    mViewPager.adapter = this.adapter
                    this.adapter?.notifyDataSetChanged()
                } else {
                    this.adapter?.setModels(oldBanner)
                    this.adapter?.notifyDataSetChanged()
                }
                // With one banner there is no looping and the indicator is INVISIBLE, which keeps
                // its layout space.
                this.adapter?.setLooping(oldBanner.size > 1)
                if (oldBanner.size <= 1) {
                    mIndicator.visibility = View.INVISIBLE
                } else {
                    mIndicator.visibility = View.VISIBLE
                    mIndicator.setCircleCount(bannerCount)
                }
                updateIndicator()
                updateAutoScroll()
            }
        }

    /**
     * 标记已附加到窗口
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mAttached = true
    }

    /**
     * 关闭轮播
     */
    override fun onDetachedFromWindow() {
        // Clearing the flag removes the pending tick through updateAutoScroll.
        mAttached = false
        super.onDetachedFromWindow()
    }

    /**
     * 监听窗口可见性
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        mVisibleWnd = visibility == View.VISIBLE
    }

    /**
     * 监听本身可见性
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // changedView may be an ancestor; the flag follows only the reported visibility.
        mVisibleVew = visibility == View.VISIBLE
    }

    /**
     * 记录触摸状态
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only records touch state; returning the superclass result leaves event routing
        // unchanged.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> touching = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touching = false
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 监听 Banner 滚动事件
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // empty
    }

    /**
     * 监听 Banner 滚动事件
     */
    override fun onPageSelected(position: Int) {
        updateIndicator()
        banners?.let {
            // Maps the looped pager index to an index in banners; -1 when there is no adapter
            // makes getOrNull return null, so listener is not called.
            val realPosition = adapter?.getRealPosition(mViewPager.currentItem) ?: -1
            it.getOrNull(realPosition)
        }?.let {
            listener?.onBannerSelected(it)
        }
    }

    /**
     * 监听 Banner 滚动事件
     */
    override fun onPageScrollStateChanged(state: Int) {
        // Resets touching once the pager comes to rest, so auto-advance resumes even if no
        // UP/CANCEL passed through onInterceptTouchEvent.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            touching = false
        }
    }

    /**
     * 自动轮播
     */
    override fun run() {
        // Removing before reposting keeps a single pending tick from this Runnable, so ticks stay
        // 4000 ms apart whether or not a page advanced.
        if (!touching) {
            scrollToNext()
        }
        removeCallbacks(this)
        postDelayed(this, 4000L)
    }

    /**
     * 开始自动轮播
     */
    fun startAutoScroll() {
        postDelayed(this, 4000L)
    }

    /**
     * 停止自动轮播
     */
    fun stopAutoScroll() {
        removeCallbacks(this)
    }

    private fun updateIndicator() {
        // -1 when there is no adapter or it has zero items, leaving the indicator unchanged;
        // otherwise the real index of the current page.
        val activePos = adapter?.getItemCount()?.takeIf { it != 0 }?.let { adapter?.getRealPosition(mViewPager.currentItem) } ?: -1
        if (activePos >= 0) {
            mIndicator.setActivePos(activePos)
        }
    }

    /**
     * 根据附加和可见状态开启或关闭轮播
     */
    private fun updateAutoScroll() {
        if (mAttached && mVisibleWnd && mVisibleVew) {
            startAutoScroll()
        } else {
            stopAutoScroll()
        }
    }

    /**
     * 滚动到下一个
     */
    private fun scrollToNext() {
        adapter?.let {
            val position = mViewPager.currentItem
            // The bound is getCount(), the pager's page count, not the banner count; at the last
            // index the tick does nothing.
            if (position < it.getCount() - 1) mViewPager.setCurrentItem(position + 1)
        }
    }

    /**
     * 1、反射查找Viewpager内的mScroller字段
     * 2、把mScroller字段的实例替换为自定义的Scroller实例
     */
    private fun setViewPagerScrollTime(value: ViewPager) {
        try {
            // Reflection on ViewPager's private mScroller; any failure is printed and the default
            // scroller stays in place.
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true

            // 自定义Scroller
            val scroller = FixedDurationScroller(context)

            mScroller.set(value, scroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 自定义的一个Scroller
     */
    private class FixedDurationScroller constructor(context: Context, interpolator: Interpolator? = null) : Scroller(context, interpolator) {
        /**
         * Both startScroll overloads pass this fixed 800 ms, so the duration ViewPager requests is
         * ignored and every scroll animated through this scroller lasts 0.8 s.
         */
        private val duration = 800 // 持续时间 0.8s
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, duration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, this.duration)
        }
    }

    companion object

    private inner class BannerPagerAdapter : LoopPagerAdapter() {

        private val items = mutableListOf<BannerBean>()
        /**
         * Loads only when isContextAlive reports the view's context alive: a center-cropped image
         * with 6 dp rounded corners, a placeholder and a fade-in.
         */
        private fun loadImage(path: String, view: ImageView) {
            if (view.context.isContextAlive()) {
                ImageLoader.with(view)
                        .load(path)
                        .placeholder(R.drawable.holder_banner_cover)
                        .transition(GenericTransitionOptions.with(R.anim.feed_fade_in))
                        .transform(CenterCrop(), RoundedCorners(DensityUtils.dp2px(6f)))
                        .into(view)
            }
        }

        /**
         * Reuses convertView when given, taking its ViewHolder from the tag; position is the pager
         * index and goes through getRealPosition before items is read.
         */
        override fun getPageView(position: Int, convertView: View?, container: ViewGroup): View {
            var view = convertView
            val holder: ViewHolder
            if (view == null) {
                view = LayoutInflater.from(this@ClipChildrenBannerView.context).inflate(R.layout.item_banner, container, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }
            // An out-of-range real position yields null, and the view is returned without binding.
            val model: BannerBean? = items.getOrNull(getRealPosition(position))
            model?.let {
                val bannerPath = it.bannerImage
                loadImage(bannerPath, holder.imageView)
                // The listener captures model, so a tap reports the banner bound to this page.
                holder.imageView.setOnClickListener {
                    listener?.onBannerClick(model)
                }
            }
            return view!!
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, which the
         * banner setter calls after setModels.
         */
        override fun getItemPosition(pageObject: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Copies the elements into items, so later changes to the caller's list are not seen until
         * the next call.
         */
        fun setModels(models: List<BannerBean>) {
            items.clear()
            items.addAll(models)
        }

        inner class ViewHolder(val view: View) {

            /**
             * Looked up on first access and then cached for the holder's lifetime.
             */
            val imageView by lazy {
                view.findViewById<ImageView>(R.id.iv_banner_cover)
            }
        }

    }

    interface BannerListener {
        fun onBannerSelected(banner: BannerBean)
        fun onBannerClick(bannerBean: BannerBean)
    }

    /**
     * The layout must be inflated before mViewPager is used. The offscreen limit of 3 keeps up to
     * three pages on each side built, and the 8 dp margin separates the pages.
     */
    init {
        View.inflate(context, R.layout.general_layout_clip_children_banner, this)
        mViewPager.pageMargin = DensityUtils.dp2px(8f)
        mViewPager.offscreenPageLimit = 3
        mViewPager.setPageTransformer(false, CenterScalePageTransformer())
        mViewPager.addOnPageChangeListener(this)
        setViewPagerScrollTime(mViewPager)
    }
}
