/*
 * A horizontal row showing a user's name, a noble badge image, a user-level badge and a VIP badge,
 * all inflated from one layout in init after the XML attributes are read. Text colour, size and
 * boldness come from those attributes first, and the later setters override them. The name's
 * colour follows VIP state: setTextColors stores a normal and a VIP colour, and setVipLevel (also
 * run by bind) applies whichever one matches. bind sets the level, VIP state and name in one call.
 */
package com.lorrenia.quasato.user.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.annotation.ColorInt
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.ViewUtils

/**
 * 用户名的view
 */
class UserNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * These lazy lookups must not be read before initView has inflated the layout into this view.
     */
    private val mTvName by lazy { findViewById<View>(R.id.user_name_view_tv_name) as LinearGradientTextView }
    private val mNobleImg by lazy { findViewById<View>(R.id.iv_noble_user) as AppCompatImageView }
    private val mTvLevel by lazy { findViewById<View>(R.id.user_name_view_tv_level) as UserLevelView }
    private val mTvVipLevel by lazy { findViewById<View>(R.id.user_name_view_tv_vip_level) as VipLevelView }
    private var textColor: Int = Color.WHITE
    /**
     * Held in pixels (14sp by default), because getDimension returns pixels; initView converts it
     * back to sp.
     */
    private var textSize: Float = 14f * resources.displayMetrics.scaledDensity
    private var textBold: Boolean = true
    private var normalColor: Int? = null
    private var vipColor: Int? = null
    private var shadowEnabled: Boolean = false

    /**
     * Attributes must be read first, because initView applies them.
     */
    init {
        readAttributes(context, attrs)
        initView()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.UserNameView)
            textColor = a.getColor(R.styleable.UserNameView_user_text_color, Color.WHITE)
            // Falls back to the current default, which is already in pixels.
            textSize = a.getDimension(R.styleable.UserNameView_user_text_size, textSize)
            textBold = a.getBoolean(R.styleable.UserNameView_user_text_is_bold, true)
            a.recycle()
        }
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.user_layout_user_name_view, this, true)
        orientation = HORIZONTAL
        mTvName.setTextColor(textColor)
        // TextView.textSize expects sp, so the pixel value is divided by scaledDensity: for
        // example, 42 px at a scale of 3.0 becomes 14sp.
        mTvName.textSize = textSize / resources.displayMetrics.scaledDensity
        mTvName.typeface = if (textBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        val paint = mTvName.paint
        // When textBold is set, fake bold is added on top of the bold typeface.
        paint.isFakeBoldText = textBold
        mTvLevel.visibility = View.GONE
        mTvVipLevel.visibility = GONE
        // Enlarges the tap region of the level badge beyond its drawn bounds.
        ViewUtils.expandTouchArea(mTvLevel, 10, 10, 0, 0)
    }

    /**
     * A level of 0 or below hides the matching badge; see setLevel and setVipLevel.
     */
    fun bind(name: CharSequence?, userLevel: Int, vipLevel: Int){
        setLevel(userLevel)
        setVipLevel(vipLevel)
        setName(name)
    }

    fun setColorAnimationStart(hasColorAnimation: Boolean) {
        // Turning the animation on needs both gradient colours to be non-zero, while turning it
        // off is always allowed. For example, if baseColor is set but lightColor is 0, passing
        // true leaves the flag unchanged.
        if (mTvName.baseColor != 0 && mTvName.lightColor != 0 || !hasColorAnimation) {
            mTvName.hasColorAnimation = hasColorAnimation
        }
    }

    fun setNobleUserImg(imgUrl: String?) {
        // A null or empty URL hides the badge; otherwise Glide loads the image without
        // transformation or animation.
        if (StringUtils.isEmpty(imgUrl)) {
            mNobleImg.visibility = View.GONE
        } else {
            mNobleImg.visibility = View.VISIBLE
            GlideApp.with(this)
                    .load(imgUrl)
                    .dontTransform()
                    .dontAnimate()
                    .placeholder(0)
                    .into(mNobleImg)
        }
    }

    /**
     * An empty string leaves the existing colour as it is. A non-empty string must be in a form
     * Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
     */
    fun setColors(baseColor: String?, hightColor: String?) {
        if (!StringUtils.isEmpty(baseColor)) {
            mTvName.baseColor = Color.parseColor(baseColor)
        }
        if (!StringUtils.isEmpty(hightColor)) {
            mTvName.lightColor = Color.parseColor(hightColor)
        }
    }

    fun setNameTypeFace(typeFace: Typeface) {
        mTvName.typeface = typeFace
    }

    fun setNameMaxWidth(sizeInDp: Float) {
        mTvName.maxWidth = DensityUtils.dpToPx(sizeInDp)
    }

    fun setTextColor(@ColorInt color: Int) {
        mTvName.setTextColor(color)
    }

    /**
     * Stores both colours so that later setVipLevel calls can switch between them, then applies
     * the one that matches the current VIP flag straight away.
     */
    fun setTextColors(normalColor: Int, @ColorInt vipColor: Int) {
        this.normalColor = normalColor
        this.vipColor = vipColor
        if (mTvVipLevel.isVip) {
            this.vipColor?.let { setTextColor(it) }
        } else {
            this.normalColor?.let { setTextColor(it) }
        }
    }

    /**
     * The name is hidden when null or empty, but the text is still assigned, so getText returns
     * the last value set.
     */
    fun setName(name: CharSequence?) {
        if (name == null || name.isEmpty()) {
            mTvName.visibility = View.GONE
        } else {
            mTvName.visibility = View.VISIBLE
        }
        mTvName.text = ResourceUtils.wrapBidi(name)
        mTvName.requestLayout()
    }

    fun setLevelVisibility(visibility: Int) {
        mTvLevel.visibility = visibility
    }

    fun setLevel(userLevel: Int) {
        // Only positive levels are shown; 0 or a negative value hides the badge and leaves its
        // previous userLevel in place.
        if (userLevel > 0) {
            mTvLevel.userLevel = userLevel
            setLevelVisibility(View.VISIBLE)
        } else {
            setLevelVisibility(View.GONE)
        }
    }

    fun setShadowEnable(hasShadow: Boolean) {
        shadowEnabled = hasShadow
        if (hasShadow) {
            // Shadow with radius 2, shifted 1 down, in the half-black colour; disabling it sets
            // radius 0 with a transparent colour.
            mTvName.setShadowLayer(2f, 0f, 1f, resources.getColor(R.color.c_black_50))
        } else {
            mTvName.setShadowLayer(0f, 0f, 0f, resources.getColor(R.color.transparent))
        }
    }

    fun setShowGetVip(showGetVip: Boolean) {
        mTvVipLevel.showGetVip = showGetVip
    }

    fun setVipLevel(vipLevel: Int) {
        // Setting isVip makes the badge refresh itself. The name's colour changes only if the
        // matching colour was given through setTextColors; otherwise the current colour stays.
        mTvVipLevel.isVip = vipLevel > 0
        if (vipLevel > 0) {
            vipColor?.let { setTextColor(it) }
        } else {
            normalColor?.let { setTextColor(it) }
        }
    }

    fun getText(): CharSequence? = mTvName.text

    companion object {
    }

}
