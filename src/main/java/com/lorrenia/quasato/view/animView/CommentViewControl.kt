package com.lorrenia.quasato.view.animView

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

/**
 * The comment entry of a bottom bar: its text shows the comment count, or the plain "Comment"
 * label when there are none or numbers are switched off.
 */
class CommentViewControl(activity: Activity, private var layout: ViewGroup?, private var textView: TextView?) {

    private var count = 0
    private var showNum = true

    fun updateCount(count: Int) {
        this.count = count
        refresh()
    }

    fun setShowNum(showNum: Boolean) {
        this.showNum = showNum
        refresh()
    }

    private fun refresh() {
        textView?.text = if (showNum && count > 0) count.toString()
        else ResourceUtils.getString(R.string.detail_action_content_comment)
    }

    fun release() {
        layout = null
        textView = null
    }
}
