package android.support.v4.view

import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.view.View

/**
 * Helpers for the app's bottom-sheet dialogs.
 */
object BottomSheetUtils {

    /**
     * Keeps the sheet from being dragged: once the dialog shows, a drag puts the sheet straight back to expanded, so
     * it closes only by a touch outside, back or its own buttons.
     */
    @JvmStatic
    fun disableDrag(dialog: BottomSheetDialog) {
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<View>(android.support.design.R.id.design_bottom_sheet) ?: return@setOnShowListener
            val behavior = BottomSheetBehavior.from(sheet)
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }
    }
}
