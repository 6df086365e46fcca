/*
 * A text badge that shows a VIP label with an icon, a get-VIP prompt, or nothing, depending on
 * isVip and showGetVip, with isVip taking priority. Each of those two setters stores its value and
 * calls refresh, which chooses text, icon, background and padding. applyState then pushes those
 * choices onto the view, but only while it is visible. Whenever the badge is clicked, the login
 * dialog opens, and the VIP page follows when the dialog's result allows it.
 */
package com.lorrenia.quasato.user.view

import android.content.Context
import android.graphics.Typeface
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.lorrenia.framework.App
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.user.LoginHelper
import com.lorrenia.quasato.user.R

class VipLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {
    var isVip = false
        set(value) {
            field = value
            refresh()
        }
    var showGetVip = false
        set(value) {
            field = value
            refresh()
        }
    /**
     * Null means no leading icon; only the VIP state sets one.
     */
    private var iconRes: Int? = null
    @DrawableRes
    private var backgroundRes: Int = R.drawable.user_background_get_vip
    @ColorInt
    private var textColor = ResourceUtils.getColor(R.color.white)
    private var text: String = ResourceUtils.getString(R.string.user_text_vip).toUpperCase()

    init {
        initStyle()
    }

    private fun initStyle() {
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        setTextColor(textColor)
        // The listener is attached once here, so the get-VIP prompt and the VIP label share the
        // same click.
        setOnClickListener(GetVipClickListener)
    }

    private fun refresh() {
        if (isVip) {
            text = ResourceUtils.getString(R.string.user_text_vip).toUpperCase()
            iconRes = R.drawable.icon_vip
            backgroundRes = R.drawable.user_background_vip
            visibility = VISIBLE
            // VIP state: no start padding next to the start icon, and 3dp at the end; the get-VIP
            // state uses 5dp on both sides.
            setPaddingRelative(ResourceUtils.dpToPx(0f), 0, ResourceUtils.dpToPx(3f), 0)
        } else if (showGetVip) {
            text = ResourceUtils.getString(R.string.user_text_get_vip)
            iconRes = null
            backgroundRes = R.drawable.user_background_get_vip
            visibility = VISIBLE
            setPaddingRelative(ResourceUtils.dpToPx(5f), 0, ResourceUtils.dpToPx(5f), 0)
        } else {
            // The hidden state changes no fields, so the last text, icon and background stay
            // stored.
            visibility = GONE
        }
        if (visibility == VISIBLE) {
            applyState()
        }
    }

    private fun applyState() {
        setTextColor(textColor)
        iconRes?.let {
            val vipDrawable = ResourceUtils.getDrawable(it)
            // Sets the icon at the start, then sets its bounds to a 12dp square inset by 2dp: left
            // and top at 2dp, right and bottom at 14dp.
            setCompoundDrawablesRelativeWithIntrinsicBounds(vipDrawable, null, null, null)
            vipDrawable.setBounds(ResourceUtils.dpToPx(2f),
                    ResourceUtils.dpToPx(2f),
                    ResourceUtils.dpToPx(14f),
                    ResourceUtils.dpToPx(14f)
            )
        } ?: setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        setText(text)
        background = ResourceUtils.getDrawable(backgroundRes)
    }

    /**
     * One listener object is shared by every instance; it holds no view and finds the top activity
     * through StateManager when clicked.
     */
    private object GetVipClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val act = StateManager.getInstance().topActivity
            // If there is no top activity, the click is ignored.
            if (act != null) {
                // The dialog receives the application instance, while the VIP page opens from the
                // activity captured above, and only when the emitted result's now flag is true.
                LoginHelper.showLoginDialog(App.INSTANCE)
                        .subscribe {
                            if (it.now) {
                                AppRouter.jumpToVip(act)
                            }
                        }
            }
        }
    }

}
