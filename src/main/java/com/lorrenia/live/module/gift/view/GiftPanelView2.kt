/*
 * Shows a paged gift picker inside the base gift panel and passes the chosen gift and the gold
 * balance on to the panel's listener. onContentInflated wires the pager, adapter and indicator
 * together. onShow pushes the current gold balance and calls loadGifts, which fills the pager from
 * LiveGiftCache or shows a loading view, then attaches a backpack callback to GiftDownloadManager
 * and resumes it. onHide detaches that callback and pauses the manager. Gold updates come from
 * DiamondsEvent on the event bus while the view is attached.
 */
package com.lorrenia.live.module.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.support.v4.view.ViewPager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.live.R
import com.lorrenia.live.LiveGiftCache
import com.lorrenia.live.LiveSdk
import com.lorrenia.live.animation.GiftUtils
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.adapter.GiftPagerAdapter2
import com.lorrenia.live.module.gift.download.GiftDownloadManager
import com.lorrenia.live.network.model.response.GiftBackpackResponse
import com.lorrenia.live.wallet.event.DiamondsEvent
import com.lorrenia.live.widget.CircleIndicator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 送礼物页面
 */
class GiftPanelView2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseGiftView(context, attrs, defStyleAttr) {

    private var circleIndicator: CircleIndicator? = null
    private var viewPager: ViewPager? = null
    private var giftAdapter: GiftPagerAdapter2? = null
    private var loadingView: View? = null

    /**
     * Set only when no cached list exists and the backpack callback is awaited. While it is true,
     * loadGifts returns at once, so repeated onShow calls do not register the callback or resume
     * the manager again.
     */
    private var isGiftLoading: Boolean = false

    private var goldEventDisposable: Disposable? = null

    @JvmField
    var selectedGift: GiftInfoModel? = null
    @JvmField
    var selectedView: View? = null

    /**
     * Passed with activityId to GiftUtils.filterGifts, so both must be set before the list is
     * built to take effect.
     */
    var mSource: String = ""

    private var activityId: String = ""

    override fun getContentLayoutResId(): Int {
        return R.layout.layout_room_gift_layout
    }

    override fun pickGift(gift: GiftInfoModel?) {
        super.pickGift(gift)
        // The adapter is told 350 ms after the base class handles the pick. The safe call makes
        // this do nothing if content was never inflated.
        postDelayed({ giftAdapter?.selectGift(gift) }, 350)
    }

    override fun onShow() {
        super.onShow()
        setRichCount(LiveSdk.getGold())
        loadGifts()
    }

    /**
     * Detaches the backpack callback and pauses downloads. The next onShow, through loadGifts,
     * attaches the callback and resumes downloads again.
     */
    override fun onHide() {
        GiftDownloadManager.getInstance().setDownloadListener(null)
        GiftDownloadManager.getInstance().pause()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribeGoldEvents()
    }

    private fun subscribeGoldEvents() {
        // Each attach makes a new subscription and overwrites this field. onDetachedFromWindow
        // disposes it, so updates arrive only while the view is attached.
        goldEventDisposable = EventBus.getInstance().toObservable(DiamondsEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { setRichCount(it.gold) }
    }

    override fun onDetachedFromWindow() {
        unsubscribeGoldEvents()
        super.onDetachedFromWindow()
    }

    private fun unsubscribeGoldEvents() {
        goldEventDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    override fun onGiftSelected(parent: View?, giftSelected: GiftInfoModel?) {
        selectedGift = giftSelected
        selectedView = parent
        // Throws if no listener has been set. The third argument is always 0 here.
        listener!!.onGiftSelected(parent, giftSelected, 0)
    }

    override fun onContentInflated(root: View) {
        circleIndicator = root.findViewById(R.id.circle_indicator)
        viewPager = root.findViewById(R.id.gift_viewpager)
        loadingView = root.findViewById(R.id.gift_pick_loading)

        // The adapter gets this view, serves as the pager's page-change listener and keeps a
        // reference to the pager.
        giftAdapter = GiftPagerAdapter2(context, this)
        viewPager!!.addOnPageChangeListener(giftAdapter!!)
        giftAdapter!!.setPager(viewPager)
        viewPager!!.adapter = giftAdapter

        // A freshly inflated panel has no load in flight, so any earlier waiting state is cleared.
        isGiftLoading = false
    }

    private fun setRichCount(richCount: Long) {
        listener?.onRichCountChanged(richCount)
    }

    private fun loadGifts() {
        if (isGiftLoading) {
            return
        }

        // If the adapter already has pages, only the loading view is hidden. If not and the cache
        // has a list, that list is filtered and shown. If neither holds, the loading view stays up
        // and the flag waits for the callback.
        if (giftAdapter != null && giftAdapter!!.count > 0) {
            showLoading(false)
        } else {
            if (LiveGiftCache.giftList != null) {
                filterAndSetGiftList(LiveGiftCache.giftList)
            } else {
                isGiftLoading = true
                showLoading(true)
            }
        }

        // Reached on every path past the guard, so a later backpack result still refreshes a list
        // that came from the adapter or the cache.
        GiftDownloadManager.getInstance().setDownloadListener(backpackListener)
        GiftDownloadManager.getInstance().resume()
    }

    fun showLoading(isShow: Boolean) {
        if (loadingView != null) {
            loadingView!!.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    private fun filterAndSetGiftList(dataList: List<GiftInfoModel>) {
        val list = GiftUtils.filterGifts(dataList, activityId, mSource)
        showLoading(false)
        setGiftList(list)
    }

    private fun setGiftList(gifts: List<GiftInfoModel>) {
        if (giftAdapter != null) {
            giftAdapter!!.setGifts(gifts)
            circleIndicator!!.setViewPager(viewPager)

            // For example, with 3 pages, RTL opens on item 2 and LTR on item 0, both without
            // animation.
            if (giftAdapter!!.getPageCount() > 0) {
                // RTL layouts start from the last page
                if (ResourceUtils.isRtl()) {
                    viewPager!!.setCurrentItem(giftAdapter!!.getPageCount() - 1, false)
                } else {
                    viewPager!!.setCurrentItem(0, false)
                }
            }
        }
    }

    private val backpackListener = GiftBackpackListener()

    fun setSource(mSource: String) {
        this.mSource = mSource
    }

    fun updateBackpack(listModel: GiftBackpackResponse) {
        if (giftAdapter != null) {
            giftAdapter!!.updateFreeGifts(listModel)
        }
    }

    fun setActivityId(mActivityId: String) {
        activityId = mActivityId
    }

    fun setVoteMode(isVoting: Boolean) {
        giftAdapter?.setVoting(isVoting)
    }

    private inner class GiftBackpackListener : GiftDownloadManager.GiftDownloadCallback {
        override fun onBackpackLoaded(backpackResponse: GiftBackpackResponse?) {
            // Cleared before the checks, so a result dropped because the cache is empty or the
            // panel is hidden does not block later loadGifts calls.
            isGiftLoading = false
            if (LiveGiftCache.giftList == null || !isShowing()) {
                return
            }

            // View and listener work is posted to the main thread, because this callback is not
            // assumed to run there.
            AndroidSchedulers.mainThread().scheduleDirect {
                filterAndSetGiftList(LiveGiftCache.giftList)
                listener?.onBackpackLoaded(backpackResponse)
            }
        }

        override fun onDownloadsFinished() {

        }
    }
}
