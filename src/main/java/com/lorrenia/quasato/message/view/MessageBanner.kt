/*
 * Shows a rotating list of message banners in a two-view switcher that alternates between two
 * reusable item holders. setBanners either hides everything or loads the list, attaches both
 * holder views on first use, and starts a three-second timer when there are at least two banners.
 * Each tick advances a wrapping index, flips the switcher with an up animation and binds the new
 * banner into the child now on screen. The index, banner list and scrolling flag are shared by
 * these paths, and setGlideRequestManager must be called before binding or no images are loaded.
 */
package com.lorrenia.quasato.message.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.rx.RxTransformers
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageBannerBean
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class MessageBanner : ViewSwitcher {

    /**
     * Index into mBannerModels of the banner bound to the visible child.
     */
    private var currentIndex = 0
    private var viewsAdded = false
    /**
     * Guards startAutoScroll so that a second call cannot create a second timer while one is
     * running.
     */
    private var autoScrolling = false
    private var disposable: Disposable? = null

    private var glideRequestManager: RequestManager? = null

    /**
     * Inflated without a parent, so the switcher's addView supplies the layout parameters.
     */
    class ItemViewHolder(context: Context) {

        val itemView: View

        val image: CircleImageView

        val content: TextView

        init {
            this.itemView = LayoutInflater.from(context).inflate(R.layout.item_message_banner, null)
            image = itemView.findViewById(R.id.iv_image)!!
            content = itemView.findViewById(R.id.tv_content)!!
        }

    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setBanners(bannerList: List<MessageBannerBean>?) {
        // Null and empty lists both hide the banner, so the !! below only runs on a non-empty
        // list.
        if (CollectionUtils.isEmpty(bannerList)) {
            clear()
        } else {
            showBanners(bannerList!!)
        }
    }

    fun clear() {
        visibility = GONE
        currentIndex = 0
        mBannerModels.clear()
        // ViewSwitcher.reset hides both children; bindHolder makes a child visible again when new
        // banners arrive.
        reset()
        stopAutoScroll()
    }

    private fun showBanners(bannerList: List<MessageBannerBean>) {
        visibility = VISIBLE
        if (!viewsAdded) {
            addBannerViews()
            viewsAdded = true
        }
        // Stopped before the list is replaced, so a pending tick cannot advance over the old list.
        if (autoScrolling) {
            stopAutoScroll()
        }
        currentIndex = 0
        mBannerModels.clear()
        mBannerModels.addAll(bannerList)
        // Binds the first banner into whichever child is displayed, which after earlier scrolling
        // may be either holder.
        refreshCurrent()
        if (canAutoScroll()) {
            startAutoScroll()
        }
    }

    private fun addBannerViews() {
        setInAnimation(context, R.anim.up_in)
        setOutAnimation(context, R.anim.up_out)
        addView(mPreviousHolder.itemView)
        addView(mNextHolder.itemView)
    }

    fun setGlideRequestManager(requestManager: RequestManager) {
        glideRequestManager = requestManager
    }

    fun startAutoScroll() {
        if (canAutoScroll() && !autoScrolling) {
            autoScrolling = true
            disposable = Observable.interval(3L, TimeUnit.SECONDS)
                .compose(RxTransformers.ioMainTransformer<Long>())
                .subscribe {
                    showNextBanner()
                }
        }
    }

    private fun showNextBanner() {
        // Wraps around; with three banners, index 2 advances to 3 and is reset to 0.
        currentIndex++
        if (currentIndex >= mBannerModels.size) {
            currentIndex = 0
        }
        // Flips first so that displayedChild points at the incoming view; refreshCurrent then
        // writes the new banner into it while the outgoing view keeps the old one.
        showNext()
        refreshCurrent()
    }

    fun stopAutoScroll() {
        autoScrolling = false
        disposable?.dispose()
    }

    private fun canAutoScroll(): Boolean {
        // A single banner is shown statically, with no timer.
        return mBannerModels.size >= 2
    }

    fun refreshCurrent() {
        if (displayedChild == 0) {
            bindHolder(mBannerModels[currentIndex], mPreviousHolder)
        } else {
            bindHolder(mBannerModels[currentIndex], mNextHolder)
        }
    }

    private val mPreviousHolder: ItemViewHolder by lazy {
        ItemViewHolder(getContext())
    }

    private val mNextHolder: ItemViewHolder by lazy {
        ItemViewHolder(getContext())
    }

    private val mBannerModels: MutableList<MessageBannerBean> by lazy {
        ArrayList<MessageBannerBean>()
    }

    fun bindHolder(model: MessageBannerBean, holder: ItemViewHolder) {
        loadImage(model, holder)
        if (holder.itemView.visibility != View.VISIBLE) {
            holder.itemView.visibility = View.VISIBLE
        }
        holder.content.text = model.content
        holder.itemView.setOnClickListener { UrlRouter.openUrl(getContext(), model.actionUrl) }
    }

    private fun loadImage(model: MessageBannerBean, holder: ItemViewHolder) {
        // With no request manager set, the image view is left as it was.
        glideRequestManager?.let { requestManager ->
            requestManager
                .load(model.image)
                ?.apply(RequestOptions.placeholderOf(R.drawable.drawable_message_banner_place_holder).centerCrop())
                ?.into(holder.image)
        }
    }

}
