/*
 * Shows a user avatar that can be framed by a badge image. The inflated layout holds an
 * AvatarView, a badge ImageView and a separate verified icon, and every public setter funnels into
 * a choice between badge mode and plain mode. In badge mode the avatar shrinks to half of this
 * view's layout size and loses its ring, and the verified mark moves from the avatar to this
 * view's own icon. In plain mode the avatar returns to the styled default size with its border and
 * its own verified mark. The badge bitmap arrives asynchronously through one Glide target, which
 * is cleared before each new request.
 */
package com.lorrenia.common.view.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.R
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.setHeight
import com.lorrenia.framework.utils.ext.setLeftMargin
import com.lorrenia.framework.utils.ext.setRightMargin
import com.lorrenia.framework.utils.ext.setTopMargin
import com.lorrenia.framework.utils.ext.setWidth
import com.lorrenia.glidesdk.GlideApp

class BadgeAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val badgeScale = 0.5f
    private val marginRatio = 0.6f
    /**
     * Holds a color resource id rather than a resolved color value, and is passed unchanged to the
     * avatar's setBorder.
     */
    private var borderColor: Int = R.color.transparent
    private var borderWidth: Float = 0F
    private var isLayoutAdjusted: Boolean = false
    /**
     * Avatar side length in pixels for plain mode, read from the styled size attribute with 90dp
     * as the fallback.
     */
    private var defaultSize = 0
    /**
     * Despite the name, badgeWidth and badgeHeight record the size last applied to the inner
     * avatar, so applyBadgeSize can skip repeated resizes; both start at 0, which forces the first
     * call to resize.
     */
    private var badgeWidth = 0
    private var badgeHeight = 0
    /**
     * Keeps only the latest badge request, so it can be cleared before the next load replaces it.
     */
    private var badgeTarget: SimpleTarget<Bitmap>? = null

    /**
     * Resolved lazily on first access, which comes after init has inflated the layout; the !!
     * throws if the layout lacks this id.
     */
    private val userAvatarLazy by lazy { findViewById<AvatarView>(R.id.common_user_avatar)!! }
    val mUserAvatar get() = userAvatarLazy
    private val avatarBadgeImgLazy by lazy { findViewById<ImageView>(R.id.common_avatar_badge)!! }
    private val avatarBadgeImg get() = avatarBadgeImgLazy
    private val verifiedImgLazy by lazy { findViewById<ImageView>(R.id.coomon_verified)!! }
    private val verifiedImg get() = verifiedImgLazy

    init {
        LayoutInflater.from(context).inflate(R.layout.common_badge_avatar_view, this, true)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeAvatarView)
        borderColor = typeArray.getResourceId(
            R.styleable.BadgeAvatarView_common_badge_avatar_border_color,
            R.color.transparent
        )
        borderWidth = typeArray.getDimension(R.styleable.BadgeAvatarView_common_badge_avatar_border_width, 0F)
        defaultSize = typeArray.getDimensionPixelSize(
            R.styleable.BadgeAvatarView_common_badge_avatar_size,
            ResourceUtils.dpToPxInt(90)
        )
        // The typed array is released only after all three attributes have been read.
        typeArray.recycle()
    }

    /**
     * Badge mode is chosen only when badgeUrl is non-empty and badgeType is exactly 1, and a null
     * or any other type falls to plain mode. The method reads this view's layoutParams, so it must
     * run after they exist.
     */
    fun setAvatarWithBadge(
        avatarUrl: String?,
        verifiedType: Int? = -1,
        badgeUrl: String? = "",
        badgeType: Int? = 1
    ) {
        val isHaveBadge = !TextUtils.isEmpty(badgeUrl) && badgeType == 1
        applyBadgeSize(isHaveBadge)
        if (isHaveBadge) {
            // In badge mode the avatar keeps the border color but gets width 0, so no ring is
            // drawn around it.
            mUserAvatar.setBorder(borderColor, 0F)
            adjustVerifiedLayout()
            // The avatar's own mark is hidden and replaced by this view's icon, which
            // adjustVerifiedLayout positions against the full view rather than the shrunken
            // avatar.
            mUserAvatar.hideVerified()
            setVerifiedIcon(verifiedType)
            loadBadgeImage(badgeUrl, badgeType)
        } else {
            mUserAvatar.setBorder(borderColor, borderWidth)
            hideVerifiedImage()
            mUserAvatar.setVerifiedType(verifiedType)
        }
        // The avatar image loads in both modes, after the size, border and icon have been settled.
        mUserAvatar.loadUrl(avatarUrl)
    }

    fun setAvatarWithVerified(avatarUrl: String?, verifiedType: Int?) = setAvatarWithBadge(avatarUrl, verifiedType)

    fun setAvatarWithBadgeResetWH(
        avatarUrl: String?,
        verifiedType: Int? = -1,
        badgeUrl: String? = "",
        badgeType: Int? = 1
    ) {
        setAvatarWithBadge(avatarUrl, verifiedType, badgeUrl, badgeType)
        // Passes this view's height and width, which layoutBadgeImage uses to decide whether the
        // badge overhangs its parent.
        layoutBadgeImage(avatarBadgeImg, layoutParams.height, layoutParams.width)
    }

    fun setBadgeData(avatarUrl: String?) {
        setAvatarWithBadge(avatarUrl)
    }

    fun setBadgeDataResetWH(avatarUrl: String?) {
        setAvatarWithBadgeResetWH(avatarUrl)
    }


    /**
     * Plain mode for a local drawable: the avatar gets verified type 0 and no badge is requested.
     */
    fun setBadgeData(drawable: Drawable?) {
        applyBadgeSize(false)
        mUserAvatar.setBorder(borderColor, borderWidth)
        hideVerifiedImage()
        mUserAvatar.setVerifiedType(0)
        mUserAvatar.setDrawable(drawable)
    }


    private fun setAvatarBadgeBitmap(bitmap: Bitmap?) {
        avatarBadgeImg.setImageBitmap(bitmap)
    }

    /**
     * Requests use the application context, so they are not tied to this view's lifecycle.
     * Clearing the previous target stops a slower earlier load from overwriting a newer badge.
     */
    private fun loadBadgeImage(badgeUrl: String?, badgeType: Int?) {
        when (badgeType) {
            1 -> {
                // 角标图片
                badgeTarget?.let { GlideApp.with(App.INSTANCE).clear(it) }
                badgeTarget = GlideApp.with(App.INSTANCE).asBitmap().load(badgeUrl)
                    .placeholder(R.drawable.default_badge)
                    .error(R.drawable.default_badge)
                    .dontAnimate()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            setAvatarBadgeBitmap(resource)
                        }

                        // On failure the avatar returns to plain size and the badge view is
                        // hidden. The verified icon and the zero-width border set by
                        // setAvatarWithBadge stay as they are.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            applyBadgeSize(false)
                        }
                    })
            }
            else -> {
                applyBadgeSize(false)
            }
        }
    }

    /**
     * Example: with a 180x180 px layout, badge mode gives the avatar 90x90 and records that size,
     * so a second identical call changes nothing. Plain mode resets to defaultSize unless both
     * recorded sides already equal it.
     */
    private fun applyBadgeSize(isHaveBadge: Boolean) {
        val w = layoutParams.width
        val h = layoutParams.height
        if (isHaveBadge) {
            val aW = (w * badgeScale).toInt()
            val aH = (h * badgeScale).toInt()
            if (aW != badgeWidth || aH != badgeHeight) {
                badgeWidth = aW
                badgeHeight = aH
                avatarBadgeImg.visibility = View.VISIBLE
                mUserAvatar.setAvatarSize(aW, aH)
            }
        } else if (!(badgeHeight == defaultSize && badgeWidth == defaultSize)) {
            avatarBadgeImg.visibility = View.GONE
            badgeWidth = defaultSize
            badgeHeight = defaultSize
            mUserAvatar.setAvatarSize(defaultSize, defaultSize)
        }
    }


    // 角标比父布局宽时，按给定尺寸放大并以负边距居中，否则铺满父布局
    private fun layoutBadgeImage(badgeImg: ImageView, h: Int, w: Int) {
        // Example: w = 200 with a 120 px wide parent gives a margin of -(100 - 60) = -40, so the
        // enlarged badge overhangs equally on both sides. The top margin uses the same formula
        // with the heights.
        if (badgeImg.parent is FrameLayout && w > ((badgeImg.parent) as FrameLayout).width) {
            badgeImg.setHeight(h)
            badgeImg.setWidth(w)
            if (ResourceUtils.isRtl()) {
                badgeImg.setRightMargin(-(w / 2 - (badgeImg.parent as FrameLayout).width / 2))
                badgeImg.setTopMargin(-(h / 2 - (badgeImg.parent as FrameLayout).height / 2))
            } else {
                badgeImg.setLeftMargin(-(w / 2 - (badgeImg.parent as FrameLayout).width / 2))
                badgeImg.setTopMargin(-(h / 2 - (badgeImg.parent as FrameLayout).height / 2))
            }
        } else {
            // -1 is MATCH_PARENT for both sides.
            badgeImg.setHeight(-1)
            badgeImg.setWidth(-1)
        }
    }


    private fun hideVerifiedImage() {
        verifiedImg.visibility = View.GONE
    }

    /**
     * The icon is made visible before the switch, so types 1 to 4 show their drawable, while null
     * or any other type hides it again.
     */
    private fun setVerifiedIcon(verifiedType: Int?) {
        verifiedImg.visibility = View.VISIBLE
        when (verifiedType) {
            1 -> verifiedImg.setImageResource(R.drawable.ic_verified_blue)
            2 -> verifiedImg.setImageResource(R.drawable.ic_verified_red)
            3 -> verifiedImg.setImageResource(R.drawable.ic_verified_orange)
            4 -> verifiedImg.setImageResource(R.drawable.ic_verified_person)
            else -> {
                hideVerifiedImage()
            }
        }
    }


    /**
     * Runs only once per view because of isLayoutAdjusted, so later layout size changes do not
     * move the icon. In RTL the start margin is measured from the right: with width 100 and a 20
     * px icon it is 100 - 60 - 20 = 20, which puts the icon on the same 60..80 span from the left
     * as in LTR.
     */
    private fun adjustVerifiedLayout() {
        if (!isLayoutAdjusted) {
            isLayoutAdjusted = true
            val aW = layoutParams.width
            val aH = layoutParams.height
            val lps = verifiedImg.layoutParams as MarginLayoutParams
            lps.width = AvatarView.pickVerifiedSize(aW)
            lps.height = AvatarView.pickVerifiedSize(aH)
            lps.marginStart = if (ResourceUtils.isRtl()) {
                aW - (marginRatio * aW).toInt() - lps.width
            } else {
                (marginRatio * aW).toInt()
            }
            lps.topMargin = (marginRatio * aH).toInt()
            verifiedImg.layoutParams = lps
        }
    }

    companion object
}
