/*
 * Binds one song search result row: a styled title with the keyword highlighted plus tags, the
 * singer, a description line with an uploader or official icon, a rounded cover image and a show
 * event. It first writes the row position into the model as item.index, and the logged index reads
 * that field. The class is open, so it can be subclassed.
 */
package com.lorrenia.quasato.search.holder

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.session.AnalyticsSession
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SongWrapper
import com.lorrenia.quasato.util.TagViewHelper
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

open class SongHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mIvIcon by lazy { itemView.findViewById<ImageView>(R.id.iv_icon)!! }
    val mTvSong by lazy { itemView.findViewById<MultiTagTextView>(R.id.tv_song)!! }
    val mTvSinger by lazy { itemView.findViewById<TextView>(R.id.tv_singer)!! }
    val mTvDes by lazy { itemView.findViewById<TextView>(R.id.tv_des)!! }
    val mBtSing by lazy { itemView.findViewById<View>(R.id.lyt_sing)!! }

    fun bind(model: SongWrapper, mKeyword: String?) {
        val item = model.value
        item.index = adapterPosition
        // Size 14, bold and the colour are set again on every bind, since the view may come from
        // another row.
        mTvSong.setTextSize(14f)
        mTvSong.setTypeFace(Typeface.DEFAULT_BOLD)
        mTvSong.setTextColor(ResourceUtils.getColor(R.color.search_result_song_title_text_color))

        val nameText = item.title
        // With an empty title, the song text is cleared in this bind.
        if (!TextUtils.isEmpty(nameText)) {
            mTvSong.setText(StringUtils.highlight(nameText, mKeyword, R.color.common_action_text_color, false))
        } else {
            mTvSong.setText("")
        }
        // Tags from the VIP flag, token price, hd and showScore are applied after the title text
        // is set.
        TagViewHelper.applyTags(mTvSong, item.is_vip, item.token_price, item.hd, item.showScore)
        mTvSinger.text = item.artist
        // A non-empty description is shown with the uploader icon; an empty or null one falls back
        // to the app name with the official icon.
        if (!TextUtils.isEmpty(item.description)) {
            mTvDes.text = item.description
            mTvDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0)
        } else {
            mTvDes.setText(R.string.app_name)
            mTvDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0)
        }
        // The placeholder drawable shows while loading and also on failure; the 2dp corner radius
        // is converted to pixels for the screen density.
        ImageLoader.with(itemView.context)
                .load(item.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .transform(RoundedCorners(DensityUtils.dpToPx(2F)))
                .into(mIvIcon)

        EventLogger.getInstance().trackShow("search_result", "song_show", null, MapUtils.buildMap(
                "song_id", item.id,
                "index", item.index,
                "keyword", mKeyword,
                "search_key", mKeyword + "_" + AnalyticsSession.sessionId,
                "recommend", 0,
                "tab", "all"))
    }
}
