/*
 * Renders a user's level card: avatar with optional decoration, name and VIP level, description,
 * an animated experience bar with text, and a level badge whose colors and drawables depend on the
 * level band. bindData stores the level and calls computeLevelStyle, which copies the band's
 * resources into the style fields and then calls applyLevelStyle to push them onto the views. The
 * same pair runs once during construction with level 0, which matches no band, so the level-one
 * defaults are applied. A spinning sunshine image starts at setup and its animation is cleared
 * when the view leaves the window.
 */
package com.lorrenia.quasato.user.level

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.avatar.decoration.AvatarDecorationManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.startSpinning
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.UserNameView

class UserLevelInfoView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    // Resolved through findView delegates against the layout that initView inflates.
    private val mLayout: View by findView(R.id.container)
    private val mImgSunshine: ImageView by findView(R.id.img_sunshine)
    private val mTvLevel: TextView by findView(R.id.tv_level)
    private val mViewAvatar: AvatarView by findView(R.id.view_avatar)
    private val mViewUsername: UserNameView by findView(R.id.view_username)
    private val mTvDescription by findView<TextView>(R.id.tv_description)
    private val mViewExperience: UserExperienceBar by findView(R.id.view_experience)
    private val mTvExperience: TextView by findView(R.id.tv_experience)
    private val mImgNextLevel: ImageView by findView(R.id.img_next_level)

    private fun initView() {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.user_view_level_info, this, true)
        setupViews()
    }

    private fun setupViews() {
        // Spins the sunshine image with a 10000 argument; onDetachedFromWindow clears this
        // animation.
        mImgSunshine.startSpinning(10000)
        mViewExperience.animDuration = 2000L
        // Runs during construction while level is still 0, so the initial values of the style
        // fields are applied.
        computeLevelStyle()
    }

    private fun applyLevelStyle() {
        mLayout.background = ResourceUtils.getDrawable(backgroundRes)
        mTvLevel.setTextColor(levelTextColor)
        mTvLevel.text = ResourceUtils.getStringFormatted(R.string.user_text_level, level)
        mTvLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, levelIconRes, 0)
        // Shadow radius 6dp, offset 0dp horizontally and 4dp downward, in the band's shadow color.
        mTvLevel.setShadowLayer(ResourceUtils.dpToPx(6.0f).toFloat(), ResourceUtils.dpToPx(0.0f).toFloat(), ResourceUtils.dpToPx(4.0f).toFloat(), shadowColor)
        mImgNextLevel.setImageResource(nextLevelIconRes)
        mViewExperience.setColor(progressStartColor, progressEndColor, progressBgColor, ResourceUtils.dpToPx(10.0f))
        // Dims the sunshine for the two top bands: 81 to 90 gets 0.8, 91 and above 0.7, and any
        // other value, including 0 and negatives, stays fully opaque.
        when (level) {
            in 81..90 -> mImgSunshine.alpha = 0.8f
            in 91..Integer.MAX_VALUE -> mImgSunshine.alpha = 0.7f
            else -> mImgSunshine.alpha = 1f
        }
    }

    fun bindData(user: UserModel?, description: String?, currentExperience: Long?, nextLevelExperience: Long?) {
        // Any missing argument leaves the view as it was; nothing is bound partially.
        if (user == null || currentExperience == null || nextLevelExperience == null) return
        if (user.isShowDecoration)
            setDecoration(user.decorationId)
        else
            clearDecoration()
        mViewAvatar.setVerifiedType(user.verifiedInfo?.verifiedType)
        mViewAvatar.loadUrl(user.avatar)
        // Stored here so the computeLevelStyle call at the end picks this user's band.
        level = user.userLevel
        mViewUsername.setName(user.stageName)
        mViewUsername.setVipLevel(user.vipLevel)
        // Progress is a whole percentage of the next-level requirement, and integer division
        // rounds down; e.g. 350 of 1000 gives 35, and 999 of 1000 gives 99.
        mViewExperience.max = 100
        mViewExperience.setProgressWithAnim((currentExperience * 100 / nextLevelExperience).toInt())
        mTvDescription.text = description
        mTvExperience.text = ResourceUtils.getStringFormatted(R.string.user_tip_experience, currentExperience, nextLevelExperience)
        computeLevelStyle()
    }

    private val lightColor = "#FAFAFA"
    private val bluishColor = "#C8CDE9"
    private val goldColor = "#EFC15E"
    private val translucentBlack = "#4C000000"
    private val translucentWhite = "#26FFFFFF"
    // Each color array is read lazily from resources and indexed by band, from 0 for levels 1 to
    // 30 up to 7 for 91 and above, so each array needs at least eight entries.
    private val mProgressStartColorArray by lazy { resources.getStringArray(R.array.user_experience_start_color) }
    private val mProgressEndColorArray by lazy { resources.getStringArray(R.array.user_experience_end_color) }
    private val mShadowColorArray by lazy { resources.getStringArray(R.array.user_level_shadow_color) }

    // style
    private var level = 0
    // Mutable style state that computeLevelStyle writes and applyLevelStyle reads; the initial
    // values match the levels 1 to 30 band.
    private var backgroundRes = R.drawable.user_background_level_one
    private var levelIconRes = R.drawable.icon_level_one
    private var nextLevelIconRes = R.drawable.icon_next_level_two
    private var levelTextColor = Color.parseColor(lightColor)
    private var progressBgColor = Color.parseColor(translucentBlack)
    private var progressStartColor = Color.parseColor(mProgressStartColorArray[0])
    private var progressEndColor = Color.parseColor(mProgressEndColorArray[0])
    private var shadowColor = Color.parseColor(mShadowColorArray[0])

    // Placed after the style fields because Kotlin runs property initializers and init blocks in
    // declaration order; initView ends in applyLevelStyle, which reads those fields and the lazy
    // color arrays during construction.
    init {
        initView()
    }

    private fun computeLevelStyle() {
        // Levels below 1 match no branch, so the previous style is kept and only applyLevelStyle
        // runs; e.g. level 45 falls in 41..50 and uses array index 2 with the level-three
        // background.
        when (level) {
            in 1..30 -> {
                backgroundRes = R.drawable.user_background_level_one
                levelIconRes = R.drawable.icon_level_one
                nextLevelIconRes = R.drawable.icon_next_level_two
                levelTextColor = Color.parseColor(lightColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[0])
                progressEndColor = Color.parseColor(mProgressEndColorArray[0])
                shadowColor = Color.parseColor(mShadowColorArray[0])
                progressBgColor = Color.parseColor(translucentBlack)
            }
            in 31..40 -> {
                backgroundRes = R.drawable.user_background_level_two
                levelIconRes = R.drawable.icon_level_two
                nextLevelIconRes = R.drawable.icon_next_level_three
                levelTextColor = Color.parseColor(lightColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[1])
                progressEndColor = Color.parseColor(mProgressEndColorArray[1])
                shadowColor = Color.parseColor(mShadowColorArray[1])
                progressBgColor = Color.parseColor(translucentBlack)
            }
            in 41..50 -> {
                backgroundRes = R.drawable.user_background_level_three
                levelIconRes = R.drawable.icon_level_three
                nextLevelIconRes = R.drawable.icon_next_level_four
                levelTextColor = Color.parseColor(lightColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[2])
                progressEndColor = Color.parseColor(mProgressEndColorArray[2])
                shadowColor = Color.parseColor(mShadowColorArray[2])
                progressBgColor = Color.parseColor(translucentBlack)
            }
            in 51..60 -> {
                backgroundRes = R.drawable.user_background_level_four
                levelIconRes = R.drawable.icon_level_four
                nextLevelIconRes = R.drawable.icon_next_level_five
                levelTextColor = Color.parseColor(lightColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[3])
                progressEndColor = Color.parseColor(mProgressEndColorArray[3])
                shadowColor = Color.parseColor(mShadowColorArray[3])
                progressBgColor = Color.parseColor(translucentBlack)
            }
            in 61..70 -> {
                backgroundRes = R.drawable.user_background_level_five
                levelIconRes = R.drawable.icon_level_five
                nextLevelIconRes = R.drawable.icon_next_level_six
                levelTextColor = Color.parseColor(lightColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[4])
                progressEndColor = Color.parseColor(mProgressEndColorArray[4])
                shadowColor = Color.parseColor(mShadowColorArray[4])
                progressBgColor = Color.parseColor(translucentBlack)
            }
            in 71..80 -> {
                backgroundRes = R.drawable.user_background_level_six
                levelIconRes = R.drawable.icon_level_six
                nextLevelIconRes = R.drawable.icon_next_level_seven
                levelTextColor = Color.parseColor(lightColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[5])
                progressEndColor = Color.parseColor(mProgressEndColorArray[5])
                shadowColor = Color.parseColor(mShadowColorArray[5])
                progressBgColor = Color.parseColor(translucentBlack)
            }
            in 81..90 -> {
                backgroundRes = R.drawable.user_background_level_seven
                levelIconRes = R.drawable.icon_level_seven
                nextLevelIconRes = R.drawable.icon_next_level_eight
                levelTextColor = Color.parseColor(bluishColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[6])
                progressEndColor = Color.parseColor(mProgressEndColorArray[6])
                shadowColor = Color.parseColor(mShadowColorArray[6])
                progressBgColor = Color.parseColor(translucentBlack)
            }
            in 91..Integer.MAX_VALUE -> {
                backgroundRes = R.drawable.user_background_level_eight
                levelIconRes = R.drawable.icon_level_eight
                // Zero is passed to setImageResource, so the top band shows no next-level icon.
                nextLevelIconRes = 0
                levelTextColor = Color.parseColor(goldColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[7])
                progressEndColor = Color.parseColor(mProgressEndColorArray[7])
                shadowColor = Color.parseColor(mShadowColorArray[7])
                progressBgColor = Color.parseColor(translucentWhite)
            }
        }
        // Always applied, even when no branch matched, so the level text and sunshine alpha follow
        // the current level.
        applyLevelStyle()
    }

    fun setDecoration(decorationId: Int) {
        // Looks the decoration up by id through AvatarDecorationManager and hands the result to
        // the avatar.
        mViewAvatar.setDecoration(AvatarDecorationManager.getDecoration(decorationId))
    }

    fun clearDecoration() {
        mViewAvatar.clearDecoration()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the spin started in setupViews once the view leaves the window.
        mImgSunshine.clearAnimation()
    }
}
