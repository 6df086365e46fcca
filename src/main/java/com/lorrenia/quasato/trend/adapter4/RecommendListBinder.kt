/*
 * Renders a card whose recommendation items scroll in a horizontal row spaced 8dp apart, under a
 * header that opens the recommendation list page. createViewHolder sets up the row, its adapter
 * callbacks and an attach listener for each new holder. bindViewHolder records the model on the
 * header and reports the card's first display to the optional interaction. The nested classes
 * share the holder: ItemChangedCallback reacts to a successful follow, EmptyListCallback collapses
 * the card, and FollowSubscriber keeps a follow-event subscription alive only between attach and
 * detach.
 */
package com.lorrenia.quasato.trend.adapter4

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.FindCardFollowListener
import com.lorrenia.quasato.trend.adapter.TrendRecommendAdapter
import com.lorrenia.quasato.trend.bean.RecommendListModel
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.trend.contract.TrendRecommendContract
import com.lorrenia.quasato.trend.card.RecommendViewHolder
import com.lorrenia.quasato.trend.decor.SpacingItemDecoration
import com.lorrenia.quasato.user.UserManager2
import io.reactivex.disposables.Disposable

/**
 * The interaction is optional and reached only through safe calls; it is also passed into
 * RecommendViewHolder.
 */
class RecommendListBinder(private val interaction: Interaction? = null) : Component<RecommendViewHolder, RecommendListModel>() {

    override fun createViewHolder(parent: ViewGroup): RecommendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_recommend_list, parent, false)
        return RecommendViewHolder(view, interaction).apply {
            recyclerView.apply {
                layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
                // dpToPx converts the 8dp gap to pixels for the current screen density before the
                // decoration uses it.
                addItemDecoration(SpacingItemDecoration(ResourceUtils.dpToPx(8f)))
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }

            recommendAdapter.setFindCardFollowListener(ItemChangedCallback(this))
            recommendAdapter.setOnItemsChangedListener(EmptyListCallback(this))
            recyclerView.adapter = recommendAdapter
            // Registering here runs once per holder, so recycled holders keep a single subscriber
            // across rebinds.
            itemView.addOnAttachStateChangeListener(FollowSubscriber(this))
            headerView.apply {
                setOnClickListener {
                    // The header's tag is filled in by bindViewHolder, so before any bind the
                    // lookup gives null and the click is ignored. The URL opened is the same for
                    // every model.
                    val model = findModel(it, R.id.key_model)
                    if (model != null) {
                        UrlRouter.openUrl(it.context, DeepLinks.recommendListUrl())
                    }
                }
            }
        }
    }

    override fun bindViewHolder(holder: RecommendViewHolder, model: RecommendListModel) {
        // The tag must be set before bind so that header clicks resolve to the model now on
        // screen.
        holder.headerView.setTag(R.id.key_model, model)
        holder.bind(model)

        // The flag is stored on the model rather than the holder, so each model object triggers
        // onTrendAction once, however many times it is rebound.
        if (!model.isShow) {
            model.isShow = true
            interaction?.onTrendAction(model.containerType, model.id)
        }
    }

    private fun findModel(view: View, key: Int): RecommendListModel? {
        return view.getTag(key) as? RecommendListModel
    }

    interface Interaction : TrendRecommendContract.Interaction {
        fun onTrendAction(containerType: String?, containerId: String?)

        fun followRecommendedUser(containerType: String?, containerId: String?, recommendItem: TrendRecommendItem?, position: Int, findCardItemFollowListener: FindCardFollowListener?)

        fun onRecommendShown(containerType: String?, containerId: String?, adapterPosition: Int, userId: String?, reason: String?)

        fun onRecommendHidden(containerType: String?, containerId: String?, adapterPosition: Int, userId: String?, reason: String?)
    }

    class ItemChangedCallback(private val holder: RecommendViewHolder) : FindCardFollowListener {
        override fun onFollowSuccess(position: Int) {
            holder.recyclerView.adapter?.notifyItemChanged(position)
            // After a follow at position 0, item 0 is redrawn and the row scrolls toward item 1.
            holder.recyclerView.smoothScrollToPosition(position + 1)
        }

        /**
         * Nothing changes on a failed follow.
         */
        override fun onFollowFail(position: Int) {}
    }

    // Collapses the card when the recommendation list is empty.
    class EmptyListCallback(private val holder: RecommendViewHolder) : TrendRecommendAdapter.OnItemsChangedListener {
        override fun onItemsChanged(items: List<TrendRecommendItem>) {
            if (items.isEmpty()) {
                // This assumes the card's layout params are RecyclerView.LayoutParams. When items
                // remain, nothing here is changed.
                val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
                holder.itemView.visibility = View.GONE
                // A zero size in addition to GONE stops the card from leaving a gap in the outer
                // list. Setting layoutParams again applies the new size.
                params.height = 0
                params.width = 0
                holder.itemView.layoutParams = params
            }
        }
    }

    // Keeps the follow state of the items in sync while the card is attached.
    class FollowSubscriber(private val holder: RecommendViewHolder) : View.OnAttachStateChangeListener {

        private var disposable: Disposable? = null

        override fun onViewAttachedToWindow(v: View) {
            // Each event's user id and follow flag go to the adapter, and events are only received
            // while the card is attached.
            disposable = UserManager2.observeMainThreadEvent().subscribe {
                holder.recommendAdapter.updateFollowState(it.userID, it.isFollow)
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            disposable?.dispose()
            // Nulling the field after dispose makes a second detach a no-op.
            disposable = null
        }
    }

}
