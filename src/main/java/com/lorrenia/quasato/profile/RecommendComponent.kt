/*
 * Inflates the recommendation card layout and fills its views from a RecommendModel: the
 * createViewHolder and bindViewHolder overrides only delegate to createRecommendViewHolder and
 * bindModel. Avatar, delete and follow taps go to the optional listener, each carrying the bound
 * model's userId. The follow button's label and clickability come from isFollow.
 */
package com.lorrenia.quasato.profile

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.model.VerifiedInfoModel

/**
 * Shows one recommended user card with avatar, name, reason, follow and delete actions.
 */
class RecommendComponent : Component<RecommendComponent.RecommendViewHolder, RecommendComponent.RecommendModel>(){

    fun createRecommendViewHolder(viewGroup: ViewGroup): RecommendViewHolder {
        // Inflated with attachToRoot false, so the parent only supplies layout params and the
        // holder's view is returned unattached.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_trend_recommend, viewGroup, false)
        return RecommendViewHolder(view)
    }

    /**
     * Click listeners are set again on every bind, so a recycled holder always reports the userId
     * of the model bound last, never an earlier one.
     */
    fun bindModel(holder: RecommendViewHolder, model: RecommendModel) {
        holder.imgAvatar.setVerifiedType(model.verifiedInfo?.verifiedType)
        holder.imgAvatar.loadUrl(model.avatar)
        holder.tvName.text = model.name
        holder.tvReason.text = model.reason
        holder.imgDelete.setOnClickListener {
            // The listener is read when the tap happens, not when binding, so a listener set after
            // binding still receives the tap; while it is null, taps do nothing.
            listener?.onDeleteClick(model.userId)
        }
        holder.btnFollow.listener = object : QuasaToButton.OnTapListener {
            override fun onTap(v: View) {
                listener?.onFollowClick(model.userId)
            }
        }
        holder.imgAvatar.setOnClickListener {
            listener?.onAvatarClick(model.userId)
        }
        holder.btnFollow.setStyle(QuasaToButton.Style.solid)
        // A followed user shows FOLLOWING with clicks turned off, and an unfollowed one shows
        // FOLLOW with clicks turned on. Because both cases set the state, a recycled button never
        // keeps the previous card's state.
        if(model.isFollow){
            holder.btnFollow.text = ResourceUtils.getString(R.string.FOLLOWING)
            holder.btnFollow.setClickAble(false)
        } else if (!model.isFollow){
            holder.btnFollow.text = ResourceUtils.getString(R.string.FOLLOW)
            holder.btnFollow.isClickable = true
        }
    }

    class RecommendViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val imgAvatar: AvatarView by bindView(R.id.item_recommend_card_avatar)
        val tvName: AppCompatTextView by bindView(R.id.item_recommend_card_username)
        val tvReason: AppCompatTextView by bindView(R.id.item_recommend_card_reason)
        val imgDelete: AppCompatImageView by bindView(R.id.item_recommend_card_delete)
        val btnFollow: QuasaToButton by bindView(R.id.item_recommend_card_follow)

    }
    override fun createViewHolder(parent: ViewGroup): RecommendViewHolder {
        return createRecommendViewHolder(parent)
    }

    override fun bindViewHolder(holder: RecommendViewHolder, model: RecommendModel) {
        bindModel(holder, model)
    }

    /**
     * Fields are mutable so the fragment can change isFollow in place and rebind without building
     * a new model.
     */
    class RecommendModel {
        var userId: String? = null
        var name: String? = null
        var avatar: String? = null
        var verifiedInfo: VerifiedInfoModel? = null
        var reason: String? = null
        var isFollow: Boolean = false
        var isShown: Boolean = false
    }

    /**
     * Null until a caller assigns it.
     */
    var listener: OnRecommendActionListener? = null


    interface OnRecommendActionListener {
        fun onAvatarClick(userId: String?)
        fun onDeleteClick(userId: String?)
        fun onFollowClick(userId: String?)
    }
}
