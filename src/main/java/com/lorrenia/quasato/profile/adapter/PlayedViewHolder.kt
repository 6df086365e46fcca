/*
 * Holds the four views of a played-recording row together with the entity last bound to it. Each
 * view is looked up once on first access and then cached by lazy.
 */
package com.lorrenia.quasato.profile.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.RecentPlaylistEntity

class PlayedViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The cast throws if the inflated layout has no img_cover or it is not an ImageView; the same
     * holds for the three views below.
     */
    internal val cover: ImageView by lazy { view.findViewById<View>(R.id.img_cover) as ImageView }
    internal val title: TextView by lazy { view.findViewById<View>(R.id.txt_title) as TextView }
    internal val primary: TextView by lazy { view.findViewById<View>(R.id.txt_primary) as TextView }
    internal val summary: TextView by lazy { view.findViewById<View>(R.id.txt_summary) as TextView }
    /**
     * Stays null until bind runs, and that null is what a click handler would pass.
     */
    var item: RecentPlaylistEntity? = null

}
