/*
 * Base for clickable spans whose drawing depends on a selected flag set through setSelected. The
 * text color switches between the normal and pressed colors, a highlight background is drawn while
 * selected, and underline and fake bold are turned off.
 */
package com.lorrenia.quasato.general.view.hashtag

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class SelectableColorSpan : ClickableSpan {

    private var selected: Boolean = false

    @JvmOverloads
    constructor(normalColor: Int = 0, pressedColor: Int = 0) {
        this.normalColor = normalColor
        this.pressedColor = pressedColor
    }

    private val pressedColor: Int
    private val normalColor: Int

    fun setSelected(isSelected: Boolean) {
        selected = isSelected
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isFakeBoldText = false
        // A custom text color is applied only when both colors are nonzero. With the default of 0
        // for either, the paint keeps its existing color.
        if (pressedColor != 0 && normalColor != 0) {
            ds.color = if (selected) pressedColor else normalColor
        }
        ds.bgColor = if (selected) Color.parseColor("#C8DCFF") else Color.parseColor("#00000000")
        ds.isUnderlineText = false
    }

}
