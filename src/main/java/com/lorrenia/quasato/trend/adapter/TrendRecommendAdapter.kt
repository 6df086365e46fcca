/*
 * Shows recommended-user cards in a RecyclerView, keeping the list in memory and forwarding taps
 * to the optional interaction and callback objects. Each card's click handlers read the item that
 * onBindViewHolder stored in the view tag. Dismissing a card removes it and can trigger
 * fetchFriends, which appends further pages from the API. trackedIds filters out ids already seen,
 * and page tracks the next page number or -1 once paging has ended. Resets, removals and finished
 * fetches report the current list through the OnItemsChangedListener.
 */
package com.lorrenia.quasato.trend.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.comment.FindCardFollowListener
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.trend.contract.TrendRecommendContract

class TrendRecommendAdapter(private val interaction: TrendRecommendContract.Interaction?, private val callback: RecommendActionListener?) : RecyclerView.Adapter<TrendRecommendAdapter.RecommendViewHolder>() {

    interface RecommendActionListener {
        fun onItemShown(position: Int, id: String, reason: String?)
        fun onItemClicked(position: Int, id: String, reason: String?)
        fun onFollowClick(item: TrendRecommendItem, position: Int, listener: FindCardFollowListener?)
    }

    /**
     * Delete handling finds items by indexOf, so it relies on the item's equality.
     */
    private val items: MutableList<TrendRecommendItem>  by lazy { ArrayList<TrendRecommendItem>() }
    private var isLoading = false
    private val httpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }
    /**
     * Ids are added but never removed, even by setItems, so a user seen once is filtered out of
     * all later fetched pages.
     */
    private val trackedIds = HashSet<Long>()
    private var findCardFollowListener: FindCardFollowListener? = null

    /**
     * setItems resets this to 2, so fetching after each reset starts at page 2.
     */
    private var page: Int = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_recommend, parent, false)
        val viewHolder = RecommendViewHolder(itemView)
        viewHolder.avatarImg.setBorder(R.color.common_gary_with_alpha, 0.5f)
        viewHolder.avatarImg.setOnClickListener {
            // The tag is set during binding; a view with no item tag ignores the click.
            val data = it.getTag(R.id.key_model) as? TrendRecommendItem?: return@setOnClickListener
            // Positions sent to the callback are 1-based, so the first card reports 1.
            callback?.onItemClicked(viewHolder.adapterPosition + 1, data.id.toString(), data.reason)
            interaction?.onOpenPage(it.context, data.id.toString())
        }
        viewHolder.deleteImg.setOnClickListener {
            val data = it.getTag(R.id.key_model) as? TrendRecommendItem?: return@setOnClickListener
            if (items.isEmpty()) {
                return@setOnClickListener
            }
            // If the item is no longer in the list, nothing is removed, but listeners are still
            // notified below.
            val pos = items.indexOf(data)
            if (pos >= 0) {
                items.remove(data)
                notifyItemRemoved(pos)
                interaction?.onItemAction(pos, data.id.toString())
                // This only loads when five or fewer cards remain: deleting one of six leaves
                // five, which triggers a fetch.
                fetchFriends()
            }
            notifyItemsChanged()
        }
        viewHolder.followTxt.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                val data = viewHolder.followTxt.getTag(R.id.key_model) as? TrendRecommendItem?: return
                // Unlike the shown and clicked reports, this passes the raw 0-based position.
                callback?.onFollowClick(data, viewHolder.adapterPosition, findCardFollowListener)
            }
        })
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        // An out-of-range position yields null, which clears the tags and leaves the texts blank.
        val item = items.getOrNull(position)
        holder.avatarImg.setTag(R.id.key_model, item)
        holder.deleteImg.setTag(R.id.key_model, item)
        holder.followTxt.setTag(R.id.key_model, item)
        // The flag is stored on the item itself, so rebinding after scrolling reports each item
        // only once; a missing id is sent as 0.
        if (!item?.isShowed.isTrue()) {
            item?.isShowed = true
            callback?.onItemShown(holder.adapterPosition + 1, (item?.id ?: 0L).toString(), item?.reason)
        }

        holder.avatarImg.setVerifiedType(item?.verifiedInfoModel?.verifiedType)
        holder.avatarImg.loadUrl(item?.profileImage)
        holder.usernameTxt.text = item?.stageName?: ""
        holder.reasonTxt.text = item?.reason
        // A followed user gets a non-clickable FOLLOWING button.
        if (item?.isFollow.isTrue()) {
            holder.followTxt.text = ResourceUtils.getString(R.string.FOLLOWING)
            holder.followTxt.setClickAble(false)
        } else {
            holder.followTxt.text = ResourceUtils.getString(R.string.FOLLOW)
            holder.followTxt.setClickAble(true)
        }
    }

    /**
     * Replaces the whole list; null simply empties it.
     */
    fun setItems(recommendItems: List<TrendRecommendItem>?) {
        recommendItems?.forEach {
            trackedIds.add(it.id)
        }
        page = 2
        items.clear()
        if (recommendItems != null) {
            items.addAll(recommendItems)
        }
        notifyItemsChanged()
    }

    fun setFindCardFollowListener(findCardItemFollowListener: FindCardFollowListener) {
        this.findCardFollowListener = findCardItemFollowListener
    }

    override fun getItemCount(): Int = items.size

    // Loads the next page of recommendations once only a few cards remain; page -1 marks the end.
    private fun fetchFriends() {
        // Skips the request while a request is in flight, while more than five cards remain, or
        // after paging has ended.
        if (isLoading || items.size > 5 || page == -1) {
            return
        }
        isLoading = true
        httpClient.getApiService()
                .getFindFriendList("concision", page)
                .compose(CacheTransformers.getIoMainTransformer())
                .map { (_, _, friendResult) ->
                    if (CollectionUtils.isEmpty(friendResult)) {
                        // An empty page marks the end, so later calls return at the guard.
                        page = -1
                    }
                    val result = ArrayList<TrendRecommendItem>()
                    friendResult?.forEach {
                        val item = TrendRecommendItem.fromUserBean(it)
                        // Drops users already shown or fetched, and records new ones so later
                        // pages skip them.
                        if (!trackedIds.contains(item.id)) {
                            result.add(item)
                            trackedIds.add(item.id)
                        }
                    }
                    result
                }.subscribe(object : ApiSubscriber<List<TrendRecommendItem>>() {
                    override fun onSuccess(model: List<TrendRecommendItem>) {
                        // Page advances only while paging continues: if page 2 returns users, the
                        // next request asks for 3; if page 3 is empty, page stays -1.
                        if (page != -1) {
                            page++
                        }
                        val preLen = items.size
                        items.addAll(model)
                        // New cards go after the existing ones, starting at the old size.
                        notifyItemRangeInserted(preLen, model.size)
                    }

                    // Errors are ignored and page is unchanged, so the next dismissal retries the
                    // same page.
                    override fun onApiError(code: Int, message: String) {
                    }

                    override fun onNetworkError() {
                    }

                    // Runs after either outcome, so loading is unblocked and listeners see the
                    // final list.
                    override fun onFinish() {
                        isLoading = false
                        notifyItemsChanged()
                    }
                })
    }

    /**
     * A non-numeric userID parses to null and matches no item; every item with the matching id is
     * updated and rebound.
     */
    fun updateFollowState(userID: String, follow: Boolean) {
        items.forEachIndexed { index, item ->
            if (item.id == userID.toLongOrNull()) {
                item.isFollow = follow
                notifyItemChanged(index)
            }
        }
    }

    class RecommendViewHolder(private var rootView: View) : RecyclerView.ViewHolder(rootView) {

        /**
         * Views are looked up through bindView from the item's root view.
         */
        val avatarImg: AvatarView by bindView(R.id.item_recommend_card_avatar)
        val deleteImg: AppCompatImageView by bindView(R.id.item_recommend_card_delete)
        val followTxt: QuasaToButton by bindView(R.id.item_recommend_card_follow)
        val usernameTxt: AppCompatTextView by bindView(R.id.item_recommend_card_username)
        val reasonTxt: AppCompatTextView by bindView(R.id.item_recommend_card_reason)
    }

    private fun notifyItemsChanged() {
        // Passes the adapter's live list, not a copy made here.
        onItemsChangedListener?.onItemsChanged(items)
    }

    private var onItemsChangedListener: OnItemsChangedListener? = null
    interface OnItemsChangedListener {
        fun onItemsChanged(items: List<TrendRecommendItem>)
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    fun setOnItemsChangedListener(callback: OnItemsChangedListener) {
        this.onItemsChangedListener = callback
    }

    companion object {
    }

}
