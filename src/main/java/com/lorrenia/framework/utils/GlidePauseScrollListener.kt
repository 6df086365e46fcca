/*
 * Pauses Glide image loading while a RecyclerView scrolls fast and resumes it when scrolling slows
 * or stops. One shared listener instance acts on the request manager obtained for App.INSTANCE
 * rather than the list's own screen. Checking isPaused first skips redundant calls on every scroll
 * event.
 */
package com.lorrenia.framework.utils

import android.support.v7.widget.RecyclerView
import com.lorrenia.framework.App
import com.lorrenia.glidesdk.GlideApp

object GlidePauseScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Idle and dragging both resume loading, while a fling's settling phase keeps the current
        // state.
        if (newState != RecyclerView.SCROLL_STATE_SETTLING) resumeRequests()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A step between 5dp and 35dp changes nothing, so for example a 20dp step keeps whatever
        // state the previous step set.
        if (dy > DensityUtils.dp2px(35f)) {
            pauseRequests()
        } else if (dy <= DensityUtils.dp2px(5f)) {
            resumeRequests()
        }
        super.onScrolled(recyclerView, dx, dy)
    }

    private fun resumeRequests() {
        val context = App.INSTANCE
        if (GlideApp.with(context).isPaused) {
            com.bumptech.glide.Glide.with(context).resumeRequests()
        }
    }

    private fun pauseRequests() {
        val context = App.INSTANCE
        if (!GlideApp.with(context).isPaused) {
            com.bumptech.glide.Glide.with(context).pauseRequests()
        }
    }
}
