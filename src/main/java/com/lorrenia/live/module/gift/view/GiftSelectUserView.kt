/*
 * One row of the gift recipient picker. On construction it inflates an avatar and a name into this
 * layout, and bindUser fills them either from one user or with the fixed "all seat guests" entry.
 */
package com.lorrenia.live.module.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.live.R
import com.lorrenia.live.animation.ImageLoader

/**
 * 赠送目标选择列表类型子View
 */

class GiftSelectUserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    var view: View? = null
    var head: CircleImageView? = null

    var nameTv: TextView? = null

    init {
        initViews()
    }


    private fun initViews() {
        // Inflated without attaching and then added once by addView, so this layout supplies the
        // layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_gift_select_user_popwindow_item, this, false)
        this.view = view
        head = view.findViewById(R.id.gift_select_popwindow_user_head)
        nameTv = view.findViewById(R.id.gift_select_popwindow_user_name)
        addView(this.view)
    }

    fun bindUser(isAllSeatGuests: Boolean, userName: String, headUrl: String) {
        var userName = userName
        // In this case the given name and headUrl are ignored, and a fixed string and icon replace
        // them.
        if (isAllSeatGuests) {
            userName = ResourceUtils.getString(R.string.party_all_seat_guests)
            head?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_all_seat_guests))
        } else {
            ImageLoader.loadImage(head, headUrl)
        }
        nameTv?.text = userName

    }
}
