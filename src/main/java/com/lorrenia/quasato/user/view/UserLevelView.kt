/*
 * Draws a user's level number as a tag whose background, icon and text color depend on the level's
 * tier. Assigning userLevel stores the value and, for positive levels, picks one of eight tiers
 * and redraws. The constructor presets the tier-one style, but no text is set until a positive
 * level arrives. A click asks the login flow for a result through the current top activity and may
 * open the level page.
 */
package com.lorrenia.quasato.user.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.loginstatus.LoginStatus

import io.reactivex.functions.Consumer

class UserLevelView : AppCompatTextView {

    /**
     * The field is stored before setLevel runs because refreshStyle reads it to build the text.
     */
    var userLevel: Int = 0
        set(value) {
            field = value
            setLevel(value)
        }
    /**
     * These hex strings are parsed into color ints each time a tier is chosen.
     */
    private val baseColor = "#FAFAFA"
    private val tierColor = "#C8CDE9"
    private val topTierColor = "#EFC15E"

    @DrawableRes
    private var backgroundRes: Int = 0
    @DrawableRes
    private var iconRes: Int = 0
    /**
     * Holds an already parsed color int that goes straight to setTextColor, not a resource id.
     */
    @ColorInt
    private var textColorRes: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Tier-one values are preset, but nothing is drawn until setLevel receives a positive
        // level.
        backgroundRes = R.drawable.user_background_level_tag_one
        iconRes = R.drawable.icon_level_tag_one
        textColorRes = Color.parseColor(baseColor)
        setupView()
    }

    private fun setupView() {
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        setPaddingRelative(0, 0, ResourceUtils.dpToPx(3f), 0)
        // Every instance shares one stateless listener object, so no view or activity is held by
        // it.
        setOnClickListener(ClickListener)
    }

    private object ClickListener : View.OnClickListener {

        override fun onClick(it: View?) {
            // With no top activity the click does nothing; otherwise the login dialog's result is
            // handed to a handler that holds that activity.
            StateManager.getInstance().topActivity?.let { act ->
                UserManager2.showLoginDialog(App.INSTANCE).subscribe(LoginResultHandler(act))
            }
        }

        private class LoginResultHandler(private val act: Activity) : Consumer<LoginStatus> {

            override fun accept(it: LoginStatus) {
                handleResult(it)
            }

            fun handleResult(it: LoginStatus) {
                // Only a status whose now flag is true opens the level deep link in the captured
                // activity.
                if (it.now) {
                    UrlRouter.openUrl(act, DeepLinks.builder.myLevel())
                }
            }
        }
    }

    private fun refreshStyle() {
        setTextColor(textColorRes)
        val drawable = ResourceUtils.getDrawable(iconRes)
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        // Bounds are set after the drawable is attached, giving a 14dp by 14dp box shifted 1dp
        // down (top 1dp, bottom 15dp).
        drawable.setBounds(0, ResourceUtils.dpToPx(1f), ResourceUtils.dpToPx(14f), ResourceUtils.dpToPx(15f))
        text = userLevel.toString()
        background = ResourceUtils.getDrawable(backgroundRes)
    }

    /**
     * Tiers by range: 1–30 one, 31–40 two, 41–50 three, 51–60 four, 61–70 five and 71–80 six, all
     * with baseColor. Then 81–90 is seven with tierColor, and above 90 is eight with topTierColor.
     * For example, 45 gives tier three. Every positive value matches a branch. Zero or negative
     * returns with no change.
     */
    private fun setLevel(level: Int) {
        if (level > 0) {
            when {
                level in 1..30 -> {
                    backgroundRes = R.drawable.user_background_level_tag_one
                    iconRes = R.drawable.icon_level_tag_one
                    textColorRes = Color.parseColor(baseColor)
                }
                level in 31..40 -> {
                    backgroundRes = R.drawable.user_background_level_tag_two
                    iconRes = R.drawable.icon_level_tag_two
                    textColorRes = Color.parseColor(baseColor)
                }
                level in 41..50 -> {
                    backgroundRes = R.drawable.user_background_level_tag_three
                    iconRes = R.drawable.icon_level_tag_three
                    textColorRes = Color.parseColor(baseColor)
                }
                level in 51..60 -> {
                    backgroundRes = R.drawable.user_background_level_tag_four
                    iconRes = R.drawable.icon_level_tag_four
                    textColorRes = Color.parseColor(baseColor)
                }
                level in 61..70 -> {
                    backgroundRes = R.drawable.user_background_level_tag_five
                    iconRes = R.drawable.icon_level_tag_five
                    textColorRes = Color.parseColor(baseColor)
                }
                level in 71..80 -> {
                    backgroundRes = R.drawable.user_background_level_tag_six
                    iconRes = R.drawable.icon_level_tag_six
                    textColorRes = Color.parseColor(baseColor)
                }
                level in 81..90 -> {
                    backgroundRes = R.drawable.user_background_level_tag_seven
                    iconRes = R.drawable.icon_level_tag_seven
                    textColorRes = Color.parseColor(tierColor)
                }
                level > 90 -> {
                    backgroundRes = R.drawable.user_background_level_tag_eight
                    iconRes = R.drawable.icon_level_tag_eight
                    textColorRes = Color.parseColor(topTierColor)
                }
            }
            // The style is reapplied only after a tier is chosen, so the text, icon and background
            // always match the current tier.
            refreshStyle()
        }
    }
}
