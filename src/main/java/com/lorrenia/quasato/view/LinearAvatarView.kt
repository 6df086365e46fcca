/*
 * Row of circular avatars that overlap by 6 dp, filled from URLs through ImageLoader.
 * setAvatarUrls trims the list to maxAvatarCount and has updateAvatarCount add views or hide the
 * extra ones. It then loads each URL into the child at the same index and makes that child
 * visible. Views are created but never removed, so they are reused across calls.
 */
package com.lorrenia.quasato.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.ImageLoader

class LinearAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var avatarCount = 0
    /**
     * Negative start margin, so each avatar after the first overlaps the previous one.
     */
    private val avatarOverlap = -DensityUtils.dpToPx(6f)

    /**
     * Takes effect only on later setAvatarUrls calls; views already in the row stay.
     */
    private var maxAvatarCount = 5

    fun setMaxAvatarCount(max: Int) {
        maxAvatarCount = max
    }

    fun setAvatarUrls(list: List<String>) {
        // Copies the list before trimming, e.g. seven URLs with a max of 5 keep the first five.
        var limitTrimedUrls: List<String> = ArrayList<String>(list)
        if (limitTrimedUrls.size > maxAvatarCount) {
            limitTrimedUrls = limitTrimedUrls.subList(0, maxAvatarCount)
        }
        updateAvatarCount(limitTrimedUrls.size)
        for (i in limitTrimedUrls.indices) {
            val view = getChildAt(i)
            if (view is ImageView) {
                ImageLoader.with(this)
                        .load(limitTrimedUrls[i])
                        .into(view)
                view.visibility = View.VISIBLE
            }
        }
    }

    private fun updateAvatarCount(targetCount: Int) {
        // With an empty list the target is 0 and every child is hidden.
        val childCount = childCount
        if (childCount < targetCount) {
            val addCount = targetCount - childCount
            for (i in 1..addCount) {
                addAvatarView()
            }
        } else if (childCount > targetCount && targetCount <= childCount) {
            // This range is inclusive, so it reaches index childCount, where getChildAt yields
            // null; the safe call skips that index. GONE children take up no width.
            for (i in targetCount..childCount) {
                getChildAt(i)?.visibility = View.GONE
            }
        }
    }

    private fun addAvatarView() {
        val imageView = CircleImageView(context)
        imageView.borderColor = ResourceUtils.getColor(android.R.color.white)
        imageView.borderWidth = DensityUtils.dpToPx(1f)

        val avatarSize = DensityUtils.dpToPx(30f)
        val params = LayoutParams(avatarSize, avatarSize)
        params.gravity = Gravity.CENTER_VERTICAL
        // avatarCount counts the views made here, so only the first one sits without overlap.
        if (avatarCount > 0) {
            params.marginStart = avatarOverlap
        }
        addView(imageView, params)
        avatarCount++
    }
}
