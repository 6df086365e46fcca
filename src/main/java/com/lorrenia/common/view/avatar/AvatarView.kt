/*
 * A FrameLayout that shows a round avatar image, an optional decoration frame drawn around it and
 * an optional verification badge, all from child views inflated from a layout. Construction reads
 * the avatar size and two optional drawables from XML, inflates the children and starts the
 * initial image loads. onMeasure collapses the parent's spec modes into code 1 (wrap or
 * unspecified) or 2 (exact) through getCompatModes; computeWidth and computeHeight turn those
 * codes into a recommended size, which the per-mode branches then clamp. onLayout centres the
 * avatar and decoration and places the badge on the avatar's circle. Every load builds a
 * CircleBorderTransformer from the current borderColor and borderWidth, so setBorder only affects
 * loads started after it.
 */
package com.lorrenia.common.view.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lorrenia.common.R
import com.lorrenia.common.view.avatar.decoration.AvatarDecoration
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.glidesdk.ImageLoader

/**
 * 头像框控件
 */
class AvatarView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Decoration model last passed to setDecoration; its padding widens the wrap-content size in
     * computeWidth and computeHeight, and clearDecoration sets it back to null.
     */
    private var decoration: AvatarDecoration? = null
    // 头像大小 可以通过xml设置, 默认值是26dp*26dp
    private var avatarWidth: Int
    /**
     * Both sizes are in pixels. setAvatarSize overwrites them and requests layout, but images that
     * are already loaded keep the override size they were requested with.
     */
    private var avatarHeight: Int
    // 头像边框大小 目前不可通过xml设置
    private var borderWidth = 0f
    // 头像边框颜色 目前不可通过xml设置
    private var borderColor = ResourceUtils.getColor(R.color.white)
    // xml中设置的头像框与头像
    private var decorationDrawable: Drawable? = null
    /**
     * Read only once in initViews; later avatar changes go through the load and set methods.
     */
    private var avatarDrawable: Drawable? = null

    /**
     * These lateinit views are assigned in initViews, which runs from init, so they exist before
     * any public method can be called.
     */
    private lateinit var decorationImage: ImageView
    private lateinit var avatarImage: ImageView
    private lateinit var verifiedImage: ImageView

    // region 回调

    private fun onSizeOverflow() {
    }

    // endregion 回调

    // region 构造器

    constructor(context: Context) : this(context, null)

    /**
     * Both secondary constructors chain to the three-argument primary constructor, so init runs on
     * every construction path, with defStyleAttr 0 unless one is given.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    init {
        // With null attrs the typed array holds no values and every read below falls back to its
        // default.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarView)

        // getDimension returns pixels as a float; toInt truncates, so 78.6px becomes 78.
        avatarWidth = typedArray.getDimension(
            R.styleable.AvatarView_avatar_width,
            avatarSizes.first().toFloat()
        ).toInt()
        avatarHeight = typedArray.getDimension(
            R.styleable.AvatarView_avatar_height,
            avatarSizes.first().toFloat()
        ).toInt()
        decorationDrawable = typedArray.getDrawable(R.styleable.AvatarView_decoration)
        avatarDrawable = typedArray.getDrawable(R.styleable.AvatarView_avatar)
        // The array must be recycled only after the last read above, since reading after recycle
        // is not allowed.
        typedArray.recycle()

        // Must run after avatarWidth and avatarHeight are set, because updateLayoutParams reads
        // them.
        initViews()
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        // attachToRoot adds the inflated children directly to this view; if an id looked up below
        // is missing from that layout, the !! throws during construction.
        inflater.inflate(R.layout.common_view_avatar, this, true)
        avatarImage = findViewById(R.id.civ_head_view)!!
        decorationImage = findViewById(R.id.iv_decoration)!!
        verifiedImage = findViewById(R.id.iv_verified)!!

        // Runs before the first measure pass, so the changed params need no extra requestLayout.
        updateLayoutParams()

        // An XML decoration is shown directly without a decoration object, so it adds no padding
        // to the measured size.
        decorationDrawable?.let {
            decorationImage.setImageDrawable(it)
            decorationImage.visibility = View.VISIBLE
        }

        avatarDrawable?.let {
            // At this point the border is still width 0 and white, because setBorder cannot have
            // run yet.
            ImageLoader.with(context)
                .loadDrawable(it)
                .withTransform(CircleBorderTransformer(borderColor, borderWidth))
                .into(avatarImage)
        }
    }

    private fun updateLayoutParams() {
        // Mutates the existing params in place; if the view has no params yet, nothing changes.
        avatarImage.layoutParams?.also {
            it.width = avatarWidth
            it.height = avatarHeight
        }
    }

    // region onMeasure
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 从Spec中分离测量模式与宽数值
        val suggestedWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Mode and size are split out for each axis so that each axis can follow a different rule.
        val measureWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        // 从Spec中分离测量模式与高数值
        val suggestedHeight = MeasureSpec.getSize(heightMeasureSpec)
        val measureHeightMode = MeasureSpec.getMode(heightMeasureSpec)

        // Index 0 holds the width code and index 1 the height code, each 1 or 2.
        val compatModes = getCompatModes(measureWidthMode, measureHeightMode)

        // 计算最适合的宽高
        val recommendedWidth = computeWidth(compatModes[0], suggestedWidth)
        val recommendedHeight = computeHeight(compatModes[1], suggestedHeight)

        val finalWidth: Int // 测量的最终宽度
        val finalHeight: Int // 测量的最终高度

        // Under AT_MOST a recommendation of 98 with a limit of 90 yields 90 and calls the empty
        // onSizeOverflow; a recommendation of 80 yields 80.
        when (measureWidthMode) {
            // 如果在AT_MOST模式(对应父布局设置为wrap_content)
            MeasureSpec.AT_MOST -> if (recommendedWidth > suggestedWidth) {
                finalWidth = suggestedWidth
                onSizeOverflow()
            } else {
                finalWidth = recommendedWidth
            }
            // 在UNSPECIFIED(如AbsoluteLayout的子控件)时,使用推荐值
            MeasureSpec.UNSPECIFIED -> finalWidth = recommendedWidth
            // 如果在EXACTLY模式(对应父布局的设置属性为具体数值或者match_parent)
            MeasureSpec.EXACTLY -> {
                if (recommendedWidth > suggestedWidth) {
                    onSizeOverflow()
                }
                // EXACTLY always takes the parent's size, even when the recommendation is larger.
                finalWidth = suggestedWidth
            }
            else -> finalWidth = 0
        }
        // Height follows the same rules as width, using the height code and suggestion.
        when (measureHeightMode) {
            // 如果在AT_MOST模式(对应父布局设置为wrap_content)
            MeasureSpec.AT_MOST -> if (recommendedHeight > suggestedHeight) {
                finalHeight = suggestedHeight
                onSizeOverflow()
            } else {
                finalHeight = recommendedHeight
            }
            // 在UNSPECIFIED(如AbsoluteLayout的子控件)时,使用推荐值
            MeasureSpec.UNSPECIFIED -> finalHeight = recommendedHeight
            // 如果在EXACTLY模式(对应父布局的设置属性为具体数值或者match_parent)
            MeasureSpec.EXACTLY -> {
                if (recommendedHeight > suggestedHeight) {
                    onSizeOverflow()
                }
                finalHeight = suggestedHeight
            }
            else -> finalHeight = 0
        }
        // The avatar is measured at its set size and the decoration at the recommended size, not
        // the final size, so after an AT_MOST clamp the decoration can be larger than this view.
        measureAvatar(avatarWidth, avatarHeight)
        measureDecoration(recommendedWidth, recommendedHeight)
        measureVerified(avatarWidth, avatarHeight)
        // Required by the onMeasure contract; Android throws IllegalStateException if a measure
        // pass ends without it.
        setMeasuredDimension(finalWidth, finalHeight)
    }

    // 父布局的测量模式: 1代表AT_MOST(父布局设置为wrap_content)或UNSPECIFIED; 2代表EXACTLY(父布局的设置属性为具体数值或者match_parent)
    private fun getCompatModes(measureWidthMode: Int, measureHeightMode: Int): IntArray {
        // Any mode other than EXACTLY is treated like AT_MOST, so only an exact parent size yields
        // code 2.
        val modes = IntArray(2)
        when (measureWidthMode) {
            MeasureSpec.AT_MOST ->
                // 如果在AT_MOST模式(对应父布局设置为wrap_content)
                modes[0] = 1
            MeasureSpec.UNSPECIFIED -> modes[0] = 1
            MeasureSpec.EXACTLY ->
                // 如果在EXACTLY模式(对应父布局的设置属性为具体数值或者match_parent)
                modes[0] = 2
            else ->
                // 其他模式参照AT_MOST处理
                modes[0] = 1
        }
        when (measureHeightMode) {
            MeasureSpec.AT_MOST ->
                // 如果在AT_MOST模式(对应父布局设置为wrap_content)
                modes[1] = 1
            MeasureSpec.UNSPECIFIED -> modes[1] = 1
            MeasureSpec.EXACTLY ->
                // 如果在EXACTLY模式(对应父布局的设置属性为具体数值或者match_parent)
                modes[1] = 2
            else ->
                // 其他模式参照AT_MOST处理
                modes[1] = 1
        }
        return modes
    }

    /**
     * The parameters shadow the fields of the same names; onMeasure passes those fields in.
     */
    private fun measureAvatar(avatarWidth: Int, avatarHeight: Int) {
        avatarImage.measure(
            MeasureSpec.makeMeasureSpec(
                avatarWidth,
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                avatarHeight,
                MeasureSpec.EXACTLY
            )
        )
    }

    /**
     * In exact mode the recommended size equals the parent's size, so the decoration fills the
     * whole view.
     */
    private fun measureDecoration(recommendedWidth: Int, recommendedHeight: Int) {
        decorationImage.measure(
            MeasureSpec.makeMeasureSpec(
                recommendedWidth,
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                recommendedHeight,
                MeasureSpec.EXACTLY
            )
        )
    }

    private fun measureVerified(avatarWidth: Int, avatarHeight: Int) {
        // A GONE badge is skipped here, and layoutVerified applies the same check, so a hidden
        // badge costs nothing.
        if (verifiedImage.visibility == View.VISIBLE) {
            // Each axis is sized on its own; a 40dp square avatar maps to index 5 and gets a 14dp
            // badge.
            val verifiedWidth = pickVerifiedSize(avatarWidth)
            val verifiedHeight = pickVerifiedSize(avatarHeight)
            verifiedImage.measure(
                MeasureSpec.makeMeasureSpec(
                    verifiedWidth,
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                    verifiedHeight,
                    MeasureSpec.EXACTLY
                )
            )
            // Logs the badge size on every measure pass while the badge is visible.
            LogUtils.debug("verifiedView (${verifiedImage.measuredWidth}, ${verifiedImage.measuredHeight})")
        }
    }

    private fun computeWidth(measureWidthMode: Int, suggestedWidth: Int): Int {
        return when (measureWidthMode) {
            // Code 2 returns the parent's size; otherwise the result is the avatar width plus the
            // decoration's left and right padding, with 0 for each when there is no decoration.
            2 -> suggestedWidth
            else -> {
                // getDecorationPadding receives both avatar dimensions even though only the
                // horizontal insets are used here.
                val padding = decoration?.getDecorationPadding(avatarWidth, avatarHeight)
                avatarWidth + (padding?.left ?: 0) + (padding?.right ?: 0)
            }
        }
    }

    private fun computeHeight(measureHeightMode: Int, suggestedHeight: Int): Int {
        return when (measureHeightMode) {
            2 -> suggestedHeight
            else -> {
                val padding = decoration?.getDecorationPadding(avatarWidth, avatarHeight)
                avatarHeight + (padding?.top ?: 0) + (padding?.bottom ?: 0)
            }
        }
    }
    // endregion onMeasure

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The bounds passed in are ignored; every position comes from measured sizes and padding.
        layoutAvatar()
        layoutDecoration()
        layoutVerified()
    }

    private fun layoutAvatar() {
        layoutCentered(avatarImage)
    }

    private fun layoutDecoration() {
        layoutCentered(decorationImage)
    }

    private fun layoutCentered(view: View) {
        // The local names say decoration, but the same centring is used for the avatar as well.
        val decorationWidth = view.measuredWidth
        val decorationHeight = view.measuredHeight
        // Example: measured width 98, child 78 and paddingLeft 0 give a left edge of 10, leaving
        // 10px on each side.
        val decorationLeft = paddingLeft + (measuredWidth - decorationWidth) / 2
        val decorationTop = paddingTop + (measuredHeight - decorationHeight) / 2
        view.layout(
            decorationLeft, decorationTop,
            decorationLeft + decorationWidth,
            decorationTop + decorationHeight
        )
    }

    // 认证标记位于头像圆周右下45度方向, 超出控件时贴边
    private fun layoutVerified() {
        if (verifiedImage.visibility == View.VISIBLE) {
            // √2/4 × avatar width equals cos 45° × radius, which is the x offset of the circle's
            // lower-right 45° point from the centre; half the badge is subtracted to centre the
            // badge there. Example: 49 + 27.58 − 21 − 0.5 = 55.08, truncated to 55 for a 78px
            // avatar and 42px badge.
            val verifiedLeft =
                (paddingLeft + measuredWidth / 2 + Math.pow(2.0, 0.5) / 4 * avatarImage.measuredWidth - verifiedImage.measuredWidth / 2 - 0.5).toInt()
            val verifiedTop =
                (paddingTop + measuredHeight / 2 + Math.pow(2.0, 0.5) / 4 * avatarImage.measuredHeight - verifiedImage.measuredHeight / 2 - 0.5).toInt()
            // If the badge would cross the right or bottom edge, it is moved flush to that edge
            // and keeps its size; e.g. left 60 with a 42px badge in a 98px view becomes 56 to 98.
            // The left and top edges are not clamped.
            verifiedImage.layout(
                if (verifiedLeft + verifiedImage.measuredWidth > measuredWidth) measuredWidth - verifiedImage.measuredWidth else verifiedLeft,
                if (verifiedTop + verifiedImage.measuredHeight > measuredHeight) measuredHeight - verifiedImage.measuredHeight else verifiedTop,
                if (verifiedLeft + verifiedImage.measuredWidth > measuredWidth) measuredWidth else verifiedLeft + verifiedImage.measuredWidth,
                if (verifiedTop + verifiedImage.measuredHeight > measuredHeight) measuredHeight else verifiedTop + verifiedImage.measuredHeight
            )
        }
    }

    // region Decoration
    /**
     * 设置头像框
     *
     * @param decoration 头像框对象
     */
    fun setDecoration(decoration: AvatarDecoration?) {
        // A null decoration hides the frame and returns early, without requesting layout.
        if (decoration == null) {
            clearDecoration()
            return
        }

        this.decoration = decoration
        if (this.decoration == null) {
            clearDecoration()
        } else {
            val ctx = context
            // The image is fetched only when isContextAlive holds; otherwise the model is stored
            // without loading any image.
            if (ctx.isContextAlive()) {
                loadDecoration(ctx)
            }
        }
        // The decoration's padding changes the wrap-content size, so a new measure pass is needed.
        requestLayout()
    }

    private fun loadDecoration(ctx: Context) {
        // The url is read from the stored decoration at the moment the request is built.
        ImageLoader.with(ctx)
            .loadString(decoration?.url)
            .withNoTransformation()
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets the loader's target run its own failure handling.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    decorationImage.setImageDrawable(resource)
                    decorationImage.visibility = View.VISIBLE
                    // Returning true means the target will not set the resource, so the listener
                    // itself sets the drawable and makes the view visible; otherwise the view
                    // could stay GONE.
                    return true
                }
            })
            .withTransform(CircleBorderTransformer(borderColor, borderWidth))
            .overrideSize(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .into(decorationImage)
    }

    /**
     * 去除头像框
     *
     */
    fun clearDecoration() {
        // Hides the frame and drops the model, so the next measure pass adds no decoration
        // padding.
        decorationImage.setImageDrawable(null)
        decorationImage.visibility = View.GONE
        decoration = null
    }

    /**
     * 设置头像大小
     *
     * @param avatarWidth 宽度,单位PX
     * @param avatarHeight 高度,单位PX
     */
    fun setAvatarSize(avatarWidth: Int, avatarHeight: Int) {
        // Values are in pixels; layout is redone, but the current image is not reloaded.
        this.avatarWidth = avatarWidth
        this.avatarHeight = avatarHeight
        requestLayout()
    }

    // endregion Decoration

    // region Verified

    /**
     * 显示蓝V
     */
    fun setBlueVerified(isBlueVerified: Boolean?) {
        // The badge is shown only when isTrue holds for the nullable flag; in every other case it
        // is hidden. The same pattern is used for each badge colour.
        if (isBlueVerified.isTrue()) {
            verifiedImage.visibility = View.VISIBLE
            verifiedImage.setImageResource(R.drawable.ic_verified_blue)
        } else {
            hideVerified()
        }
    }

    /**
     * 显示橙V
     */
    fun setOrangeVerified(isOrangeVerified: Boolean?) {
        if (isOrangeVerified.isTrue()) {
            verifiedImage.visibility = View.VISIBLE
            verifiedImage.setImageResource(R.drawable.ic_verified_orange)
        } else {
            hideVerified()
        }
    }

    /**
     * 显示个人V
     */
    fun setPersonVerified(isPersonVerified: Boolean?) {
        if (isPersonVerified.isTrue()) {
            verifiedImage.visibility = View.VISIBLE
            verifiedImage.setImageResource(R.drawable.ic_verified_person)
        } else {
            hideVerified()
        }
    }

    /**
     * 显示红V
     */
    fun setRedVerified(isRedVerified: Boolean?) {
        if (isRedVerified.isTrue()) {
            verifiedImage.visibility = View.VISIBLE
            verifiedImage.setImageResource(R.drawable.ic_verified_red)
        } else {
            hideVerified()
        }
    }

    /**
     * Codes map as 1 blue, 2 red, 3 orange and 4 person; null or any other value hides the badge.
     */
    fun setVerifiedType(verifiedType: Int?) {
        when (verifiedType) {
            1 -> setBlueVerified(true)
            2 -> setRedVerified(true)
            3 -> setOrangeVerified(true)
            4 -> setPersonVerified(true)
            else -> hideVerified()
        }
    }

    /**
     * 隐藏V
     */
    fun hideVerified() {
        // GONE also makes measureVerified and layoutVerified skip the badge.
        verifiedImage.visibility = View.GONE
    }
    // endregion Verified

    /**
     * 加载用户头像
     *
     * @param url 头像链接
     */
    fun loadUrl(url: String?) {
        // Defaults to animating, with singer_place_holder as both placeholder and fallback.
        loadUrl(url, true)
    }

    fun loadUrl(url: String?, animate: Boolean) {
        loadUrl(url, R.drawable.singer_place_holder, animate)
    }

    fun loadUrl(url: String?, defaultAvatarResId: Int) {
        loadUrl(url, defaultAvatarResId, true)
    }

    fun loadUrl(url: String?, defaultAvatarResId: Int, animate: Boolean) {
        val ctx = context
        // When the context check fails, the call does nothing and the current image stays.
        if (ctx != null && ctx.isContextAlive()) {
            if (animate) {
                // Cross-fades from the placeholder and decodes at the avatar size stored at call
                // time.
                ImageLoader.with(context)
                    .loadString(url)
                    .withPlaceholderId(defaultAvatarResId)
                    .withFallbackId(defaultAvatarResId)
                    .withTransform(CircleBorderTransformer(borderColor, borderWidth))
                    .transitionOptions(
                        DrawableTransitionOptions.withCrossFade(
                            DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
                        )
                    )
                    .withOverride(avatarWidth, avatarHeight)
                    .into(avatarImage)
            } else {
                // Same request as above but with the transition disabled, so the image appears
                // without a fade.
                ImageLoader.with(context)
                    .loadString(url)
                    .withNoTransformation()
                    .withPlaceholderId(defaultAvatarResId)
                    .withFallbackId(defaultAvatarResId)
                    .withTransform(CircleBorderTransformer(borderColor, borderWidth))
                    .transitionOptions(DrawableTransitionOptions().dontTransition())
                    .withOverride(avatarWidth, avatarHeight)
                    .into(avatarImage)
            }
        }
    }

    // region Bitmap & Drawable
    /**
     * 设置用户头像
     *
     * @param bitmap 用户头像
     */
    fun setBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            setImageBitmap(bitmap)
            // The transformer has already copied the previous color, so this reset to white
            // applies only to later loads.
            borderColor = ResourceUtils.getColor(R.color.white)
        }
    }

    /**
     * Unlike loadUrl, this path has no context check and no size override.
     */
    fun setImageBitmap(bitmap: Bitmap?) {
        ImageLoader.with(context)
            .loadBitmap(bitmap)
            .withTransform(CircleBorderTransformer(borderColor, borderWidth))
            .into(avatarImage)
    }

    /**
     * 设置用户头像
     *
     * @param drawable 用户头像
     */
    fun setDrawable(drawable: Drawable?) {
        // As in setBitmap, the white reset applies only to later loads.
        if (drawable != null) {
            setImageBitmap(drawable)
            borderColor = ResourceUtils.getColor(R.color.white)
        }
    }

    fun setImageBitmap(drawable: Drawable?) {
        ImageLoader.with(context)
            .loadDrawable(drawable)
            .withNoTransformation()
            .withPlaceholder(drawable)
            .withSkipMemoryCache(false)
            .withTransform(CircleBorderTransformer(borderColor, borderWidth))
            .into(avatarImage)
    }

    fun setImageBitmapWithoutTransform(bitmap: Bitmap?) {
        // Bypasses the loader and CircleBorderTransformer and sets the bitmap on the avatar view
        // directly.
        avatarImage.setImageBitmap(bitmap)
    }
    // endregion Bitmap & Drawable

    fun setBorder(colorID: Int, widthInDP: Float) {
        // The width is converted from dp to pixels; existing images keep their old border until
        // they are loaded again.
        borderWidth = ResourceUtils.dpToPx(widthInDP).toFloat()
        borderColor = ResourceUtils.getColor(colorID)
    }

    fun loadImageRes(imgID: Int?) {
        val ctx = context
        if (ctx.isContextAlive()) {
            // Uses the same placeholder, fallback, border and size override as loadUrl, but with a
            // resource id as the source.
            ImageLoader.with(context)
                .loadResourceId(imgID)
                .withPlaceholderId(R.drawable.singer_place_holder)
                .withFallbackId(R.drawable.singer_place_holder)
                .withTransform(CircleBorderTransformer(borderColor, borderWidth))
                .withOverride(avatarWidth, avatarHeight)
                .into(avatarImage)
        }
    }

    companion object {

        /**
         * Pixel values are computed once, when the companion object is initialized; the first
         * entry is the default avatar size.
         */
        private val avatarSizes = arrayListOf(
            ResourceUtils.dpToPx(26f),
            ResourceUtils.dpToPx(30f),
            ResourceUtils.dpToPx(32f),
            ResourceUtils.dpToPx(36f),
            ResourceUtils.dpToPx(38f),
            ResourceUtils.dpToPx(40f),
            ResourceUtils.dpToPx(48f),
            ResourceUtils.dpToPx(52f),
            ResourceUtils.dpToPx(54f),
            ResourceUtils.dpToPx(64f),
            ResourceUtils.dpToPx(72f),
            ResourceUtils.dpToPx(76f),
            ResourceUtils.dpToPx(90f)
        )

        // 与avatarSizes一一对应的认证标记大小
        private val verifiedSizes = arrayListOf(
            ResourceUtils.dpToPx(10f),
            ResourceUtils.dpToPx(10f),
            ResourceUtils.dpToPx(11f),
            ResourceUtils.dpToPx(12f),
            ResourceUtils.dpToPx(13f),
            ResourceUtils.dpToPx(14f),
            ResourceUtils.dpToPx(15f),
            ResourceUtils.dpToPx(16f),
            ResourceUtils.dpToPx(17f),
            ResourceUtils.dpToPx(18f),
            ResourceUtils.dpToPx(19f),
            ResourceUtils.dpToPx(20f),
            ResourceUtils.dpToPx(20f)
        )

        /**
         * Returns the live list itself, not a copy, so changes made by callers affect every view.
         */
        fun getAvatarSizes(): ArrayList<Int> {
            return avatarSizes
        }

        /**
         * Also returns the live list; it must stay the same length as avatarSizes for index
         * lookups to line up.
         */
        fun getVerifiedSizes(): ArrayList<Int> {
            return verifiedSizes
        }

        /**
         * Sizes at or below the first entry get the first badge, and sizes at or above the last
         * get the last. In between, the size rounds up to the next listed avatar size: 45dp falls
         * between 40 and 48, giving index 6 and a 15dp badge. Because avatarSizes is ascending,
         * indexOfFirst cannot return −1 in that branch.
         */
        fun pickVerifiedSize(avatarSize: Int): Int {
            return when {
                avatarSize <= getAvatarSizes().first() -> getVerifiedSizes().first()
                avatarSize < getAvatarSizes().last() -> {
                    val guess = getAvatarSizes().indexOfFirst { it >= avatarSize }
                    getVerifiedSizes()[guess]
                }
                else -> getVerifiedSizes().last()
            }
        }
    }
}
