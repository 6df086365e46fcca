/*
 * Shows recommended-user cards in a RecyclerView and keeps the list topped up from a paged
 * friend-recommendation API. Click and tap listeners are attached once per holder in createHolder.
 * They read the card's item from the key_model view tag that bindHolder sets, so a recycled holder
 * acts on whatever item it last showed. Deleting a card removes it and can fetch the next page,
 * which is filtered against addedIds so no user appears twice. Avatar clicks, exposures and follow
 * taps go to RecommendActionCallback, page opening and deletions go to GridInteraction, and
 * ItemsChangedListener hears about replacements, deletions and finished fetches.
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
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.setWidth
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.comment.FindCardFollowListener
import com.lorrenia.quasato.general.view.glide.BlurTransformation
import com.lorrenia.quasato.trend.adapter4.GridRecommendBinder
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.user.model.RecommendFriendItem
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class GridRecommendAdapter(
        private var interaction: GridRecommendBinder.GridInteraction?,
        private var actionCallback: RecommendActionCallback?) : RecyclerView.Adapter<GridRecommendAdapter.RecommendViewHolder>() {

    companion object {

    }

    /**
     * The page number to request next, or -1 once a fetched page came back empty. It starts at 2,
     * and replaceItems resets it to 2.
     */
    private var nextPage: Int
    /**
     * Ids from replaceItems and from fetched pages, used to drop repeats from later pages.
     * replaceItems never clears it, so ids shown before a replacement are still filtered out of
     * later fetches.
     */
    private val addedIds: MutableSet<Long>

    private val itemList: MutableList<TrendRecommendItem> by lazy {
        arrayListOf<TrendRecommendItem>()
    }
    private val httpClient: HttpClient by lazy {
        QuasaToApplication.getApplicationComponent().httpClient()
    }

    private var findCardListener: FindCardFollowListener? = null
    private var itemsChangedListener: ItemsChangedListener? = null
    /**
     * Blocks overlapping fetches. It is set just before a request and cleared only in onFinish.
     */
    private var loading: Boolean

    init {
        loading = false
        nextPage = 2
        addedIds = hashSetOf()
    }

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        return createHolder(parent, viewType)
    }

    override fun getItemCount(): Int = itemList.size

    fun createHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val inflate = inflater.inflate(R.layout.item_trend_recommend_vertical_list_item, parent, false)

        val holder = RecommendViewHolder(inflate)
        // Each card is sized to half the screen width, whatever the parent's width.
        holder.rootView.setWidth(ScreenUtils.getScreenWidth() / 2)
        holder.avatarImg.setBorder(R.color.common_gary_with_alpha, 0.5f)
        holder.avatarImg.setOnClickListener {
            val model: Any? = it.getTag(R.id.key_model)
            model?.run {
                if (this is TrendRecommendItem) {
                    // The reported position is one-based (adapterPosition + 1), so the first card
                    // reports 1, while onOpenPage gets only the id.
                    actionCallback?.onItemClick(holder.adapterPosition + 1, this.id.toString(), this.reason)
                    interaction?.onOpenPage(it.context, this.id.toString())
                }
            }
        }

        holder.usernameTxt.setOnClickListener {
            val model: Any? = it.getTag(R.id.key_model)
            model?.run {
                if (this is TrendRecommendItem) {
                    interaction?.onOpenPage(it.context, this.id.toString())
                }
            }
        }

        holder.deleteImg.setOnClickListener {
            val model: Any? = it.getTag(R.id.key_model)
            model?.run {
                // The card is removed by equality with its tagged item. Its index is taken first
                // so the removal animation and onItemAction get the position it had before
                // removal.
                if (this is TrendRecommendItem && itemList.isNotEmpty()) {
                    val indexOf = itemList.indexOf(this)
                    if (indexOf >= 0) {
                        itemList.remove(this)
                        notifyItemRemoved(indexOf)
                        interaction?.onItemAction(indexOf, this.id.toString())

                        // This may top up the list, but only once five or fewer cards remain; see
                        // fetchFriends.
                        fetchFriends()
                    }

                    // Listeners are told even when the item was no longer in the list.
                    notifyItemsChanged()
                }
            }
        }

        holder.followTxt.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                holder.followTxt.getTag(R.id.key_model)?.let {
                    if (it is TrendRecommendItem) {
                        // Unlike the avatar click, this passes the zero-based adapterPosition and
                        // hands on the listener set by setFindCardListener.
                        actionCallback?.onFollowClick(it, holder.adapterPosition, findCardListener)
                    }
                }
            }
        })

        return holder
    }

    fun bindHolder(holder: RecommendViewHolder, position: Int) {
        // The item may be null, so every use below is null-safe and the tags may be set to null.
        val item = itemList.getOrNull(position)
        holder.avatarImg.setTag(R.id.key_model, item)
        holder.usernameTxt.setTag(R.id.key_model, item)
        holder.deleteImg.setTag(R.id.key_model, item)
        holder.followTxt.setTag(R.id.key_model, item)

        // Exposure is reported only once per item object, because isShowed is stored on the item
        // and rebinding after a scroll skips the report. A null item would report the id "0".
        if (!item?.isShowed.isTrue()) {
            item?.isShowed = true
            actionCallback?.onItemExposed(holder.adapterPosition + 1, (item?.id ?: 0L).toString(), item?.reason)
        }

        holder.avatarImg.setVerifiedType(item?.verifiedInfoModel?.verifiedType)
        holder.avatarImg.loadUrl(item?.profileImage)

        // The card background reuses the profile image: it is center-cropped, then blurred, then
        // given rounded top corners, in that order.
        ImageLoader.with(holder.rootView.context)
                .load(item?.profileImage)
                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), BlurTransformation(holder.rootView.context, 26, 2), RoundedCornersTransformation(2, 0, RoundedCornersTransformation.CornerType.TOP))
                .into(holder.avatarBgImg)

        holder.usernameTxt.setText(item?.stageName)
        holder.reasonTxt.setText(item?.reason)

        // Followed cards show FOLLOWING and ignore taps, while others show FOLLOW and accept them.
        // updateFollowState changes this by rebinding the row.
        if (item?.isFollow.isTrue()) {
            holder.followTxt.setText(ResourceUtils.getString(R.string.FOLLOWING))
            holder.followTxt.isClickAble = false
        } else {
            holder.followTxt.setText(ResourceUtils.getString(R.string.FOLLOW))
            holder.followTxt.isClickAble = true
        }
    }

    fun replaceItems(recommendItems: List<TrendRecommendItem>?) {
        recommendItems?.run {
            this.forEach {
                addedIds.add(it.id)
            }
        }
        // Paging restarts, but loading is left as it is, so a fetch already in flight can still
        // append its results after the replacement.
        nextPage = 2

        itemList.clear()
        recommendItems?.let {
            itemList.addAll(it)
        }

        notifyDataSetChanged()
        notifyItemsChanged()
    }

    /**
     * 监听小卡片关注事件
     */
    fun setFindCardListener(findCardItemFollowListener: FindCardFollowListener) {
        this.findCardListener = findCardItemFollowListener
    }

    private fun fetchFriends() {
        if (loading) return

        // A fetch is made only when five or fewer cards remain and paging has not ended. For
        // example, deleting one of six cards leaves five and starts a fetch, while deleting one of
        // eight does not.
        if (itemList.size <= 5 && nextPage != -1) {
            loading = true

            httpClient.apiService
                    .getFindFriendList("concision", nextPage)
                    .compose(RxUtils.getIoMainTransformer())
                    .map {
                        val recommendUsers: List<RecommendFriendItem>? = it.component3()
                        // An empty or missing user list marks the end of paging. onSuccess then
                        // keeps nextPage at -1.
                        if (CollectionUtils.isEmpty(recommendUsers)) {
                            nextPage = -1
                        }

                        ArrayList<TrendRecommendItem>().also { items ->
                            recommendUsers?.forEach { bean ->
                                val item = TrendRecommendItem.fromUserBean(bean)
                                // Only unseen ids are kept, and each one is recorded at once. A
                                // page made up only of repeats therefore adds nothing but still
                                // advances nextPage.
                                if (!addedIds.contains(item.id)) {
                                    items.add(item)
                                    addedIds.add(item.id)
                                }
                            }
                        }
                    }
                    .subscribe(object : ApiSubscriber<List<TrendRecommendItem>>() {
                        override fun onSuccess(model: List<TrendRecommendItem>) {
                            // New items go at the end. With 4 cards and 3 new, positions 4 to 6
                            // are inserted. A page that ended paging leaves nextPage at -1.
                            if (nextPage != -1) nextPage++
                            val preLen = itemList.size
                            itemList.addAll(model)
                            notifyItemRangeInserted(preLen, model.size)
                        }

                        override fun onFinish() {
                            // This is the only place loading is cleared, so while it stays true,
                            // no further fetch can start.
                            loading = false
                            notifyItemsChanged()
                        }

                        // API and network errors leave the list and nextPage unchanged.
                        override fun onApiError(code: Int, message: String) {
                        }

                        override fun onNetworkError() {
                        }
                    })

        }
    }

    /**
     * 更新关注状态
     */
    fun updateFollowState(userID: String, follow: Boolean) {
        // Every card whose id matches is updated and redrawn. A userID that is not numeric parses
        // to null and matches no card.
        itemList.forEachIndexed { index, item ->
            if (item.id == userID.toLongOrNull()) {
                item.isFollow = follow
                notifyItemChanged(index)
            }
        }
    }

    /**
     * 个数改变
     */
    private fun notifyItemsChanged() {
        // The live itemList is passed rather than a copy, so the listener sees later changes too.
        itemsChangedListener?.onItemsChanged(itemList)
    }

    fun setItemsChangedListener(callback: ItemsChangedListener) {
        this.itemsChangedListener = callback
    }

    /**
     * Child views are looked up by id through bindView delegates on the card's root view.
     */
    class RecommendViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val avatarImg: AvatarView by bindView(R.id.item_recommend_card_avatar)
        val avatarBgImg: AppCompatImageView by bindView(R.id.avatar_bg)
        val deleteImg: AppCompatImageView by bindView(R.id.item_recommend_card_delete)
        val followTxt: QuasaToButton by bindView(R.id.item_recommend_card_follow)
        val usernameTxt: AppCompatTextView by bindView(R.id.item_recommend_card_username)
        val reasonTxt: AppCompatTextView by bindView(R.id.item_recommend_card_reason)
    }

    /**
     * Tracking hooks for cards. Positions are one-based for exposure and item clicks, and
     * zero-based for follow clicks.
     */
    interface RecommendActionCallback {
        /**
         * 关注点击事件
         */
        fun onFollowClick(item: TrendRecommendItem, position: Int, listener: FindCardFollowListener?)

        /**
         * 推荐卡的曝光
         */
        fun onItemExposed(position: Int, id: String, reason: String?)

        /**
         * 推荐卡的 item click
         */
        fun onItemClick(position: Int, id: String, reason: String?)
    }

    /**
     * Called after a replacement, a deletion or a finished fetch, whether or not the count
     * actually changed.
     */
    interface ItemsChangedListener {
        /**
         * 推荐卡个数改变
         * @param items 当前推荐卡的model
         */
        fun onItemsChanged(items: List<TrendRecommendItem>)
    }
}
