/*
 * Shows a small tip popup with a transparent background, built from its own layout and placed next
 * to an anchor view. Tapping its content dismisses it, and because it is focusable and
 * outside-touchable, a touch outside dismisses it too.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.view.BasePopupWindow

 class AddBgmGuidePopup(context: Context) : BasePopupWindow(context) {

    private var tipView: TextView? = null

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.capturelib_popupwindow_add_bgm_guide, null)
        tipView = view.findViewById(R.id.tv_tip_capturelib_popupwindow_add_bgm_guide)!!
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // A background drawable must be set for outside touches to dismiss the popup; a
        // transparent one keeps the layout's own look.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.setOnClickListener {
            dismiss()
        }
    }

    fun show(anchor: View) {
        super.showAtAnchor(anchor , 2, 0, 0, 0)
    }
}
