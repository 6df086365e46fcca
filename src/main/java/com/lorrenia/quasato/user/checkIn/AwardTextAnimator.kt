/*
 * Shows a positive check-in award on a TextView as "+ N", makes the view visible and plays the
 * checkin_award_add_text animation, which holds its final frame.
 */
package com.lorrenia.quasato.user.checkIn

import android.graphics.Rect
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.lorrenia.quasato.user.R

class AwardTextAnimator {

    companion object {
        private var tempRect = Rect()

        fun showAwardCount(target: TextView, awardCount: Int) {
            // A count of zero or less does nothing, so the view keeps its earlier text and
            // visibility.
            if (awardCount > 0) {
                target.text = "+ $awardCount"
                target.visibility = View.VISIBLE
                val anim = AnimationUtils.loadAnimation(target.context, R.anim.checkin_award_add_text)
                anim.fillAfter = true
                target.startAnimation(anim)
            }
        }

    }
}
