package com.lorrenia.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ext.bindView

/**
 * Icon with title, unread count and a separate dot; a non-zero count hides the dot.
 */
class BadgeIconTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    var mTitle: String = ""
    val mBadgeIcon: ImageView by bindView(R.id.badge_icon)
    val mBadgeText: TextView by bindView(R.id.badge_text)
    val mBadgeNum: UnReadCountView by bindView(R.id.badge_num)
    val mBadgeDot: View by bindView(R.id.badge_dot)
    var mIcon: Drawable? = null
    var mNum: Int = 0

    init {
        initAttrs(attrs)
    }

    /**
     * The badge child views exist only after this inflation into this view, so it must run before
     * any of them is touched.
     */
    private fun initAttrs(attrs: AttributeSet?) {
        val factory = Context.LAYOUT_INFLATER_SERVICE
        val inflater = context.getSystemService(factory) as LayoutInflater
        inflater.inflate(R.layout.item_badge_icon_text, this, true)
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.BadgeIconTextView)
            mTitle = array.getString(R.styleable.BadgeIconTextView_badge_title)!!
            mIcon = array.getDrawable(R.styleable.BadgeIconTextView_badge_icon)

            array.recycle()
        }
        // Without these attributes, the icon and title from the layout stay as they are.
        if (null != mIcon) {
            mBadgeIcon.setImageDrawable(mIcon)
        }
        if (!TextUtils.isEmpty(mTitle)) {
            mBadgeText.text = mTitle
        }
        mBadgeNum.setMaxNum(99)
    }

    fun setNum(num: Int) {
        this.mNum = num
        // A zero count leaves the dot unchanged; showDot and hideDot decide it then.
        if (this.mNum != 0) {
            // 有未读消息，则不显示未读小圆点；无未读消息，是否要显示未读小圆点由其他方法控制
            mBadgeDot.visibility = View.GONE
        }
        mBadgeNum.setUnReadNum(this.mNum)
    }

    fun showDot() {
        mBadgeDot.visibility = View.VISIBLE
    }

    fun hideDot() {
        mBadgeDot.visibility = View.GONE
    }

    fun setBadgeIcon(iconResId: Int) {
        mBadgeIcon.setImageResource(iconResId)
    }

}
