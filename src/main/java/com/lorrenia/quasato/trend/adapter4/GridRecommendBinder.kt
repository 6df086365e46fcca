/*
 * Renders a card whose inner list shows recommendation items in a two-column vertical staggered
 * grid, with a header that opens the recommendation list page. createViewHolder wires up the inner
 * adapter, its follow and item-change callbacks, and an attach listener, once per holder.
 * bindViewHolder then stores the model on the header as a tag and reports the card's first display
 * through the interaction. The three nested classes each keep the holder: one redraws and scrolls
 * after a follow succeeds, one hides the card when its items run out, and one applies follow
 * events while the card is attached.
 */
package com.lorrenia.quasato.trend.adapter4

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.FindCardFollowListener
import com.lorrenia.quasato.trend.adapter.GridRecommendAdapter
import com.lorrenia.quasato.trend.bean.GridRecommendModel
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.trend.contract.TrendRecommendContract
import com.lorrenia.quasato.trend.card.GridRecommendViewHolder
import com.lorrenia.quasato.user.UserManager2
import io.reactivex.disposables.Disposable

/**
 * The interaction may be null. Every call on it is null-safe, so a binder built without one still
 * renders the card but reports nothing. The same reference is also handed to the view holder.
 */
class GridRecommendBinder(private val interaction: GridRecommendBinder.GridInteraction? = null) : Component<GridRecommendViewHolder, GridRecommendModel>() {

    override fun createViewHolder(parent: ViewGroup): GridRecommendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_recommend_vertical_list, parent, false)
        return GridRecommendViewHolder(view, interaction).apply {
            recyclerView.apply {
                // Turning off change animations makes the notifyItemChanged sent after a follow
                // redraw the item in place instead of cross-fading it.
                layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }

            recommendAdapter.setFindCardListener(GridItemChangedCallback(this))
            recommendAdapter.setItemsChangedListener(GridEmptyListCallback(this))
            recyclerView.adapter = recommendAdapter
            // The listener is added here, not in bindViewHolder, so rebinding a recycled holder
            // does not stack extra subscriptions.
            itemView.addOnAttachStateChangeListener(GridFollowSubscriber(this))
            headerView.apply {
                setOnClickListener {
                    // The tag is only set in bindViewHolder, so a click before the first bind
                    // finds null and does nothing. The model only gates the click, because the
                    // opened URL does not depend on it.
                    val model = findModel(it, R.id.key_model)
                    if (model != null) {
                        UrlRouter.openUrl(it.context, DeepLinks.recommendListUrl())
                    }
                }
            }
        }
    }

    override fun bindViewHolder(holder: GridRecommendViewHolder, model: GridRecommendModel) {
        // This is set before holder.bind so that the header click handler can always find the
        // model currently shown.
        holder.headerView.setTag(R.id.key_model, model)
        holder.bind(model)

        // isShow lives on the model, so onTrendAction fires once per model object. Rebinding the
        // same model after scrolling back skips the report, while a fresh model with isShow false
        // reports again.
        if (!model.isShow) {
            model.isShow = true
            interaction?.onTrendAction(model.containerType, model.id)
        }
    }

    private fun findModel(view: View, key: Int): GridRecommendModel? {
        return view.getTag(key) as? GridRecommendModel
    }

    interface GridInteraction : TrendRecommendContract.Interaction {
        fun onTrendAction(containerType: String?, containerId: String?)

        fun followRecommendedUser(containerType: String?, containerId: String?, recommendItem: TrendRecommendItem?, position: Int, findCardItemFollowListener: FindCardFollowListener?)

        fun onRecommendShown(containerType: String?, containerId: String?, adapterPosition: Int, userId: String?, reason: String?)

        fun onRecommendHidden(containerType: String?, containerId: String?, adapterPosition: Int, userId: String?, reason: String?)
    }

    class GridItemChangedCallback(private val holder: GridRecommendViewHolder) : FindCardFollowListener {
        override fun onFollowSuccess(position: Int) {
            holder.recyclerView.adapter?.notifyItemChanged(position)
            // For a follow at position 3, item 3 is redrawn and the list scrolls toward item 4,
            // the next recommendation.
            holder.recyclerView.smoothScrollToPosition(position + 1)
        }

        /**
         * A failed follow leaves the item and the scroll position unchanged.
         */
        override fun onFollowFail(position: Int) {}
    }

    // Collapses the card when the recommendation list is empty.
    class GridEmptyListCallback(private val holder: GridRecommendViewHolder) : GridRecommendAdapter.ItemsChangedListener {
        override fun onItemsChanged(items: List<TrendRecommendItem>) {
            if (items.isEmpty()) {
                // The cast requires the card's layout params to be RecyclerView ones. A non-empty
                // list leaves the card's size and visibility as they are.
                val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
                holder.itemView.visibility = View.GONE
                // Zeroing the width and height, not only setting GONE, keeps the item from taking
                // space in its parent list. Reassigning layoutParams afterwards makes the new size
                // apply.
                params.height = 0
                params.width = 0
                holder.itemView.layoutParams = params
            }
        }
    }

    // Keeps the follow state of the items in sync while the card is attached.
    class GridFollowSubscriber(private val holder: GridRecommendViewHolder) : View.OnAttachStateChangeListener {

        private var disposable: Disposable? = null

        /**
         * The subscription only exists between attach and detach, so follow events raised while
         * the card is off-screen are not applied to its adapter.
         */
        override fun onViewAttachedToWindow(v: View) {
            disposable = UserManager2.observeMainThreadEvent().subscribe {
                holder.recommendAdapter.updateFollowState(it.userID, it.isFollow)
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            disposable?.dispose()
            // Clearing the field makes a second detach without a new attach a no-op.
            disposable = null
        }
    }
}
