/*
 * Holds the views of one post row and the entity last bound to it, which PostAdapter reads when
 * the row is clicked. Most views are found by lazy findViewById on first access and cached, with a
 * cast that throws if the layout's view has a different type. mPinIcon is obtained through
 * bindView instead.
 */
package com.lorrenia.quasato.profile.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.entity.PostEntity

class PostViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

    internal val cover: ImageView by lazy { view.findViewById<View>(R.id.img_cover) as ImageView }
    internal val title: TextView by lazy { view.findViewById<View>(R.id.txt_title) as TextView }
    /**
     * This view is shown only for header entries, which put their content here.
     */
    internal val count: TextView by lazy { view.findViewById<View>(R.id.count) as TextView }
    internal val summary: TextView by lazy { view.findViewById<View>(R.id.txt_summary) as TextView }
    internal val play: ImageView by lazy { view.findViewById<View>(R.id.img_play) as ImageView }
    internal val type: ImageView by lazy { view.findViewById<View>(R.id.img_type) as ImageView }
    /**
     * This is the cover container, hidden for header entries along with title and summary.
     */
    internal val layout: EnhancedRelativeLayout by lazy { view.findViewById<View>(R.id.cover_layout) as EnhancedRelativeLayout }
    val mPinIcon : ImageView by bindView(R.id.img_pin)
    /**
     * Set on every bind and null before the first one.
     */
    var entity: PostEntity? = null
}
