/*
 * Renders the header row of the collab list for one Recordings post: author name, avatar, follow
 * state, description, a stats line and the join count. Click listeners are attached once when the
 * holder is created and call PartlyInteraction without arguments, so they carry no post data. Each
 * conditional view setting in bind has both branches, so a recycled holder does not keep values
 * from an earlier post.
 */
package com.lorrenia.quasato.playdetail.collab

import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.avatar.decoration.AvatarDecorationManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.view.hashtag.HashTagMovementMethod
import com.lorrenia.quasato.general.view.hashtag.HashTagView
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.FormatUtils
import com.lorrenia.quasato.view.animView.FollowView

class PartlyBinder(val interaction: PartlyInteraction) : Component<PartlyBinder.PartlyHolder, PartlyBinder.Model>() {

    override fun createViewHolder(parent: ViewGroup): PartlyHolder =
            PartlyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_playdetail_collab_partly, parent, false))
                    .apply {
                        avatar.setOnClickListener { interaction.onUserClick() }
                        follow.setOnClickListener { interaction.onFollowClick() }
                    }

    override fun bindViewHolder(holder: PartlyHolder, model: Model) {
        val name = holder.name
        // Name, user level and VIP level are bound together; the colour is set separately right
        // after.
        name.bind(model.post.user.stageName, model.post.user.userLevel, model.post.user.vipLevel)
        if (model.post.user.isVip)
            name.setTextColor(ResourceUtils.getColor(R.color.common_vip_username_color))
        else
            name.setTextColor(ResourceUtils.getColor(R.color.text_title_color_primary))

        holder.avatar.loadUrl(model.post.user.avatar)

        // A missing verifiedInfo or verifiedType hides the badge.
        model.post.user.verifiedInfo?.verifiedType?.let {
            holder.avatar.setVerifiedType(it)
        } ?: run {
            holder.avatar.hideVerified()
        }

        if (!model.post.user.isShowDecoration) {
            holder.avatar.clearDecoration()
        } else {
            holder.avatar.setDecoration(AvatarDecorationManager.getDecoration(model.post.user.decorationId))
        }

        if (UserManager2.isCurrentUser(model.post.user.userID))
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift on
            // the user's own post.
            holder.follow.visibility = View.INVISIBLE
        else {
            holder.follow.visibility = View.VISIBLE
            holder.follow.setFollow(model.post.user.isFollowed)
        }

        holder.desc.movementMethod = HashTagMovementMethod.getInstance()

        val recording = model.post.recording
        // The description is hidden only when both the text and the category list are empty;
        // either one alone keeps it visible.
        if (TextUtils.isEmpty(recording.recordingDesc) && CollectionUtils.isEmpty(recording.categories)) {
            holder.desc.visibility = View.GONE
        } else {
            holder.desc.visibility = View.VISIBLE
            holder.desc.setCategoryText(recording.recordingDesc, recording.categories)
        }

        // Builds a line of the form shares · likes · plays, with the grade appended only when it
        // is present.
        val builder = SpannableStringBuilder()
        recording.sharesChannel.let { count ->
            if (count <= 1)
                builder.append(ResourceUtils.getStringFormatted(R.string.play_detail_userinfo_share_single, FormatUtils.formatCount(count)))
            else
                builder.append(ResourceUtils.getStringFormatted(R.string.play_detail_userinfo_share_more, FormatUtils.formatCount(count)))
        }
        builder.append(" · ")
        recording.likes.let { count ->
            if (count <= 1)
                builder.append(ResourceUtils.getStringFormatted(R.string.play_detail_userinfo_like_single, FormatUtils.formatCount(count)))
            else
                builder.append(ResourceUtils.getStringFormatted(R.string.play_detail_userinfo_like_more, FormatUtils.formatCount(count)))
        }
        builder.append(" · ")
        recording.views.let { count ->
            if (count <= 1)
                builder.append(ResourceUtils.getStringFormatted(R.string.play_detail_userinfo_play_single, FormatUtils.formatCount(count)))
            else
                builder.append(ResourceUtils.getStringFormatted(R.string.play_detail_userinfo_play_more, FormatUtils.formatCount(count)))
        }
        recording.grade.let { grade ->
            if (!TextUtils.isEmpty(grade)) {
                val gradeColor = ResourceUtils.getColor(R.color.main_feed_title_grade_color)
                // Appended after the plays count with its own separator, and coloured with the
                // grade colour resource.
                builder.append(" ·").append(FormatUtils.formatGradePrefixed(grade, gradeColor, 17))
            }
        }

        holder.likes.setText(builder)

        // joins is text: a null value, a missing recording or non-numeric text shows 0, so "12"
        // gives 12 and "abc" gives 0.
        holder.joins.text = ResourceUtils.getStringFormatted(R.string.user_profile_collab_num_join, model.post.recording?.joins?.toIntOrNull() ?: 0)
    }

    class PartlyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: UserNameView by bindView(R.id.tv_name)
        val avatar: AvatarView by bindView(R.id.iv_avatar)
        val follow: FollowView by bindView(R.id.v_follow)
        val desc: HashTagView by bindView(R.id.tv_desc)
        val likes: TextView by bindView(R.id.tv_like_count)
        val joins: TextView by bindView(R.id.tv_join_count)

    }

    data class Model(@JvmField val id: String, @JvmField val post: Recordings)

    interface PartlyInteraction {
        fun onUserClick()
        fun onFollowClick()
    }
}
