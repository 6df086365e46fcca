/*
 * Renders one test avatar per item: createViewHolder inflates item_test_avatar, and bindViewHolder
 * pushes a Model's size, verified type, placeholder image and decoration into the AvatarView. It
 * also writes a caption with the pixel size. Every bind sets all of these, so a recycled holder
 * shows none of its old item's state.
 */
package com.lorrenia.quasato.test.avatar

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.avatar.decoration.AvatarDecorationManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.model.VerifiedInfoModel

class AvatarComponent : Component<AvatarComponent.AvatarViewHolder, AvatarComponent.Model>() {

    override fun createViewHolder(viewGroup: ViewGroup): AvatarViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_test_avatar, viewGroup, false)
        return AvatarViewHolder(view)
    }

    override fun bindViewHolder(holder: AvatarViewHolder, model: Model) {
        holder.avatarView.setAvatarSize(model.widthInPx, model.heightInPx)
        // A null verifiedInfoModel passes a null type to the view.
        holder.avatarView.setVerifiedType(model.verifiedInfoModel?.verifiedType)
        holder.avatarView.loadImageRes(R.drawable.singer_place_holder)
        // decorationId may be null, and it is passed to getDecoration unchanged.
        holder.avatarView.setDecoration(AvatarDecorationManager.getDecoration(model.decorationId))
        // The caption shows only the size, e.g. a 48×48 model reads "avatar width : 48px" then
        // "avatar height : 48px".
        holder.tvInfo.text = "avatar width : ${model.widthInPx}px \n" +
                "avatar height : ${model.heightInPx}px \n"
    }


    /**
     * Width and height are in pixels, and the activity always passes the same value for both.
     */
    data class Model(val widthInPx: Int, val heightInPx: Int, val decorationId: Int?, val verifiedInfoModel: VerifiedInfoModel?)

    class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up once, on first use, and the same instances are reused on every
         * later bind of this holder.
         */
        val avatarView: AvatarView by lazy { itemView.findViewById<AvatarView>(R.id.avatar_view) }
        val tvInfo: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_info) }

    }

}
