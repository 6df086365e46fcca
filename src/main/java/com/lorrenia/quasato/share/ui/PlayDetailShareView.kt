/*
 * A bottom share panel made of two horizontal lists, one of share channels and one of further
 * actions, plus a cancel button. Callers fill the lists with setShareTypes and setMoreShareItems,
 * which turn the models into adapter rows, and they register one ShareActionListener. Item clicks
 * are not taken from the adapters directly. They are picked up from the app-wide EventBus and
 * rebuilt as ShareItemModel or PlayDetailMoreModel before they reach the listener. The bus
 * subscriptions live in a CompositeDisposable that is cleared on detach and rebuilt on the next
 * attach.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.PlayDetailShareAdapter
import com.lorrenia.quasato.share.ShareAdapter
import com.lorrenia.quasato.share.model.PlayDetailMoreModel
import io.reactivex.disposables.CompositeDisposable

class PlayDetailShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val bottomCancel by findView<TextView>(R.id.tv_cancel)
    private val shareTypeRv by findView<RecyclerView>(R.id.share_type_rv)
    private val shareMoreRv by findView<RecyclerView>(R.id.share_more_rv)
    private val shareLine by findView<View>(R.id.share_type_line)

    /**
     * This stays null until setPlayDetailShareListener is called, and the safe calls drop any
     * click or cancel that arrives before then.
     */
    private var listener: ShareActionListener? = null
    private var shareTypeAdapter = ShareTypeAdapter()
    private var shareMoreAdapter = MoreShareAdapter()

    /**
     * Holds the two EventBus subscriptions, and its size tells onAttachedToWindow whether they
     * still exist.
     */
    private val disposables = CompositeDisposable()


    init {
        // This must run first, because the findView properties used next read their views from the
        // layout inflated here.
        LayoutInflater.from(context).inflate(R.layout.play_detail_view_bottom_share, this, true)

        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        shareTypeRv.layoutManager = mLayoutManager
        shareTypeRv.itemAnimator = com.quavarex.lego.util.LegoItemAnimator()
        shareTypeRv.adapter = shareTypeAdapter

        // Each list gets its own layout manager, since one RecyclerView LayoutManager cannot serve
        // two lists.
        val mMoreLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        shareMoreRv.layoutManager = mMoreLayoutManager
        shareMoreRv.itemAnimator = com.quavarex.lego.util.LegoItemAnimator()
        shareMoreRv.adapter = shareMoreAdapter

        bottomCancel.setOnClickListener {
            listener?.onCancel()
        }

        subscribeToBus()
    }

    /**
     * Subscribes to the shared EventBus, so every ShareItemClickedEvent posted there is
     * forwarded, whichever view posted it. Runs at creation, and again on an attach after a detach
     * ended both subscriptions.
     */
    private fun subscribeToBus() {
        disposables.add(EventBus.getInstance().toObservable(ShareAdapter.ShareItemClickedEvent::class.java)
            .subscribe {
                it.model.let {
                    // The event model's name, icon and type become shareTypeName, icon and typeId.
                    // The event carries no feed icon, so feedIcon is rebuilt as 0.
                    listener?.onShareItemClick(ShareItemModel(it.name, it.icon, 0, it.type))
                }
            })

        disposables.add(EventBus.getInstance().toObservable(PlayDetailShareAdapter.MoreItemClickedEvent::class.java)
            .subscribe {
                it.model.let {
                    // Named arguments map the event's name, icon and type onto typeName, icon and
                    // type, and any other PlayDetailMoreModel field keeps its default.
                    listener?.onMoreItemClick(PlayDetailMoreModel(typeName = it.name, icon = it.icon, type = it.type))
                }
            })
    }

    fun setShareTypes(shareList: List<ShareItemModel>?) {
        // A null list is passed on as null. Each item becomes a ShareAdapter.Model of typeId, name
        // and icon, and its feedIcon is left out.
        shareTypeAdapter.updateModels(shareList?.map { ShareAdapter.Model(it.typeId, it.shareTypeName, it.icon) })
    }

    /**
     * Clearing ends both bus subscriptions, so the bus no longer holds this view or its listener
     * once it is detached.
     */
    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resubscribes only when a detach emptied the set, so the first attach does not double the
        // two subscriptions made in init.
        if (disposables.size() == 0) {
            subscribeToBus()
        }
    }

    fun setMoreShareItems(moreList: ArrayList<PlayDetailMoreModel>?) {
        // As with setShareTypes, a null list is passed on as null, and each item is reduced to its
        // type, name and icon.
        shareMoreAdapter.updateModels(moreList?.map { PlayDetailShareAdapter.Model(it.type, it.typeName, it.icon) })
    }

    fun setPlayDetailShareListener(listener: ShareActionListener) {
        this.listener = listener
    }

    /**
     * Hides both the more list and the divider line, and nothing in this view shows them again.
     */
    fun hideMoreShare() {
        shareMoreRv.visibility = View.GONE
        shareLine.visibility = View.GONE
    }

    /**
     * Receives every user action from the panel, and the view keeps only one listener at a time.
     */
    interface ShareActionListener {
        fun onCancel()
        fun onShareItemClick(model: ShareItemModel)
        fun onMoreItemClick(model: PlayDetailMoreModel)
    }


    /**
     * A single ShareAdapter component backs every row of the channel list.
     */
    class ShareTypeAdapter : com.quavarex.lego.ComponentAdapter() {
        init {
            ShareAdapter().let { addComponent(it) }
            setChangeTracking(true)
            setDiffEnabled(true)
        }
    }

    /**
     * Set up the same way as ShareTypeAdapter, but with a PlayDetailShareAdapter component for the
     * more list.
     */
    class MoreShareAdapter : com.quavarex.lego.ComponentAdapter() {
        init {
            PlayDetailShareAdapter().let { addComponent(it) }
            setChangeTracking(true)
            setDiffEnabled(true)
        }
    }
}
