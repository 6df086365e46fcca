/*
 * Kotlin extensions that resize and re-margin views, animate their height, alpha or rotation,
 * style words inside a TextView, add RecyclerView dividers and scrolling, and show dialog
 * fragments. Each layout-param setter mutates the view's current params in place and assigns them
 * back, because that assignment is what makes the view request a new layout. Views with null
 * params, or params of a type that lacks the field, are left unchanged. The height animators write
 * every frame's value into the same params object and switch visibility at their start or end.
 */
package com.lorrenia.framework.utils.ext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.InputFilter
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import com.lorrenia.framework.utils.LinkMethodUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils

/**
 * View转场动画名字
 */
inline var View.transition: String?
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        /**
         * Below API 22 (LOLLIPOP_MR1) the getter returns null and the setter does nothing.
         */
        transitionName else null
    set(value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            transitionName = value
    }


/**
 * 设置左边距
 */
inline fun View.setLeftMargin(left: Int) {
    // Only MarginLayoutParams carry margins, so any other params type is skipped silently, as is a
    // view that has no params yet.
    this.layoutParams?.apply {
        if (this is ViewGroup.MarginLayoutParams) {
            leftMargin = left
            layoutParams = this
        }
    }
}

/**
 * 设置顶部边距
 */
inline fun View.setTopMargin(top: Int) {
    this.layoutParams?.apply {
        if (this is ViewGroup.MarginLayoutParams) {
            topMargin = top
            layoutParams = this
        }
    }
}

/**
 * 设置右边距
 */
inline fun View.setRightMargin(right: Int) {
    this.layoutParams?.apply {
        if (this is ViewGroup.MarginLayoutParams) {
            rightMargin = right
            layoutParams = this
        }
    }
}

/**
 * 设置底部边距
 */
inline fun View.setBottomMargin(bottom: Int) {
    this.layoutParams?.apply {
        if (this is ViewGroup.MarginLayoutParams) {
            bottomMargin = bottom
            layoutParams = this
        }
    }
}

/**
 * 设置边距
 */
inline fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    this.layoutParams?.apply {
        if (this is ViewGroup.MarginLayoutParams) {
            setMargins(left, top, right, bottom)
            layoutParams = this
        }
    }
}

/**
 * 设置绘图轴位置
 */
inline fun View.setPivot(x: Float, y: Float) {
    this.pivotX = x
    this.pivotY = y
}

/**
 * 设置View的[LayoutParams]的宽
 */
inline fun View.setWidth(width: Int) {
    this.layoutParams?.apply {
        // Since layoutParams is typed ViewGroup.LayoutParams, this check only filters out null.
        if (this is ViewGroup.LayoutParams) {
            this.width = width
            layoutParams = this
        }
    }
}

/**
 * 设置View的[LayoutParams]的高
 */
inline fun View.setHeight(height: Int) {
    this.layoutParams?.apply {
        if (this is ViewGroup.LayoutParams) {
            this.height = height
            layoutParams = this
        }
    }
}

/**
 * 设置View的[LayoutParams]的宽高
 */
inline fun View.setSize(width: Int, height: Int) {
    this.layoutParams?.apply {
        if (this is ViewGroup.LayoutParams) {
            this.height = height
            this.width = width
            layoutParams = this
        }
    }
}

/**
 * 设置View的对齐属性
 */
inline fun View.setLayoutGravity(layoutGravity: Int) {
    // Only FrameLayout and LinearLayout params have a gravity field, so params from any other
    // parent are logged and left unchanged.
    val lp = layoutParams
    when (lp) {
        is FrameLayout.LayoutParams -> {
            lp.gravity = layoutGravity
            layoutParams = lp
        }
        is LinearLayout.LayoutParams -> {
            lp.gravity = layoutGravity
            layoutParams = lp
        }
        else -> Log.e("ViewExt", "setLayoutGravity not supported")
    }
}

/**
 * 折叠View的高度
 */
inline fun View.collapseHeight(originHeight: Int, duration: Long, listener: AnimatorListenerAdapter?) {
    val lp = layoutParams
    if (lp is ViewGroup.LayoutParams) {
        // The height eases from originHeight down to 0; e.g. 300 over 200 ms shrinks 300 to 0 in
        // 200 ms, slow at both ends.
        val aniEnd = ValueAnimator.ofInt(originHeight, 0).apply {
            interpolator = AccelerateDecelerateInterpolator()
            this.duration = duration
            addUpdateListener {
                lp.height = it.animatedValue as Int
                layoutParams = lp
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hiding is posted, so it runs after this callback returns; the caller's
                    // listener is added after this one and gets onAnimationEnd first.
                    post { visibility = View.GONE }
                }
            })
            listener?.let { addListener(it) }
        }
        aniEnd.start()
    }
}

/**
 * 展开View的高度
 */
inline fun View.expandHeight(targetHeight: Int, duration: Long, listener: AnimatorListenerAdapter?) {
    val lp = layoutParams
    if (lp is ViewGroup.LayoutParams) {
        // The height starts at 0 and the view is made visible at start. It ends fixed at
        // targetHeight rather than a wrap or match value.
        val aniEnd = ValueAnimator.ofInt(0, targetHeight).apply {
            interpolator = AccelerateDecelerateInterpolator()
            this.duration = duration
            addUpdateListener {
                lp.height = it.animatedValue as Int
                layoutParams = lp
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    visibility = View.VISIBLE
                }
            })
            listener?.let { addListener(it) }
        }
        aniEnd.start()
    }
}

