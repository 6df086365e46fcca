/*
 * Binds one people search result row in much the same way as the artist holder, but it always uses
 * the people label and logs a people_show event. The name gets the keyword highlighted, the noble
 * badge and verified mark are each set or cleared, and the avatar loads from profileImage.
 */
package com.lorrenia.quasato.search.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.session.AnalyticsSession
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.UserWrapper
import com.lorrenia.quasato.user.view.UserNameView

class UserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val avatarView by lazy { itemView.findViewById<AvatarView>(R.id.iv_icon)!! }
    private val nameView by lazy { itemView.findViewById<UserNameView>(R.id.tv_name)!! }
    private val typeText by lazy { itemView.findViewById<TextView>(R.id.tv_type)!! }
    fun bind(model: UserWrapper, mKeyword: String?) {
        val item = model.value
        nameView.setName(StringUtils.highlight(item.name, mKeyword, R.color.common_action_text_color, false))
        // Both noble flags go through isTrue(); the badge image is set only when both pass and is
        // cleared otherwise.
        if (item.isNoble.isTrue() && (item.isNobleVisiable.isTrue())) {
            nameView.setNobleUserImg(item.nobleUserModel.nobleImage)
        } else {
            nameView.setNobleUserImg(null)
        }
        avatarView.loadUrl(item.profileImage)
        // A present verified model sets the mark type; without one the mark is hidden, so a reused
        // row keeps no old mark.
        item.verifiedInfoModel?.let {
            avatarView.setVerifiedType(it.verifiedType)
        } ?: avatarView.hideVerified()

        typeText.setText(R.string.search_title_people)
        EventLogger.getInstance().trackShow("search_result", "people_show", null, MapUtils.buildMap(
                "user_id", item.id,
                "keyword", mKeyword,
                "search_key", mKeyword + "_" + AnalyticsSession.sessionId,
                "recommend", 0,
                "tab", "all",
                "index", adapterPosition))
    }
}
