/*
 * Creates and binds the view for each medal slot in the list run by MedalShowListAdapter.
 * bindViewHolder sets visibility from three facts: whether the model has an image URL, whether the
 * hosting context is ProfileMedalActivity, and whether userId is the current user. Only the owner
 * on that screen sees the add frame and delete icon. Both the image and the delete icon send their
 * taps to the same listener with the holder and model, and the adapter handles those taps.
 */
package com.lorrenia.quasato.profile.medaledit.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.MedalDataEntity
import com.lorrenia.quasato.profile.medaledit.activity.ProfileMedalActivity
import com.lorrenia.quasato.user.UserManager2

/**
 * userId is checked on every bind to decide whether owner controls are shown.
 */
class MedalShowListComponent(private var userId: String) : com.quavarex.lego.Component<MedalShowListComponent.MedalViewHolder, MedalDataEntity>() {
    private val TAG: String = MedalShowListComponent::class.java.toString()

    var listener: OnMedalClickListener? = null

    public override fun createViewHolder(viewGroup: ViewGroup): MedalViewHolder {
        return MedalViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_profile_medal, viewGroup, false))
    }

    public override fun bindViewHolder(holder: MedalViewHolder, model: MedalDataEntity) {
        if (StringUtils.isEmpty(model.imgUrl)) {
            // Loading an empty string clears any image left in a recycled holder.
            ImageLoader.with(holder.itemView.context).load("").placeholder(0).into(holder.medalImageShow)
            holder.medalImageShowbg.visibility = View.GONE
            holder.medalImageDelete.visibility = View.INVISIBLE
            if (holder.itemView.context is ProfileMedalActivity) {
                // The owner sees the add frame. For another user the slot is INVISIBLE, so it
                // keeps its space in the grid.
                if (UserManager2.isCurrentUser(userId)) {
                    holder.medalLayout.visibility = View.VISIBLE

                    holder.medalAddImageCenter.visibility = View.VISIBLE
                    holder.itemBackground.visibility = View.GONE
                } else {
                    holder.medalLayout.visibility = View.INVISIBLE

                }
            } else {
                // Outside ProfileMedalActivity an empty slot is hidden, but its space is kept.
                holder.medalLayout.visibility = View.INVISIBLE

                holder.medalAddImageCenter.visibility = View.GONE
                holder.itemBackground.visibility = View.VISIBLE
            }
        } else {
            ImageLoader.with(holder.itemView.context).load(model.imgUrl).placeholder(0).into(holder.medalImageShow)
            if (holder.itemView.context is ProfileMedalActivity) {
                holder.medalImageShowbg.visibility = View.VISIBLE
                // The delete icon and image background appear only for the owner. Other users see
                // just the medal image.
                if (UserManager2.isCurrentUser(userId)) {
                    holder.medalImageDelete.visibility = View.VISIBLE
                    holder.medalImageShowbg.visibility = View.VISIBLE
                } else {
                    holder.medalImageDelete.visibility = View.INVISIBLE
                    holder.medalImageShowbg.visibility = View.INVISIBLE
                }
            } else {
                holder.medalImageShowbg.visibility = View.GONE
                holder.medalImageDelete.visibility = View.INVISIBLE
            }
            // Every slot with an image, in any context, hides the add frame and background and
            // shows the layout.
            holder.medalAddImageCenter.visibility = View.GONE
            holder.itemBackground.visibility = View.GONE
            holder.medalLayout.visibility = View.VISIBLE
        }
        LogUtils2.debug(TAG, "onBindData imgUrl:" + model.imgUrl)
        // Listeners are set again on each bind so the click passes the model currently bound to
        // this holder.
        holder.medalImageShow.setOnClickListener {
            listener?.onMedalClick(holder, model)
        }
        holder.medalImageDelete.setOnClickListener {
            listener?.onMedalClick(holder, model)
        }
    }


    /**
     * Views are looked up by id through the bindView delegate. medalAddImageCenter and
     * medalAddImage use the same id, item_medal_add_img.
     */
    class MedalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val medalImageShow: AppCompatImageView by bindView(R.id.item_profile_medal_show)
        val medalImageDelete: AppCompatImageView by bindView(R.id.item_profile_medal_delete)
        val medalImageShowbg: AppCompatImageView by bindView(R.id.item_profile_medal_show_bg)
        val medalAddImageCenter: FrameLayout by bindView(R.id.item_medal_add_img)
        val medalAddImage: FrameLayout by bindView(R.id.item_medal_add_img)
        val medalLayout: FrameLayout by bindView(R.id.item_layout)
        val itemBackground: FrameLayout by bindView(R.id.item_profile_medal_tv_bg)
    }

    interface OnMedalClickListener {
        fun onMedalClick(holder: MedalViewHolder, model: MedalDataEntity)
    }
}
