/*
 * Builds the alert shown when fetching an order fails, with a retry button and a cancel button
 * whose handling is left entirely to the caller's listeners.
 */
package com.lorrenia.quasato.purchase.dialog

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog

import com.lorrenia.quasato.purchase.R

object OrderErrorDialogs {
    fun createOrderFailDialog(ctx: Context, retryClicked: DialogInterface.OnClickListener, cancelClicked: DialogInterface.OnClickListener): AlertDialog {
        val msg = ctx.getString(R.string.purchase_dialog_fail_get_order_message)
        val builder = AlertDialog.Builder(ctx).setMessage(msg).setPositiveButton("Try Again", retryClicked).setNegativeButton("Cancel", cancelClicked)
        val alert = builder.create()
        // Tapping outside dismisses the dialog without calling either button listener.
        alert.setCanceledOnTouchOutside(true)
        return alert
    }
}