/**
 * 按给定的各个值依次改变View的透明度
 */
fun View.animateAlphaKeyframes(from: Float, to: Float, vararg values: Float, duration: Long, listener: AnimatorListenerAdapter?) {
    // from, to and values form evenly spaced keyframes; e.g. 0, 1 and 0.5 over 400 ms fade in
    // during the first 200 ms, then back to half during the last 200 ms.
    val animator = ValueAnimator.ofFloat(from, to, *values)
    animator.apply {
        interpolator = AccelerateDecelerateInterpolator()
        this.duration = duration
        addUpdateListener {
            this@animateAlphaKeyframes.alpha = it.animatedValue as Float
        }
        if (listener != null) {
            addListener(listener)
        }
    }
    animator.start()
}

fun View.animateAlpha(from: Float, to: Float, duration: Long, listener: AnimatorListenerAdapter?) {
    // An empty array leaves only from and to as keyframes. The later arguments must be named
    // because they follow the vararg.
    animateAlphaKeyframes(from, to, *FloatArray(0), duration = duration, listener = listener)
}

fun TextView.setTextColorRes(@ColorRes color: Int) {
    this.setTextColor(ResourceUtils.getColor(color))
}

fun View.setBackgroundColorRes(@ColorRes color: Int) {
    this.setBackgroundColor(ResourceUtils.getColor(color))
}

fun DialogFragment.showDialogAllowingStateLoss(manager: FragmentManager, tag: String?) {
    // commitAllowingStateLoss does not throw after the host saved its state, but the add may then
    // be lost when state is restored.
    manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
}

/**
 * The extension above compiles to the same JVM signature as this function, so a distinct JVM name
 * is needed to avoid a clash.
 */
@JvmName("showDialogOf")
fun showDialogAllowingStateLoss(dialog: DialogFragment, manager: FragmentManager, tag: String?) =
    dialog.showDialogAllowingStateLoss(manager, tag)

fun View.startSpinning(duration: Long) {
    // One full turn about the view's centre per duration, repeating forever at constant speed.
    val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    val lin = LinearInterpolator()
    rotateAnimation.apply {
        interpolator = lin
        repeatCount = Animation.INFINITE
        this.duration = duration
    }
    animation = rotateAnimation
    startAnimation(rotateAnimation)
}


fun TextView.setClickableWord(origin: String, word: String, @ColorRes colorId: Int, clickSpan: ClickableSpan) {
    // Only the first match is styled; e.g. origin "Read terms", word "terms" gives start 5, end
    // 10. If word is absent, start is -1 and the text is not changed.
    val start = origin.indexOf(word)
    val end = start + word.length
    if (start >= 0 && end <= origin.length) {
        SpannableStringBuilder(origin)
                .let { StringUtils.setClickSpan(it, start, end, clickSpan) }
                .let { StringUtils.setTextColor(it, start, end, colorId) }
                .run {
                    // The movement method lets the clickable span react to touches, and the
                    // transparent highlight hides the tap highlight.
                    movementMethod = LinkMethodUtils.getMovementMethod()
                    highlightColor = ResourceUtils.getColor(android.R.color.transparent)
                    text = this
                }
    }
}

fun TextView.setWordTextSize(origin: String, word: String, size: Int) {
    // The sizing and span building are done by StringUtils; the result replaces the whole text.
    val text = StringUtils.setTextSize(origin, word, size)
    this.text = text
}

fun RecyclerView.addDivider(context: Context, @DrawableRes resId: Int, orientation: Int = DividerItemDecoration.VERTICAL) {
    // If the drawable can't be loaded, no divider is added.
    ResourceUtils.getDrawable(resId)?.run {
        DividerItemDecoration(context, orientation).apply { setDrawable(this@run) }.run {
            addItemDecoration(this)
        }
    }
}

inline fun RecyclerView.scrollToItem(item: Int) {
    val lm = layoutManager
    if (lm != null) {
        // A long smooth scroll is slow, so first jump to within maxOffset positions of the target
        // and smooth-scroll only the rest. E.g. first visible 20, item 5: offset 15 is over 3, so
        // it jumps to 8, then smooth-scrolls to 5. Within 3 there is no jump.
        val maxOffset = 3
        if (lm is LinearLayoutManager) {
            //先让RV快速滚到item附近的位置，再平滑滚动到item
            val firstItem = lm.findFirstVisibleItemPosition()
            var positionTo = firstItem
            val offset = firstItem - item //offset > 0向上滚动，< 0向下滚动
            if (offset > maxOffset) {
                positionTo = item + maxOffset
            } else if (offset < -maxOffset) {
                positionTo = item - maxOffset
            }
            if (positionTo != firstItem)
                lm.scrollToPosition(positionTo)
            // Posted so the smooth scroll starts after the jump has been laid out.
            post {
                smoothScrollToPosition(item)
            }
        } else {
            // Other layout managers jump straight to the item with no animation.
            lm.scrollToPosition(item)
        }
    }
}

fun <T> T.addInputFilter(filter: InputFilter): T where T : TextView {
    // Copies the current filters and appends the new one, so earlier filters stay in force;
    // returns the view for chaining.
    filters = filters.toMutableList().apply { add(filter) }.toTypedArray()
    return this
}
