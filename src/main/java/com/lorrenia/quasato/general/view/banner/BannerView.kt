/*
 * Shows a list of banner images in a ViewPager that pages through them endlessly and advances on
 * its own every four seconds. Assigning banner passes the list to BannerPagerAdapter and to
 * CircleIndicator. The adapter maps a 1000-page range onto a small pool of ImageViews by position
 * modulo pool size. The indicator's active dot is the current item modulo the banner count.
 * BannerHandler drives auto-scroll by re-posting one delayed message, and the userTouching flag
 * makes it skip a step without stopping. The flag is set on touch-down and cleared when paging
 * goes idle, and window visibility starts and stops the cycle.
 */
package com.lorrenia.quasato.general.view.banner

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Scroller
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.bean.BannerBean

/**
 * 通用广告条，无限轮播模式
 *
 */
class BannerView : CardView {
    private val bannerCount: Int
        get() = banners.size

    var banner: List<BannerBean>?
        get() = banners
        set(value) {
            // Any pending auto-scroll step is dropped first so it cannot fire against the old
            // list; a null value clears banners and returns before the adapter, indicator or
            // listener are touched.
            handler.removeMessages(SCROLL_MESSAGE)
            banners.clear()
            banners.addAll(value ?: return)
            if (banners.isNotEmpty()) {
                if (banners.size <= 1) indicator.visibility = View.INVISIBLE
                else {
                    indicator.visibility = View.VISIBLE
                    indicator.setCircleCount(bannerCount)
                }

                // The adapter gets its pages first: a pager with no pages ignores setCurrentItem.
                pagerAdapter.updateBanners(banners)
                val currentPos = viewPager.currentItem

                // Only on the first assignment (item still 0) does the pager jump near the middle
                // of the range, rounded down to a multiple of the count so it lands on the first
                // banner: 500 with 3 banners gives 500 - 2 = 498, and 498 % 3 = 0. Later
                // assignments keep the current item.
                if (currentPos == 0) viewPager.setCurrentItem(SCROLL_LIST_SIZE - SCROLL_LIST_SIZE % bannerCount)

                updateIndicator()
                // Clearing first keeps exactly one listener however often banner is assigned.
                viewPager.clearOnPageChangeListeners()
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            // Lets auto-scroll steps move the page again once a drag has settled.
                            userTouching = false
                        }
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        updateIndicator()

                        val pos = viewPager.currentItem
                        // Indexed modulo the real banner count, not the adapter's view count: with
                        // 2 banners the adapter holds 4 views, but pos % 2 still picks the
                        // matching bean.
                        val bannerModel = banners[pos % bannerCount]

                        listener?.onBannerSelected(bannerModel)
                    }

                })

                // A single banner never starts the auto-scroll cycle from here.
                if (banners.size > 1) sendScrollMessage()
            }
        }

    var listener: BannerListener? = null

    private lateinit var viewPager: ViewPager
    private lateinit var indicator: CircleIndicator
    private lateinit var container: FrameLayout

    private lateinit var pagerAdapter: BannerPagerAdapter

    private val banners: ArrayList<BannerBean> by lazy { ArrayList<BannerBean>() }

    private val handler: BannerHandler = BannerHandler()

    private var userTouching: Boolean = false

    constructor(context: Context)
            : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.general_layout_banner, this, true)
        viewPager = findViewById(R.id.pager) as ViewPager
        indicator = findViewById(R.id.indicator) as CircleIndicator
        container = findViewById(R.id.container) as FrameLayout

        setViewPagerScrollTime(viewPager)

        pagerAdapter = BannerPagerAdapter()
        viewPager.adapter = pagerAdapter
    }

    fun scrollToNext() {
        val pos = viewPager.currentItem
        // The pager range is finite, so at the last page the banner stops advancing; with one
        // banner the adapter count is 1 and nothing moves.
        if (pos < pagerAdapter.count - 1) {
            viewPager.setCurrentItem(pos + 1)
        }
    }

    private fun updateIndicator() {
        val pos = viewPager.currentItem
        // Only reached with a non-empty list; a bannerCount of 0 would throw on the modulo.
        indicator.setActivePos(pos % bannerCount)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Marks a touch before the pager can claim the gesture, so pending auto-scroll steps
            // leave the page alone; the event itself is passed on unchanged.
            MotionEvent.ACTION_DOWN -> userTouching = true
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setViewPagerScrollTime(pager: ViewPager) {
        try {
            // Swaps ViewPager's private scroller by reflection so page changes take a fixed time;
            // if the field cannot be found or set, the stack trace is printed and the stock
            // scroller stays.
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val scroller = FixedSpeedScroller(context)
            mScroller.set(pager, scroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private inner class FixedSpeedScroller(
            context: Context,
            interpolator: Interpolator? = null) : Scroller(context, interpolator) {

        private val scrollDuration: Int = 400

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, scrollDuration)
        }

        /**
         * Both overloads ignore the duration the pager asks for and always animate in 400 ms.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, scrollDuration)
        }


    }

    fun stopAutoScroll() {
        handler.removeMessages(SCROLL_MESSAGE)
    }

    /**
     * Earlier queued messages are not cleared here; BannerHandler removes the extras when the next
     * one fires.
     */
    fun startAutoScroll() {
        if (banners.isNotEmpty()) {
            sendScrollMessage()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) startAutoScroll()
        else stopAutoScroll()
    }

    private fun sendScrollMessage() {
        handler.sendEmptyMessageDelayed(SCROLL_MESSAGE, 4_000)
    }

    inner class BannerHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Drops every other queued step so only the one posted below stays pending.
            handler.removeMessages(SCROLL_MESSAGE)
            if (msg.what == SCROLL_MESSAGE) {
                // While the user is touching, the step is skipped but the cycle keeps re-posting.
                if (!userTouching) scrollToNext()
                sendScrollMessage()
            }
        }
    }

    companion object {
        private const val SCROLL_MESSAGE: Int = 12321
        private const val SCROLL_LIST_SIZE: Int = 5_00
    }


    interface BannerListener {
        fun onBannerClicked(banner: BannerBean)
        fun onBannerSelected(banner: BannerBean)
    }

    inner class BannerPagerAdapter : PagerAdapter() {
        private val imageViews: MutableList<ImageView> = ArrayList()

        fun updateBanners(banners: ArrayList<BannerBean>) {
            // Detaches every page so instantiateItem re-adds views from the updated pool.
            viewPager.removeAllViews()

            val list = ArrayList<BannerBean>()

            list.addAll(banners)

            // 两个元素时在列表后面复制两次，凑够 4 个元素
            if (list.size == 2) {
                // With only two views, positions p-1 and p+1 would map to the same ImageView,
                // which can have only one parent; four views keep the current page and each
                // neighbour distinct.
                list.add(list[0])
                list.add(list[1])
            }

            ensureViewCount(list.size)

            list.forEachIndexed { index, bannerBean ->
                val imageView = imageViews.getOrNull(index)
                bindItem(imageView, bannerBean)
            }

            notifyDataSetChanged()
        }

        private fun bindItem(imageView: ImageView?, model: BannerBean) {
            imageView?.apply {
                scaleType = ImageView.ScaleType.FIT_XY
                // Loading is deferred until the view's queue runs it and skipped if the context is
                // no longer alive.
                post {
                    if (context.isContextAlive()) loadImage(model.bannerImage, imageView)
                }
                setOnClickListener {
                    listener?.onBannerClicked(model)
                }
            }
        }

        private fun loadImage(path: String?, view: ImageView) {
            // A null path loads nothing, so the view keeps whatever drawable it showed before.
            path?.let {
                ImageLoader.getInstance(App.INSTANCE).requestBuilder(it).fitCenter().into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        view.setImageDrawable(resource)
                    }
                })
            }
        }

        /**
         * Grows the pool with new ImageViews or shrinks it by dropping views from the front;
         * updateBanners rebinds the surviving views anyway.
         */
        private fun ensureViewCount(count: Int) {
            val currentSize = imageViews.size
            if (count > currentSize) {
                val addCount = count - currentSize

                (0 until addCount).forEach {
                    imageViews.add(ImageView(context))
                }
            } else if (count < currentSize) {
                (count until currentSize).forEach {
                    if (imageViews.isNotEmpty()) {
                        imageViews.removeAt(0)
                    }
                }
            }
        }

        override fun getCount(): Int {
            // With two or more views the pager gets a fixed 1000 pages for endless paging; with 0
            // or 1 the count is the pool size, so a single banner cannot be swiped.
            return if (imageViews.size > 1) 1000
            else imageViews.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Many positions share one view: position 7 with 4 views uses view 3.
            val pos = position % imageViews.size
            val view = imageViews[pos]
            // A reused view may still be attached for another position, so it is detached before
            // being added again.
            if (container == view.getParent()) {
                container.removeView(view)
            }
            container.addView(view, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            )
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Item views are reused across positions, so nothing is removed here
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping views
            // bound to old data.
            return PagerAdapter.POSITION_NONE
        }
    }

}
