/*
 * Binds one card of the award row that CheckInAwardAdapter shows: its day label, icon, description
 * styled by award type, a look chosen by check-in state and, for index 6, a width taken from the
 * model. bindViewHolder goes through bindAward, which resets the background and then sets alpha,
 * overlays, sunshine visibility and icon size in every branch, because holders are reused.
 * inflateHolder builds the holder, which keeps the container's layout background so each bind can
 * restore it.
 */
package com.lorrenia.quasato.user.checkIn

import android.app.Activity
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.setHeight
import com.lorrenia.framework.utils.ext.setWidth
import com.lorrenia.framework.utils.ext.startSpinning
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.user.R

class CheckInAwardItemComponent : Component<CheckInAwardItemComponent.AwardViewHolder, CheckInAwardItemComponent.AwardModel>() {

    /**
     * Index of the card whose width is overridden at the end of bindAward. The state branches use
     * the literal 6 for the same card.
     */
    private val lastAwardPosition = 6

    override fun createViewHolder(group: ViewGroup): AwardViewHolder {
        return inflateHolder(group)
    }

    override fun bindViewHolder(holder: AwardViewHolder, o: AwardModel) {
        bindAward(holder, o)
    }

    fun bindAward(holder: AwardViewHolder, model: AwardModel) {
        // Position counts from zero, so position 0 is labelled "1".
        holder.imgPosition.text = (model.awardPosition + 1).toString()
        // Image loads are skipped when the context is a finished Activity; any other context
        // always loads.
        holder.imgAward.context.also {
            if (it is Activity) {
                if (!it.isActivityFinished()) {
                    ImageLoader.with(it).load(model.awardIconUrl).into(holder.imgAward)
                }
            } else {
                ImageLoader.with(it).load(model.awardIconUrl).into(holder.imgAward)
            }
        }

        // Types other than 1 and 2 leave the typeface and text from the view's previous bind.
        when (model.awardType) {
            1 -> {
                holder.tvDescription.setTypeface(holder.tvDescription.typeface, Typeface.BOLD_ITALIC)
                holder.tvDescription.text = ResourceUtils.wrapBidi(ResourceUtils.getStringFormatted(R.string.user_text_italic_space, model.awardDescription))
            }

            2 -> {
                holder.tvDescription.setTypeface(holder.tvDescription.typeface, Typeface.BOLD)
                holder.tvDescription.text = ResourceUtils.wrapBidi(model.awardDescription)
            }
        }

        // Branch order matters. A checked-in card always gets the faded 45dp style, even on the
        // last position. The claimable card is the one whose position equals checkInCount. For
        // example, after 3 check-ins position 3 (labelled "4") is claimable, unless a check-in was
        // already made today.
        holder.container.background = holder.defaultBackground
        // The default background was restored just above because only the claimable branch sets
        // its own. A reused view would otherwise keep that highlight.
        if (model.awardHaveCheckedIn.isTrue()) {
            holder.cardContainer.alpha = 0.3f
            holder.viewCover.visibility = View.VISIBLE
            holder.imgChecked.visibility = View.VISIBLE
            holder.viewSunshine.visibility = View.GONE
            holder.imgAward.setWidth(ResourceUtils.dpToPx(45f))
            holder.imgAward.setHeight(ResourceUtils.dpToPx(45f))
        } else if (model.awardPosition == model.checkInCount && !model.haveChecked) {
            // 可签到
            holder.cardContainer.alpha = 1f
            // Only this branch sets a background, shows the spinning sunshine and uses a 60dp
            // icon. With checkInCount 6 and no check-in today, index 6 lands here rather than in
            // the 70dp branch below.
            holder.container.setBackgroundResource(R.drawable.user_background_award_check_in)
            holder.imgAward.setWidth(ResourceUtils.dpToPx(60f))
            holder.imgAward.setHeight(ResourceUtils.dpToPx(60f))
            holder.viewCover.visibility = View.GONE
            holder.imgChecked.visibility = View.GONE
            holder.viewSunshine.visibility = View.VISIBLE
            holder.viewSunshine.startSpinning(8000)
        } else if (model.awardPosition == 6 && model.checkInCount != 6) {
            // Index 6 before checkInCount reaches 6, for example with checkInCount 2: full opacity
            // and the 64dp icon.
            holder.cardContainer.alpha = 1f
            holder.viewCover.visibility = View.GONE
            holder.imgChecked.visibility = View.GONE
            holder.viewSunshine.visibility = View.GONE
            holder.imgAward.setWidth(ResourceUtils.dpToPx(64f))
            holder.imgAward.setHeight(ResourceUtils.dpToPx(64f))
        } else if (model.awardPosition == 6 && model.checkInCount == 6) {
            // Index 6 with checkInCount 6 that is neither checked in nor claimable, which here
            // means haveChecked is true: the 70dp icon.
            holder.cardContainer.alpha = 1f
            holder.viewCover.visibility = View.GONE
            holder.imgChecked.visibility = View.GONE
            holder.viewSunshine.visibility = View.GONE
            holder.imgAward.setWidth(ResourceUtils.dpToPx(70f))
            holder.imgAward.setHeight(ResourceUtils.dpToPx(70f))
        } else {
            // Every other card not yet checked in, including earlier indexes whose
            // awardHaveCheckedIn is false: plain style with the 45dp icon.
            holder.cardContainer.alpha = 1f
            holder.viewCover.visibility = View.GONE
            holder.imgChecked.visibility = View.GONE
            holder.viewSunshine.visibility = View.GONE
            holder.imgAward.setWidth(ResourceUtils.dpToPx(45f))
            holder.imgAward.setHeight(ResourceUtils.dpToPx(45f))
        }

        // Only the last card's width is overridden, using largestAwardWidth in dp.
        if (model.awardPosition == lastAwardPosition) {
            // largestAwardWidth is in dp and replaces the container width from the layout, so 80
            // becomes dpToPx(80) pixels.
            val params = holder.container.layoutParams
            params.width = ResourceUtils.dpToPx(model.largestAwardWidth)
            holder.container.layoutParams = params
        }

    }

    fun inflateHolder(viewGroup: ViewGroup): AwardViewHolder {
        // Inflated against the parent for its layout params but not attached; the RecyclerView
        // attaches it.
        val view = LayoutInflater
                .from(viewGroup.context)
                .inflate(R.layout.user_item_check_in_award, viewGroup, false)
        return AwardViewHolder(view)
    }

    /**
     * Position is compared directly with checkInCount, so both count days from zero.
     */
    data class AwardModel(@JvmField var awardPosition: Int,
                          @JvmField var awardType: Int,
                          @JvmField var haveChecked: Boolean,
                          @JvmField var checkInCount: Int,
                          @JvmField var awardIconUrl: String,
                          @JvmField var awardDescription: String,
                          @JvmField var awardHaveCheckedIn: Boolean,
                          @JvmField var largestAwardWidth: Float)

    class AwardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgPosition: TextView by findView(R.id.img_position)
        val imgAward: ImageView by findView(R.id.img_award)
        val tvDescription: TextView by findView(R.id.tv_description)
        val imgChecked: ImageView by findView(R.id.img_checked)
        val container: RelativeLayout by findView(R.id.container)
        val cardContainer: RelativeLayout by findView(R.id.card_container)
        /**
         * Read when the holder is built, before any bind changes the background, so bindAward can
         * restore it on reused views.
         */
        val defaultBackground = container.background
        val viewCover: View by findView(R.id.view_cover)
        val viewSunshine: ImageView by findView(R.id.view_sunshine)

    }

}
