/*
 * Selects the tweet page at index when run, clamped into the presenter's current list range.
 */
package com.lorrenia.quasato.detail.exhibit2

import android.support.v4.math.MathUtils

class ScrollToIndexTask(
    private val index: Int,
    private val presenter: ExhibitPresenter
) : Runnable {
    override fun run() {
        // For example, index 7 with 5 tweets selects 4.
        val pos = MathUtils.clamp(index, 0, presenter.tweets.size - 1)
        presenter.onPageSelected(pos)
    }
}
