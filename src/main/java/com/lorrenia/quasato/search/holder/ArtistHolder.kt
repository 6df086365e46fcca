/*
 * Binds one search result row for an artist or user: the name with the keyword highlighted, a
 * noble badge and a verified mark that are each set or cleared, the avatar, a type label and a
 * show event with the row position. Each view state is set both ways on every bind, so a recycled
 * holder keeps nothing from its last item.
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
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.ArtistWrapper
import com.lorrenia.quasato.user.view.UserNameView

class ArtistHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each view is looked up once on first use and then cached; the !! throws if the layout has no
     * view with that id.
     */
    private val avatarView by lazy { itemView.findViewById<AvatarView>(R.id.iv_icon)!! }
    private val nameView by lazy { itemView.findViewById<UserNameView>(R.id.tv_name)!! }
    private val typeText by lazy { itemView.findViewById<TextView>(R.id.tv_type)!! }
    fun bind(model: ArtistWrapper, mKeyword: String?) {
        val item = model.value
        nameView.setName(StringUtils.highlight(item.name, mKeyword, R.color.common_action_text_color, false))
        // The noble badge needs both flags true and a non-null noble model; otherwise the badge
        // is cleared.
        if (item.isNoble && item.isNobleVisiable && item.nobleUserModel != null) {
            nameView.setNobleUserImg(item.nobleUserModel.nobleImage)
        } else {
            nameView.setNobleUserImg(null)
        }
        avatarView.loadUrl(item.profileImage)
        item.verifiedInfoModel?.let {
            avatarView.setVerifiedType(it.verifiedType)
        } ?: avatarView.hideVerified()
        // When isArtist is true the singer label is used; any other account gets the people label.
        typeText.setText(if (item.isArtist) {
            R.string.search_singer_artist
        } else {
            R.string.search_title_people
        })
        // search_key joins the keyword and the session id with an underscore, so "rain" and "s1"
        // give "rain_s1", and a null keyword gives "null_s1".
        EventLogger.getInstance().trackShow("search_result", "artist_show", null, MapUtils.buildMap(
                "user_id", item.id,
                "keyword", mKeyword,
                "search_key", mKeyword + "_" + AnalyticsSession.sessionId,
                "recommend", 0,
                "tab", "all",
                "index", adapterPosition))
    }
}
