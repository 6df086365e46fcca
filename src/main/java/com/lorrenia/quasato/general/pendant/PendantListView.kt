/*
 * Shows a paged, auto-advancing carousel of pendants with a dot indicator, fetched through
 * PendantLoader for a live room, party room or recording promotion. loadPendants validates and
 * stores the ids, then, for a non-empty result, builds a PendantPagerAdapter on the main thread
 * and starts a main-looper timer that advances one page every five seconds. With several pendants
 * the adapter reports 300 virtual pages and maps each back to a model by modulo, so paging looks
 * endless; the timer rewinds near the end. Only the primary page plays, and the host must forward
 * onResume, onPause and onDestroy.
 */
package com.lorrenia.quasato.general.pendant

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.LinearLayout
import android.widget.Scroller
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.live.model.PendantInfoModel
import com.lorrenia.live.module.pendant.PendantLoader
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.banner.CircleIndicator
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 包含指示器的挂件列表控件
 *
 * 要增加更多 model 类型请在 [create] 里修改.
 */
@SuppressLint("ClickableViewAccessibility")
class PendantListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Rebuilt on each successful load and null until then, so lifecycle calls before the first
     * load touch no pendant view.
     */
    private var adapter: PendantPagerAdapter? = null
    private lateinit var viewPager: ViewPager
    private lateinit var indicator: CircleIndicator
    /**
     * The number of real pendants. Every position-to-model and position-to-dot mapping takes the
     * position modulo this value.
     */
    private var itemCount = 0
    /**
     * True while a finger is down or a drag has not settled. Auto-scroll ticks skip advancing
     * while it is set.
     */
    private var isTouching: Boolean = false
    private var listener: PendantListener? = null
    private val pendantLoader = PendantLoader()

    fun setPendantListener(listener: PendantListener?) {
        this.listener = listener
    }
    /**
     * Runs the auto-scroll ticks on the main thread. stopAutoScroll clears every post pending on
     * it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val autoScrollDelay = 5000L
    /**
     * The virtual page count used with several pendants, giving the pager a long run forward
     * before it must rewind.
     */
    private val loopCount: Int = 300

    /**
     * Set by loadPendants and used only for the logging location and event parameters.
     */
    private var category: String = ""
    private var roomId: Long = 0L
    private var promotionId: Long = 0L
    private var uid: String = ""

    /**
     * Checked only when a load result arrives, so turning it on later does not hide a list already
     * shown.
     */
    private var forceHide = false

    fun setForceHide(isForceHide: Boolean) {
        if (forceHide != isForceHide) {
            forceHide = isForceHide
        }
    }

    /**
     * The view starts GONE and stays so until a load returns at least one pendant. The pager's
     * scroller is replaced before any adapter is attached.
     */
    init {
        View.inflate(context, R.layout.view_pendant_list, this)
        this.orientation = LinearLayout.VERTICAL
        this.visibility = View.GONE
        viewPager = findViewById(R.id.pager)
        indicator = findViewById(R.id.indicator)

        setViewPagerScrollTime(viewPager)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // State 0 is idle. Once a drag or settle finishes, auto-scroll may advance again.
                if (state == 0) {
                    isTouching = false
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Fires for user swipes and auto-scroll steps alike, so the listener and the log see
            // every page change.
            override fun onPageSelected(position: Int) {
                updateIndicator()
                adapter?.let {
                    val model = it.getItem(position)
                    listener?.onItemSelected(model)
                    // trackClick sends an EventLogger show event for the newly selected pendant.
                    trackClick(model)
                }
            }
        })
    }

    /**
     * Runs before any child sees the event, so touches on pendant views also pause auto-scroll.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val action = ev?.action
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = true
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 更新指示器的状态
     */
    private fun updateIndicator() {
        if (indicator.visibility == View.VISIBLE) {
            // For example, three pendants at virtual page 151 light dot 1.
            indicator.setActivePos(viewPager.currentItem % itemCount)
        }

    }

    /**
     * validateParams throws IllegalStateException before any field is written, so a rejected call
     * keeps the previous ids.
     */
    fun loadPendants(category: String, roomId: Long, promotionId: Long, uId: String) {
        validateParams(category, roomId, promotionId)
        this.category = category
        this.roomId = roomId
        this.promotionId = promotionId
        this.uid = uId
        pendantLoader.loadPendants(category, roomId, promotionId, uId, object : PendantLoader.PendantsCallback {
            override fun onPendantsLoaded(pendants: List<PendantInfoModel>) {
                // An empty result and forced hiding both collapse the view to GONE. Both branches
                // post their UI changes to the main thread.
                if (!MapUtils.isEmpty(pendants) && !forceHide) {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        this@PendantListView.visibility = View.VISIBLE
                        itemCount = pendants.size
                        adapter = PendantPagerAdapter(pendants)
                        viewPager.adapter = adapter
                        // A single pendant gets no visible dots, but the indicator keeps its
                        // space.
                        if (itemCount > 1) {
                            indicator.visibility = View.VISIBLE
                            indicator.setCircleCount(pendants.size)
                        } else {
                            indicator.visibility = View.INVISIBLE
                        }
                        // Only from page 0: start at the largest multiple of itemCount not above
                        // 150, so the first model shows with room to swipe back. With 4 pendants
                        // that is 150 - 2 = 148, and 148 % 4 = 0.
                        if (viewPager.currentItem == 0) {
                            viewPager.setCurrentItem(loopCount / 2 - loopCount / 2 % itemCount, false)
                        }
                    }
                    // This call runs outside the posted block, but the first tick still runs on
                    // the main looper 5 s later.
                    startAutoScroll()
                } else {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        this@PendantListView.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Any pending tick is cleared first, so repeated calls from loads and onResume never stack
     * timers.
     */
    private fun startAutoScroll() {
        stopAutoScroll()
        handler.postDelayed({ autoScrollTick() }, autoScrollDelay)
    }

    /**
     * Each tick reschedules itself, giving one step every five seconds until stopAutoScroll.
     */
    private fun autoScrollTick() {
        if (viewPager.currentItem < loopCount - 1) {
            // While the pager is touched, this step is skipped but ticking continues.
            if (!isTouching) {
                viewPager.currentItem = viewPager.currentItem + 1
            }
        } else {
            // At the last virtual page, jump without animation to the page holding the model that
            // follows it. With 7 pendants: 147 + 300 % 7 = 153, which is model 6, right after page
            // 299's model 5.
            viewPager.setCurrentItem(loopCount / 2 - loopCount / 2 % itemCount + loopCount % itemCount, false)
        }
        startAutoScroll()
    }

    private fun stopAutoScroll() {
        // A null token removes every callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * live and ktv_room need a positive roomId, and recording_play needs a positive promotionId.
     * An empty or any other category throws IllegalStateException.
     */
    private fun validateParams(category: String, roomId: Long, promotionId: Long) {
        if (TextUtils.isEmpty(category)) {
            throw IllegalStateException("category cannot be null")
        }
        when (category) {
            "live", "ktv_room" -> {
                if (roomId <= 0) {
                    throw IllegalStateException("roomId cannot be 0")
                }
            }
            "recording_play" -> {
                if (promotionId <= 0) {
                    throw IllegalStateException("promotionId cannot be 0")
                }
            }
            else -> {
                throw IllegalStateException("category error")
            }
        }
    }

    /**
     * Resumes the primary pendant and restarts the timer; onPause is its counterpart.
     */
    fun onResume() {
        adapter?.resumeCurrent()
        startAutoScroll()
    }

    fun onPause() {
        adapter?.pauseCurrent()
        stopAutoScroll()
    }

    /**
     * Stops the timer and cancels the PendantLoader request.
     */
    fun onDestroy() {
        stopAutoScroll()
        pendantLoader.cancel()
    }

    /**
     * Swaps ViewPager's private mScroller for a FixedScroller by reflection. If the lookup or
     * assignment throws, the trace is printed and the default scroll speed stays.
     */
    private fun setViewPagerScrollTime(pager: ViewPager) {
        try {
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val scroller = FixedScroller(this.context)
            mScroller.set(pager, scroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun trackClick(model: PendantInfoModel) {
        val params = buildParams(model)
        // live maps to live_room, ktv_room to party_room, and anything else (recording_play after
        // validation) to playdetail.
        val location = if (TextUtils.equals(category, "live")) {
            "live_room"
        } else {
            if (TextUtils.equals(category, "ktv_room")) {
                "party_room"
            } else {
                "playdetail"
            }
        }
        EventLogger.getInstance().trackShow(location, "module", "", params)
    }

    /**
     * Called after each pendant click. It sends an EventLogger click event with the same location
     * mapping and parameters.
     */
    private fun trackShow(model: PendantInfoModel) {
        val params = buildParams(model)
        val location = if (TextUtils.equals(category, "live")) {
            "live_room"
        } else {
            if (TextUtils.equals(category, "ktv_room")) {
                "party_room"
            } else {
                "playdetail"
            }
        }
        EventLogger.getInstance().trackClick(location, "module", "", params)
    }

    /**
     * Every event carries the network type, the pendant id and the ids from the last loadPendants
     * call. An id that call did not need stays 0 or empty.
     */
    private fun buildParams(model: PendantInfoModel): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["network"] = NetworkUtil.getNetworkType(App.INSTANCE)
        params["module_id"] = model.id
        params["room_id"] = roomId
        params["promotion_id"] = promotionId
        params["uid"] = uid
        return params
    }

    /**
     * Routes a click by jump_target_type. h5 and other open through UrlRouter, shop opens an
     * ACTION_VIEW intent limited to the store app package, and any other type only logs.
     */
    private fun jumpToTarget(model: PendantInfoModel) {
        try {
            if (TextUtils.equals("h5", model.jump_target_type)) {
                UrlRouter.openUrl(context, model.jump_target)
            } else if (TextUtils.equals("shop", model.jump_target_type)) {
                try {
                    val goToMarket = Intent("android.intent.action.VIEW",
                            Uri.parse(model.jump_target))
                    goToMarket.setPackage("com.android.vending")
                    // NEW_TASK lets the start succeed from a context that is not an Activity.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(goToMarket)
                } catch (e: Exception) {
                    //启动商店失败
                    LogUtils2.debug("PendantListView", e.message)
                }

            } else if (TextUtils.equals("other", model.jump_target_type)) {
                UrlRouter.openUrl(context, model.jump_target)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs whether or not navigation threw, so every click is logged.
        trackShow(model)
    }

    /**
     * Forces every page scroll animation to last 700 ms, whatever duration the pager asks for.
     */
    private class FixedScroller : Scroller {
        private val duration: Int = 700

        constructor(context: Context, interpolator: Interpolator? = null) : super(context, interpolator)

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, this.duration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            // Here duration is the 700 ms field, because this overload has no parameter with that
            // name.
            super.startScroll(startX, startY, dx, dy, duration)
        }
    }

    /**
     * Inner, so it can read itemCount, loopCount, listener and the list's click routing.
     */
    inner class PendantPagerAdapter(private val models: List<PendantInfoModel>) : PagerAdapter() {

        private var currentView: PendantItemView? = null

        /**
         * One model gives a single page with no looping. Several models give 300 virtual pages.
         */
        override fun getCount() = if (models.size > 1) loopCount else models.size

        /**
         * Creates a fresh view for each page. A bind failure is printed and the page is still
         * added. Calling pause right after bind keeps off-screen pages idle until setPrimaryItem
         * activates one.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val pendantInfoModel = getItem(position)
            val context = container.context
            val pendantItemView = create(pendantInfoModel, context)
            try {
                pendantItemView.bind(pendantInfoModel)
                pendantItemView.pause()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Throws IllegalStateException if the factory returns something that is not an Android
            // View.
            check(pendantItemView is View) { "IPendantItemView implement must be View" }
            container.addView(pendantItemView, ResourceUtils.getDimension(R.dimen.margin_normal_80).toInt(), ResourceUtils.getDimension(R.dimen.margin_normal_56).toInt())
            pendantItemView.setOnClickListener {
                jumpToTarget(pendantInfoModel)
                listener?.onItemClick(pendantInfoModel)
            }

            return pendantItemView
        }

        /**
         * Relies on itemCount equalling models.size, which loadPendants sets before building the
         * adapter. For example, page 148 with 4 models gives models[0].
         */
        fun getItem(position: Int) = models[position % itemCount]

        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * The pager calls this repeatedly for the shown page, so work happens only when the shown
         * view changes: the old view is paused and the new one activated.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            val showPendant = obj as PendantItemView
            if (showPendant != currentView) {
                currentView?.pause()
                showPendant.activate()
            }
            currentView = showPendant
        }


        /**
         * Acts on the last primary view, if any, for the host's lifecycle.
         */
        fun resumeCurrent() {
            currentView?.resume()
        }

        fun pauseCurrent() {
            currentView?.pause()
        }
    }

    interface PendantListener {
        fun onItemSelected(model: PendantInfoModel)
        fun onItemClick(model: PendantInfoModel)
    }
}
