package com.lorrenia.quasato.view.animView

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import com.lorrenia.quasato.R

/**
 * The follow button of a feed card or profile row: "Follow" on the filled background, or
 * "Following" on the outlined one.
 */
class FollowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    var isFollowed = false
        private set

    init {
        gravity = Gravity.CENTER
        setFollow(false)
    }

    fun setFollow(followed: Boolean) {
        isFollowed = followed
        isSelected = followed
        if (followed) {
            setText(R.string.following_new)
            setTextColor(resources.getColor(R.color.text_following))
            setBackgroundResource(R.drawable.bg_following_btw)
        } else {
            setText(R.string.follow_new)
            setTextColor(resources.getColor(R.color.white))
            setBackgroundResource(R.drawable.bg_follow_btw)
        }
    }
}
