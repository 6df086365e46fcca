/*
 * Builds, with Anko's layout DSL, a 45 dp row inside this FrameLayout: a title on the left and, on
 * the right, a secondary text or a checkbox. The three views are created once in init and exposed
 * read-only, so callers fill the texts and choose which right-hand view to show.
 */
package com.lorrenia.quasato.test.develop

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ext.setBackgroundColorRes
import com.lorrenia.framework.utils.ext.setTextColorRes
import com.lorrenia.quasato.R
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.view

class CheckableItemView constructor(context: Context) : FrameLayout(context) {

    /**
     * Assigned in init, so these are set once the constructor returns; the private setters stop
     * callers from swapping the views.
     */
    lateinit var title: TextView
        private set
    lateinit var content: TextView
        private set
    lateinit var checkbox: CheckBox
        private set

    init {
        relativeLayout {
            setBackgroundColorRes(R.color.background_layout_primary)
            title = textView {
                textSize = 14f
                setTextColorRes(R.color.text_title_color_primary)
            }.lparams {
                centerVertically()
                leftMargin = dip(12)
            }
            content = textView {
                textSize = 12f
                setTextColorRes(R.color.text_title_color_secondary)
            }.lparams {
                alignParentRight()
                centerVertically()
                rightMargin = dip(12)
            }
            // Hidden by default; it has the same right edge and margin as content, so showing both
            // makes them overlap.
            checkbox = checkBox {
                visibility = View.GONE
            }.lparams {
                alignParentRight()
                centerVertically()
                rightMargin = dip(12)
            }

            // A 1 dp divider along the bottom of the row.
            view {
                setBackgroundColorRes(R.color.st_light_white_50)
            }.lparams(matchParent, dip(1)) {
                alignParentBottom()
            }
            // layout params of the row itself
            lparams(matchParent, dip(45))
        }
    }
}
