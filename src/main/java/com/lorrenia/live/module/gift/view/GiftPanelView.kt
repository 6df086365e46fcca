/*
 * Shows the gift picker panel: a paged list of gifts with a page indicator, a loading view and the
 * user's gold balance. On show, it pushes the current gold from LiveSdk to the listener and fills
 * the pager from LiveGiftCache.boxList if that is set, or else shows the loading view. It then
 * registers giftBoxListener and asks GiftBoxDownloadManager to load boxes, and a later callback
 * refills the pager only while the panel is showing. While attached, DiamondsEvent updates from
 * the EventBus become rich-count changes. Hiding or detaching swaps in a listener that ignores
 * callbacks and clears the loading flag.
 */
package com.lorrenia.live.module.gift.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.live.LiveGiftCache
import com.lorrenia.live.LiveSdk
import com.lorrenia.live.R
import com.lorrenia.live.animation.GiftUtils
import com.lorrenia.live.wallet.event.DiamondsEvent
import com.lorrenia.live.model.GiftBoxInfo
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.adapter.GiftBoxPagerAdapter
import com.lorrenia.live.module.gift.download.GiftBoxDownloadManager
import com.lorrenia.live.widget.CircleIndicator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class GiftPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseGiftView(context, attrs, defStyleAttr) {

    /**
     * Layout that holds circle_indicator, gift_viewpager and gift_pick_loading, which are looked
     * up in onContentInflated.
     */
    override fun getContentLayoutResId(): Int = R.layout.layout_room_gift_layout

    private var indicator: CircleIndicator? = null
    private var adapter: GiftBoxPagerAdapter? = null
    private var viewPager: ViewPager? = null

    private var loadingView: View? = null

    /** 选中时的view */
    @JvmField
    var selectedView: View? = null
    /** 选中时的礼物数据 */
    @JvmField
    var selectedGift: GiftInfoModel? = null

    /**
     * Set when the loading view is shown for an empty cache, and cleared by the gift-box callback
     * or by hide or detach; while it is set, onShow skips both the refill and a second load
     * request.
     */
    private var loading = false

    /**
     * The adapter serves as the pager's adapter, as its page-change listener, and also keeps a
     * reference to the pager; setGiftList does nothing until this has run, because adapter is
     * still null.
     */
    override fun onContentInflated(rootView: View) {
        indicator = rootView.findViewById(R.id.circle_indicator)
        viewPager = rootView.findViewById(R.id.gift_viewpager)
        loadingView = rootView.findViewById(R.id.gift_pick_loading)
        adapter = GiftBoxPagerAdapter(context, this)
        viewPager!!.addOnPageChangeListener(adapter!!)
        adapter!!.setPager(viewPager)
        viewPager!!.adapter = adapter
        loading = false
    }

    override fun onHide() {
        releaseDownloadListener()
    }

    /**
     * Installed in place of giftBoxListener, so a load that finishes after hide or detach neither
     * touches the views nor clears loading.
     */
    private val idleBoxListener = object : GiftBoxDownloadManager.DownloadListener {
        override fun onTaskOver() {
        }

        override fun onGiftBoxesLoaded() {
        }
    }

    private fun releaseDownloadListener() {
        // A pending load is requested again, with the panel's listener, on the next onShow.
        loading = false
        GiftBoxDownloadManager.setDownloadListener(idleBoxListener)
    }

    private var subscription: Disposable? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        inflateLayout()
    }

    private fun inflateLayout() {
        // Subscribes on every attach and is disposed in disposeDiamondsSubscription on detach; updates are
        // delivered on the main thread.
        subscription = EventBus.getInstance().toObservable(DiamondsEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateGoldEvent ->
                    setRichCount(updateGoldEvent.gold)
                }
    }

    /**
     * With no listener set, the value is dropped.
     */
    private fun setRichCount(richCount: Long) {
        listener?.run { onRichCountChanged(richCount) }
    }

    /**
     * Disposing before the base detach keeps DiamondsEvent updates from reaching a detached view.
     */
    override fun onDetachedFromWindow() {
        disposeDiamondsSubscription()
        releaseDownloadListener()
        super.onDetachedFromWindow()
    }

    private fun disposeDiamondsSubscription() {
        subscription?.run {
            if (!isDisposed) this.dispose()
        }
    }

    override fun onShow() {
        super.onShow()
        setRichCount(LiveSdk.getGold())
        ensureContentInflated()
    }

    override fun pickGift(model: GiftInfoModel?) {
        super.pickGift(model)
    }

    /**
     * Example: on a first show with an empty adapter and a null cache, loading is set and the
     * spinner appears, and a second onShow before the callback returns at once. With cached boxes
     * the pager fills immediately, yet a load is still requested so giftBoxListener can refresh
     * from the cache.
     */
    private fun ensureContentInflated() {
        if (loading) return
        if (adapter == null || adapter!!.count <= 0) {
            if (LiveGiftCache.boxList != null) {
                showGiftBoxes(LiveGiftCache.boxList)
            } else {
                loading = true
                setLoadingVisible(true)
            }
        } else {
            setLoadingVisible(false)
        }
        GiftBoxDownloadManager.setDownloadListener(giftBoxListener)
        GiftBoxDownloadManager.loadGiftBoxes()
    }

    fun setLoadingVisible(isShow: Boolean) {
        if (loadingView != null) {
            loadingView?.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * GiftUtils.fromGiftBoxes turns the boxes into the GiftInfoModel list that the adapter pages.
     */
    private fun showGiftBoxes(list: List<GiftBoxInfo>) {
        val filterGiftList = GiftUtils.fromGiftBoxes(list)
        setLoadingVisible(false)
        setGiftList(filterGiftList)
    }

    /**
     * The indicator is rebound after each new list so it tracks the new page count. In
     * right-to-left layouts the pager starts on the last item, so with 3 pages it jumps to item 2
     * (otherwise item 0), without smooth scrolling; with 0 pages the position is left as it is.
     */
    private fun setGiftList(giftList: List<GiftInfoModel>) {
        if (adapter != null) {
            adapter!!.setGiftList(giftList)
            indicator!!.setViewPager(viewPager)
            if (adapter!!.getPageCount() > 0)
                if (ResourceUtils.isRtl())
                    viewPager!!.setCurrentItem(adapter!!.getPageCount() - 1, false)
                else
                    viewPager!!.setCurrentItem(0, false)
        }
    }

    /**
     * Stores the selection in the public fields before reporting it to the listener.
     */
    override fun onGiftSelected(view: View?, giftSelected: GiftInfoModel?) {
        selectedGift = giftSelected
        selectedView = view
        listener!!.onGiftSelected(view, giftSelected, 2)
    }

    /**
     * Active while the panel is showing; registered in ensureContentInflated.
     */
    private val giftBoxListener = object : GiftBoxDownloadManager.DownloadListener {
        override fun onTaskOver() {
        }

        override fun onGiftBoxesLoaded() {
            // post runs the update on this view's UI thread. If the panel is hidden, nothing is
            // shown now and the next onShow reads LiveGiftCache.boxList.
            if (LiveGiftCache.boxList != null && isShowing()) {
                post { showGiftBoxes(LiveGiftCache.boxList) }
            }
            // Cleared even when nothing was shown, so the next onShow can request again.
            loading = false
        }
    }
}
