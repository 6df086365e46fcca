/*
 * Shows a user's name line in a vertical compound view: the name text, a badge image, a level tag,
 * a VIP tag, a remote anchor level image and an sid line. The constructor reads styled attributes
 * first and then inflates the layout. The child views are found lazily, so they can only be
 * touched after that inflation. bindData fills every part in one call, and the public setters
 * change single parts. The name's color animation only turns on once setColors has given it both
 * colors.
 */
package com.lorrenia.quasato.user.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.support.annotation.ColorInt
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.setLayoutGravity
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.ViewUtils

class ProfileUserNameView : LinearLayout {
    /**
     * Each lazy lookup runs once on first access; before initView inflates the layout it would
     * find null and throw.
     */
    private val lytName by lazy{findViewById<View>(R.id.lyt_name)!!}
    private val mTvName by lazy{findViewById<View>(R.id.user_name_view_tv_name) as LinearGradientTextView}
    private val mNobleImg by lazy{findViewById<View>(R.id.iv_noble_user) as AppCompatImageView}
    private val mTvLevel by lazy{findViewById<View>(R.id.user_name_view_tv_level) as UserLevelView}
    private val mTvVipLevel by lazy{findViewById<View>(R.id.user_name_view_tv_vip_level) as VipLevelView}
    private val mAnchorLevelImg by lazy{findViewById<View>(R.id.user_name_view_iv_anchor_level) as AppCompatImageView}
    private val mTvSid by lazy{findViewById<View>(R.id.txt_sid) as TextView}

