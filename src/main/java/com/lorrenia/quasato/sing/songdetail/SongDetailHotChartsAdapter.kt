/*
 * Binds one ranked Recordings entry into a hot-chart row: rank badge, author avatar with
 * verification mark, styled author name and like count. The host creates holders through
 * createViewHolder and fills them through bind. bind casts both holder and item, so only
 * SongDetailHotChartsViewHolder and Recordings are accepted. Taps on the avatar or the row go to
 * the OnItemInteractionListener if one was set, and are ignored otherwise.
 */
package com.lorrenia.quasato.sing.songdetail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder
import com.lorrenia.quasato.view.viewHolder.SongDetailHotChartsViewHolder

class SongDetailHotChartsAdapter : ItemBinder<Any, RecyclerView.ViewHolder>() {
    /**
     * Indexed by rank minus one: rank 1 gives index 0, rank 3 gives index 2.
     */
    private val rankIcons = intArrayOf(R.drawable.live_icon_rank_frist, R.drawable.live_icon_rank_second,
        R.drawable.live_icon_rank_third)

    private var listener: OnItemInteractionListener? = null

    override fun bind(holder: RecyclerView.ViewHolder, item: Any) {
        bindItem(holder as SongDetailHotChartsViewHolder, item)
    }

    override fun createViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, group)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): SongDetailHotChartsViewHolder {
        return SongDetailHotChartsViewHolder(inflater.inflate(R.layout.item_song_detail_hot_charts, parent, false))
    }

    protected fun bindItem(holder: SongDetailHotChartsViewHolder, item: Any) {
        val mItem = item as Recordings
        // Both branches set the visibility of both rank views, because recycled holders keep
        // whatever the previous row set. Ranks outside 1..3, such as 0 or 4, show plain text.
        if (mItem.singSongRank in 1..3) {
            holder.itemHotChartsRankFl.visibility = View.VISIBLE
            holder.itemHotChartsRankIv.setImageResource(rankIcons[mItem.singSongRank - 1])
            holder.itemHotChartsRankTvTop.text = mItem.singSongRank.toString()
            // INVISIBLE, unlike GONE, keeps the hidden view's space, so the row layout stays the
            // same.
            holder.itemHotChartsRankTv.visibility = View.INVISIBLE
        } else {
            holder.itemHotChartsRankFl.visibility = View.INVISIBLE
            holder.itemHotChartsRankTv.visibility = View.VISIBLE
            holder.itemHotChartsRankTv.text = mItem.singSongRank.toString()
        }
        val url = if (mItem.user == null) "" else mItem.user.avatar
        //for Verify

        val verify = mItem.user?.verifiedInfo
        // The badge is cleared when there is no verification info, so a recycled avatar does not
        // keep an old one.
        if (verify != null) {
            holder.itemHotChartsHeadIv.setVerifiedType(verify.verifiedType)
        } else {
            holder.itemHotChartsHeadIv.hideVerified()
        }
        holder.itemHotChartsHeadIv.loadUrl(url)

        val author = if (mItem.user == null) "" else mItem.user.stageName
        holder.itemHotChartsAuthorTv.setName(author)
        mItem.user?.let { holder.itemHotChartsAuthorTv.setVipLevel(it.vipLevel) }
        // A missing user counts as non-VIP and gets the primary title color.
        holder.itemHotChartsAuthorTv.setTextColor(if (mItem.user?.isVip == true) ResourceUtils.getColor(R.color.common_vip_username_color) else ResourceUtils.getColor(R.color.text_title_color_primary))

        // Noble styling needs a user who is noble with nobility visible. The name color animation
        // also needs both colors non-empty. Every other case clears the image and stops the
        // animation.
        if (mItem.user != null && mItem.user.isNoble && mItem.user.isNobleVisiable) {
            holder.itemHotChartsAuthorTv.setNobleUserImg(mItem.user.nobleUserModel.nobleImage)
            if (!StringUtils.isEmpty(mItem.user.userNameColorModel.baseColor) && !StringUtils.isEmpty(mItem.user.userNameColorModel.lightColor)) {
                holder.itemHotChartsAuthorTv.setColors(mItem.user.userNameColorModel.baseColor, mItem.user.userNameColorModel.lightColor)
                holder.itemHotChartsAuthorTv.setColorAnimationStart(true)
            } else {
                holder.itemHotChartsAuthorTv.setColorAnimationStart(false)
            }
        } else {
            holder.itemHotChartsAuthorTv.setNobleUserImg("")

            holder.itemHotChartsAuthorTv.setColorAnimationStart(false)
        }

        // A missing recording or like count shows as 0.
        val likes = mItem.recording?.likes?:0


        holder.itemHotChartsLikeNumTv.text = likes.toString()
        holder.itemHotChartsHeadIv.setOnClickListener {
            val userId = if (mItem.user == null) "" else mItem.user.userID
            // With no user the listener receives an empty string; only a null userID is skipped.
            userId?.let { listener?.onUserClick(it) }
        }
        holder.itemView.setOnClickListener {
            val recordingsList = arrayListOf<Recordings>()
            recordingsList.add(mItem)
            // The tapped recording is sent as a one-element list at position 0.
            listener?.onRecordingClick(recordingsList,mItem,0)
        }
    }

    fun setOnItemInteractionListener(onItemInteractionListener: OnItemInteractionListener) {
        this.listener = onItemInteractionListener
    }

    interface OnItemInteractionListener {
        fun onUserClick(userId: String)
        fun onRecordingClick(recordings: List<Recordings>,recording: Recordings,position: Int)
    }
}
