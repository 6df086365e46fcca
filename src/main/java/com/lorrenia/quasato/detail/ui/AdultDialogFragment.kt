/*
 * Shows the adult-content dialog, which the user cannot cancel and can close only with its two
 * buttons. The button's choice goes to clickListener as a standard dialog button code, and then
 * the dialog is dismissed.
 */
package com.lorrenia.quasato.detail.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.quasato.R

class AdultDialogFragment : BaseFragment(), View.OnClickListener {

    /**
     * Receives the shown dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE. If it is null, a click
     * still closes the dialog.
     */
    var clickListener: DialogInterface.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes back presses and outside touches unable to dismiss the dialog.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_detail_adult, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_negative).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_positive).setOnClickListener(this)
    }

    /**
     * The listener runs before dismiss(), so it still gets the live dialog. A click on any other
     * view id also dismisses.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_negative -> {
                clickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
            R.id.btn_positive -> {
                clickListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
        }
        dismiss()
    }

}
