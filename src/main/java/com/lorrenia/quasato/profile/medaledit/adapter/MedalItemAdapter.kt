/*
 * Inflates and binds one cell per MedalDataEntity: an image, an upper-cased name, an expiry or
 * permanent badge, an overlay for equipped medals on the viewer's own profile, and a wobble on
 * highlighted medals. animating is set from outside and read on each bind and each click, so a
 * change shows only after rows are rebound.
 */
package com.lorrenia.quasato.profile.medaledit.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.date.DatePattern
import com.lorrenia.framework.utils.date.DateUtils2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.MedalDataEntity
import com.lorrenia.quasato.user.UserManager2

class MedalItemAdapter(private val userId: String) : com.quavarex.lego.Component<MedalItemAdapter.MedalViewHolder, MedalDataEntity>() {
    var animating = false
    var listener: OnMedalItemClickListener? = null
    /**
     * The value is in seconds, because it is compared with remaining time in seconds: 50 × 365 ×
     * 86,400 = 1,576,800,000.
     */
    private val permanentTime = 1576800000L  //50年，用于判定勋章是否为永久勋章

    override fun createViewHolder(group: ViewGroup): MedalViewHolder {
        return createHolder(group)
    }

    override fun bindViewHolder(v: MedalViewHolder, value: MedalDataEntity) {
        bindMedal(v, value)
    }

    fun createHolder(viewGroup: ViewGroup): MedalViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_profile_medal_list_all, viewGroup, false)
        return MedalViewHolder(view)
    }

    fun bindMedal(holder: MedalViewHolder, model: MedalDataEntity) {
        val medalLayout = FrameLayout.LayoutParams(-2, -2)
        // Gives three columns across the screen width less 4dp, using integer division. For
        // example, a 1080 px screen at density 3 gives (1080 − 12) / 3 = 356 px.
        val medalWidth = (ScreenUtils.getScreenWidth() - ResourceUtils.dpToPxInt(4)) / 3
        medalLayout.width = medalWidth
        medalLayout.height = ResourceUtils.dpToPxInt(156)
        holder.medalLayout.layoutParams = medalLayout
        // The overlay gets the same params object, so it matches the cell's width and its 156dp
        // height.
        holder.medalImageTop.layoutParams = medalLayout
        ImageLoader.with(holder.itemView.context).load(model.imgUrl).into(holder.medalImage)
        holder.medalName.text = model.name?.toUpperCase()
        // Each branch sets visibility, background, colour and text, so a recycled holder keeps
        // nothing from an earlier medal.
        if (StringUtils.isEmpty(model.endTime)) {
            holder.medalTimeLayout.visibility = View.GONE
        } else {
            holder.medalTimeLayout.visibility = View.VISIBLE
            // endTime is in epoch seconds. This gives the remaining seconds, which turn negative
            // once the time has passed, and toLong throws on a non-numeric string.
            val interval: Long? = model.endTime?.let { it.toLong() - System.currentTimeMillis() / 1000 }
            // Example: an endTime 60 years away leaves about 1,892,160,000 s, which is above the
            // threshold, so the badge reads permanent. One 30 days away leaves 2,592,000 s and
            // shows its date.
            if (interval != null && permanentTime < interval) {
                holder.medalTimeLayout.setBackgroundResource(R.drawable.bg_big_circle_round_corner_black_item)
                holder.medalTime.setTextColor(ResourceUtils.getColor(R.color.white))
                holder.medalTime.text = holder.itemView.context.getString(R.string.medal_permanent)
            } else {
                holder.medalTimeLayout.setBackgroundResource(R.drawable.bg_big_circle_round_corner_pink_item)
                holder.medalTime.setTextColor(ResourceUtils.getColor(R.color.c_FF4572))
                holder.medalTime.text = DateUtils2.formatMillis(model.endTime?.toLong()?.times(1000), DatePattern.YYYY_MM_DD_EN)
            }
        }
        // A null hasEquip counts as not equipped. The overlay shows only when the profile's userId
        // is the current user.
        if (model.hasEquip == true && UserManager2.isCurrentUser(userId)) {
            holder.medalImageTop.visibility = View.VISIBLE
        } else {
            holder.medalImageTop.visibility = View.GONE
        }
        // animating is read when the click happens, not when the row is bound.
        holder.medalLayout.setOnClickListener {
            listener?.onMedalClick(holder, animating)
        }
        if (animating && model.isHight == true) {
            // Rotates between −1.5° and 1.5° about the image centre, 100 ms per sweep, reversing
            // direction and repeating Int.MAX_VALUE times.
            val rotateAnimation = RotateAnimation(-1.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation.interpolator = LinearInterpolator()
            rotateAnimation.duration = 100
            rotateAnimation.repeatCount = Int.MAX_VALUE
            rotateAnimation.repeatMode = Animation.REVERSE
            holder.medalImage.startAnimation(rotateAnimation)
        } else {
            // Needed so that a recycled holder stops any wobble left from an earlier bind.
            holder.medalImage.clearAnimation()
        }
    }

    class MedalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val medalImage: AppCompatImageView by bindView(R.id.iv_profile_medal_image)
        val medalTimeImage: AppCompatImageView by bindView(R.id.iv_profile_medal_time)
        val medalImageTop: FrameLayout by bindView(R.id.fl_medal_top)
        val medalName: AppCompatTextView by bindView(R.id.tv_profile_medal_name)
        val medalTime: AppCompatTextView by bindView(R.id.tv_profile_medal_time)
        val medalLayout: LinearLayout by bindView(R.id.profile_medal_layout)
        val medalTimeLayout: LinearLayout by bindView(R.id.medal_time_layout)
    }

    interface OnMedalItemClickListener {
        fun onMedalClick(holder: MedalViewHolder, isAnimating: Boolean)
    }
}
