/*
 * Shows a repost attachment as image, title and body text from its own layout, and hides itself
 * entirely when bound to null. Title and body go through HashTagHelper.setTagText, and the image
 * is loaded by Glide into the same view.
 */
package com.lorrenia.quasato.lofter.composer.repost

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.base.ComposerElementView

class RepostElementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ComposerElementView<RepostAttachment> {

    val ivImage by findView<ImageView>(R.id.iv_image)
    val tvTitle by findView<TextView>(R.id.tv_title)
    val tvContent by findView<TextView>(R.id.tv_content)

    init {
        // attachToRoot true adds the layout's views as children of this LinearLayout, so the ids
        // looked up above resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_repost_element_view, this, true)
    }

    override fun onAttached() {
    }

    override fun bind(data: RepostAttachment?) {
        if (data == null) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            HashTagHelper.setTagText(data.title, tvTitle)
            HashTagHelper.setTagText(data.content, tvContent)
            // One placeholder drawable is shown both while loading and on failure; the image fades
            // in over 200 ms and is center-cropped.
            GlideApp.with(ivImage)
                .load(data.imageUrl)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(200))
                .centerCrop()
                .into(ivImage)
        }
    }

    fun getType(): Int = 5
}