    private var textColor = Color.BLACK
    /**
     * Kept in pixels because getDimension returns pixels; for example 14sp at scaledDensity 2.0
     * gives 28px.
     */
    private var textSize = 14f * resources.displayMetrics.scaledDensity
    private var isBold = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * readAttributes must run before initView, or the name would be styled with the defaults
     * instead of the XML values.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(context, attrs)
        initView()
    }

    /**
     * With no attributes the defaults stay: black, 14sp and bold.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserNameView)
        textColor = typedArray.getColor(R.styleable.UserNameView_user_text_color, textColor)
        textSize = typedArray.getDimension(R.styleable.UserNameView_user_text_size, textSize)
        isBold = typedArray.getBoolean(R.styleable.UserNameView_user_text_is_bold, true)
        typedArray.recycle()
    }

    private fun initView() {
        // attachToRoot is true, so the inflated views become children of this layout, which the
        // lazy lookups depend on.
        LayoutInflater.from(context).inflate(R.layout.user_layout_profile_user_name_view, this, true)
        orientation = VERTICAL
        mTvName.setTextColor(textColor)
        // The textSize setter takes sp, so the stored pixels are divided back; 28px at
        // scaledDensity 2.0 becomes 14sp.
        mTvName.textSize = textSize / resources.displayMetrics.scaledDensity
        mTvName.paint.apply {
            isFakeBoldText = isBold
        }
        // Both tags start hidden; setLevel shows the level tag again for a positive level.
        mTvLevel.visibility = View.GONE
        mTvVipLevel.visibility = View.GONE
        ViewUtils.expandTouchArea(mTvLevel, 10, 10, 0, 0)
    }

    /**
     * The anchor image loads asynchronously, so it can appear after every other part has been set.
     */
    fun bindData(name: CharSequence?, userLevel: Int, vipLevel: Int, anchorImgUrl: String?, isShowAnchorLevel: Boolean, sid: Long) {
        setLevel(userLevel)
        setVipLevel(vipLevel)
        setName(name)
        this.loadAnchorLevelImg(anchorImgUrl, isShowAnchorLevel)
        this.setSid(sid)
    }

    private fun setSid(sId: Long) {
        // Only zero hides the line; any other value, negative included, is formatted into the
        // user_sid string.
        if (sId != 0L) {
            this.mTvSid.visibility = View.VISIBLE
            this.mTvSid.text = String.format(resources.getString(R.string.user_sid),sId)
        } else {
            this.mTvSid.visibility = View.GONE
        }
    }

    fun setColorAnimationStart(hasColorAnimation: Boolean) {
        // Turning the animation on takes effect only when both colors are nonzero, while turning
        // it off always applies. If only baseColor was set, a request for true is ignored. A fully
        // transparent color is 0, so it counts as unset.
        if (mTvName.baseColor != 0 && mTvName.lightColor != 0 || !hasColorAnimation) {
            mTvName.hasColorAnimation = hasColorAnimation
        }
    }

    /**
     * Null or empty strings keep the previous color. Color.parseColor throws
     * IllegalArgumentException on text it cannot parse. Call this before
     * setColorAnimationStart(true).
     */
    fun setColors(baseColor: String?, hightColor: String?) {
        if (!StringUtils.isEmpty(baseColor)) {
            mTvName.baseColor = Color.parseColor(baseColor)
        }
        if (!StringUtils.isEmpty(hightColor)) {
            mTvName.lightColor = Color.parseColor(hightColor)
        }
    }

    /**
     * A null or empty URL hides the badge; otherwise it loads without transform or animation.
     */
    fun setNobleUserImg(imgUrl: String?) {
        if (StringUtils.isEmpty(imgUrl)) {
            mNobleImg.visibility = View.GONE
        } else {
            mNobleImg.visibility = View.VISIBLE
            ImageLoader.with(this).load(imgUrl).dontTransform().dontAnimate().placeholder(0).into(mNobleImg)
        }

    }

    fun setLevelClickable(clickable: Boolean) {
        mTvLevel.isClickable = clickable
    }

    fun setVipLevelClickable(clickable: Boolean) {
        mTvVipLevel.isClickable = clickable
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
     * Null or empty text hides the view, but the text is still assigned, so getText reflects the
     * latest call.
     */
    fun setName(name: CharSequence?) {
        if (name == null || name.isEmpty())
            mTvName.visibility = View.GONE
        else
            mTvName.visibility = View.VISIBLE
        mTvName.text = name
    }

    /**
     * The gravity goes to both the name view and its container so they line up together.
     */
    fun setNameLytGravity(gravity: Int) {
        mTvName.setLayoutGravity(gravity)
        lytName.setLayoutGravity(gravity)
    }

    fun setLevelVisibility(visibility: Int) {
        mTvLevel.visibility = visibility
    }

    /**
     * Zero or negative levels hide the tag and leave its last style unchanged; a positive value
     * restyles it through the userLevel setter.
     */
    fun setLevel(userLevel: Int) {
        if (userLevel > 0) {
            mTvLevel.userLevel = userLevel
            setLevelVisibility(View.VISIBLE)
        } else {
            setLevelVisibility(View.GONE)
        }
    }

    fun setShowGetVip(showGetVip: Boolean) {
        mTvVipLevel.showGetVip = showGetVip
    }

    /**
     * Only the sign matters: any positive level marks VIP and any other value clears it.
     */
    fun setVipLevel(vipLevel: Int) {
        mTvVipLevel.isVip = vipLevel > 0
    }

    fun getText(): CharSequence = mTvName.text

    private fun loadAnchorLevelImg(imgUrl: String?, isShowAnchorLevel: Boolean) {
        // An empty URL or an invalid context hides the image at once. Otherwise visibility changes
        // only when the bitmap arrives, and a failed load leaves it as it was.
        if (!TextUtils.isEmpty(imgUrl) && ActivityUtils.isValidContext(context)) {
            ImageLoader.with(this).asBitmap().load(imgUrl).into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    if (isShowAnchorLevel) {
                        this@ProfileUserNameView.mAnchorLevelImg.visibility = View.VISIBLE
                        this@ProfileUserNameView.mAnchorLevelImg.setImageDrawable(BitmapDrawable(resource))
                    } else {
                        this@ProfileUserNameView.mAnchorLevelImg.visibility = View.GONE
                    }
                }
            })
        } else {
            this.mAnchorLevelImg.visibility = View.GONE
        }
    }

    fun setOnAnchorLevelClickListener(clickListener: OnClickListener?) {
        mAnchorLevelImg.setOnClickListener(clickListener)
    }

    companion object
}
