/*
 * Rebuilds the tags on a MultiTagTextView for one song. It clears the old tags, adds new ones in a
 * fixed order, then redraws once with refreshTags. The first slot holds either a 16dp VIP icon or,
 * for a non-VIP song with a positive price, a price label. An HD icon and a score label follow
 * when their flags are set.
 */
package com.lorrenia.quasato.util

import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.common.view.tag.TagConfig
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.sing.drawable.SongPriceDrawable
import com.lorrenia.quasato.sing.drawable.TextLabelDrawable

object TagViewHelper {
    fun applyTags(view: MultiTagTextView, isVipSong: Boolean, songPrice: Int, isHdSong: Boolean, isShowScore: Boolean) {
        view.clearTags()

        // VIP takes precedence, so a VIP song never shows a price tag, whatever songPrice holds.
        if (isVipSong) {
            val iconVipProfile: Drawable = ResourceUtils.getDrawable(R.drawable.icon_vip_profile)
            val vipW = ResourceUtils.dpToPx(16f)
            val vipH = ResourceUtils.dpToPx(16f)
            view.addTag(TagConfig(iconVipProfile, vipW, vipH))

        } else if (songPrice > 0) {
            val colorPriceBg = R.color.text_color_song_price
            val songPriceDrawable = SongPriceDrawable(view.resources, songPrice, 14f, colorPriceBg)
            // WRAP_CONTENT lets the tag take the drawable's own size, since the label width
            // depends on the price text.
            view.addTag(TagConfig(drawable = songPriceDrawable, tagWidth = FrameLayout.LayoutParams.WRAP_CONTENT, tagHeight = FrameLayout.LayoutParams.WRAP_CONTENT))
        }

        if (isHdSong) {
            val iconHd: Drawable = ResourceUtils.getDrawable(R.drawable.icon_song_hd)
            val hdW = ResourceUtils.dpToPx(22f)
            val hdH = ResourceUtils.dpToPx(14f)
            view.addTag(TagConfig(iconHd, hdW, hdH))
        }

        if (isShowScore) {
            val showScoreText = ResourceUtils.getString(R.string.show_score_points)
            val showScoreDrawable = TextLabelDrawable(view.resources, showScoreText, 12f, R.color.song_title_points)
            view.addTag(TagConfig(showScoreDrawable, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }

        // A VIP, HD, score-showing song ends up tagged VIP icon, HD icon, score label, in that
        // order.
        view.refreshTags()
    }
}
