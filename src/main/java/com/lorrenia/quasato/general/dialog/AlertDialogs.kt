/*
 * Builds support-library AlertDialogs for four layouts: a list, a custom view, a one-button
 * message and a two-button prompt. Each method returns null when the context is null. Otherwise it
 * assembles the dialog with AlertDialog.Builder and returns it from create() without showing it,
 * so callers must call show() themselves. Title, message and buttons are added only when their
 * text is non-empty, and buttons also need a listener. The shorter variants delegate to their
 * WithCancel counterparts with a null cancel listener.
 */
package com.lorrenia.quasato.general.dialog

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import com.lorrenia.framework.utils.ext.CollectionUtils

object AlertDialogs {

    /**
     * Returns a dialog whose rows are the given items. Tapping a row calls onClickListener with
     * that row's index as the which argument, and cancelling calls onCancelListener.
     */
    @JvmStatic
    fun showListDialog(context: Context?, title: String?, items: Array<String>?,
                       onClickListener: DialogInterface.OnClickListener?,
                       onCancelListener: DialogInterface.OnCancelListener?): AlertDialog? {
        if (context == null) {
            return null
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, onClickListener)
                .setOnCancelListener(onCancelListener)
        if (!title.isNullOrEmpty()) {
            builder.setTitle(title)
        }
        if (!CollectionUtils.isEmpty(items)) {
            builder.setItems(items, onClickListener)
        }
        builder.setOnCancelListener(onCancelListener)
        return builder.create()
    }

    /**
     * Same as showViewDialogWithCancel, but with no cancel listener attached.
     */
    @JvmStatic
    fun showViewDialog(context: Context?, view: View?, isCancelableTouchOutside: Boolean): AlertDialog? {
        return showViewDialogWithCancel(context, view, isCancelableTouchOutside, null)
    }

    /**
     * Uses an arbitrary view as the dialog's whole content. isCancelableTouchOutside decides
     * whether a tap outside the window cancels the dialog, and a cancel reaches onCancelListener
     * when one is given.
     */
    @JvmStatic
    fun showViewDialogWithCancel(context: Context?, view: View?, isCancelableTouchOutside: Boolean,
                                 onCancelListener: DialogInterface.OnCancelListener?): AlertDialog? {
        if (context == null) {
            return null
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        val dialog: AlertDialog = builder.setView(view).create()
        // The listener is set on the created dialog rather than on the builder, and only when it
        // is non-null.
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener)
        }
        dialog.setCanceledOnTouchOutside(isCancelableTouchOutside)
        return dialog
    }


    @JvmStatic
    fun showMessageDialog(context: Context?, title: String?, message: String?,
                          buttonText: String?, onPositiveClickListener: DialogInterface.OnClickListener?): AlertDialog? {
        if (context == null) {
            return null
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        if (!title.isNullOrEmpty()) {
            builder.setTitle(title)
        }
        if (!message.isNullOrEmpty()) {
            builder.setMessage(message)
        }
        // A positive button needs both a non-empty label and a listener. For example, the label
        // "OK" with a null listener adds no button at all.
        if (!buttonText.isNullOrEmpty() && onPositiveClickListener != null) {
            builder.setPositiveButton(buttonText, onPositiveClickListener)
        }
        return builder.create()
    }

    @JvmStatic
    fun showTwoButtonDialog(context: Context?, title: String?, message: String?,
                            buttonTextPositive: String?,
                            onPositiveClickListener: DialogInterface.OnClickListener?,
                            buttonTextNegative: String?,
                            onNegativeClickListener: DialogInterface.OnClickListener?): AlertDialog? {
        if (context == null) {
            return null
        }
        return showTwoButtonDialogWithCancel(context, title, message,
                buttonTextPositive, onPositiveClickListener,
                buttonTextNegative, onNegativeClickListener, null)

    }

    /**
     * Each button is added only when its label is non-empty and its listener is non-null. For
     * example, a null onNegativeClickListener leaves only the positive button. Where the buttons
     * appear follows their positive or negative role, not the order of the calls below.
     */
    @JvmStatic
    fun showTwoButtonDialogWithCancel(context: Context?, title: String?, message: String?,
                                      buttonTextPositive: String?,
                                      onPositiveClickListener: DialogInterface.OnClickListener?,
                                      buttonTextNegative: String?,
                                      onNegativeClickListener: DialogInterface.OnClickListener?,
                                      onCancelListener: DialogInterface.OnCancelListener?): AlertDialog? {
        if (context == null) {
            return null
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        if (!title.isNullOrEmpty()) {
            builder.setTitle(title)
        }
        if (!message.isNullOrEmpty()) {
            builder.setMessage(message)
        }
        if (!buttonTextNegative.isNullOrEmpty() && onNegativeClickListener != null) {
            builder.setNegativeButton(buttonTextNegative, onNegativeClickListener)
        }
        if (!buttonTextPositive.isNullOrEmpty() && onPositiveClickListener != null) {
            builder.setPositiveButton(buttonTextPositive, onPositiveClickListener)
        }
        // Cancel fires on back press or an outside tap. Button clicks dismiss the dialog instead
        // of cancelling it, so this listener does not run for them.
        if (onCancelListener != null) {
            builder.setOnCancelListener(onCancelListener)
        }

        return builder.create()
    }


}
