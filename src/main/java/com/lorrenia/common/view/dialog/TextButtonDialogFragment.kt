/*
 * Shows an alert dialog with one message, an optional icon above it, a solid confirm button and a
 * close icon, and reports taps through a TextButtonListener. The setters store content that
 * onCreateDialog reads once when the dialog is built, so they must be called before showing. show
 * adds the fragment with a state-loss-tolerant commit, and onResume fixes the window width at
 * 280dp.
 */
package com.lorrenia.common.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.R
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils

/**
 * 标准的一段文本和一个按钮的对话框
 */
class TextButtonDialogFragment : BaseDialogFragment() {

    private var message: String? = null
    private var buttonText: String? = null
    private var iconRes: Int? = null

    private var listener: TextButtonListener? = null

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setButtonText(buttonText: String?) {
        this.buttonText = buttonText
    }

    fun setIconRes(iconRes: Int?) {
        this.iconRes = iconRes
    }

    fun getListener(): TextButtonListener? = listener

    fun setListener(listener: TextButtonListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached, before the activity check below is reached.
        val context = context!!
        val builder = AlertDialog.Builder(context)
        val activity = activity ?: run {
            dismiss()
            // Without an activity the fragment dismisses itself and returns the base dialog
            // without this content.
            return super.onCreateDialog(savedInstanceState)
        }
        val view = activity.layoutInflater.inflate(R.layout.common_dialog_text_button, null)
        builder.setView(view)

        val tvTip = view.findViewById<View>(R.id.tv_dialog) as TextView

        val btwConfirm = view.findViewById<View>(R.id.btw_dialog) as QuasaToButton
        val imgClose = view.findViewById<View>(R.id.img_close_dialog) as ImageView

        tvTip.text = message ?: ""

        // Null button text gives an empty label; otherwise the text is uppercased.
        btwConfirm.setText(buttonText?.toUpperCase() ?: "")
        btwConfirm.setStyle(QuasaToButton.Style.solid)
        btwConfirm.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                // The listener is fetched at tap time, so one set after the dialog is built is
                // still called. Neither handler dismisses the dialog itself.
                getListener()?.onConfirm()
            }
        })

        imgClose.setOnClickListener { getListener()?.onClose() }

        iconRes?.let { iconRes ->
            tvTip.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
            tvTip.compoundDrawablePadding = DensityUtils.dpToPx(16f)
        }

        return builder.create()
    }

    override fun show(manager: FragmentManager, tag: String) {
        val fragmentTransaction = manager.beginTransaction()
        fragmentTransaction.add(this, tag)
        // Unlike commit, this does not throw when called after the activity has saved its state;
        // the added fragment can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, once the dialog window exists, and sets the width to 280dp while
        // the height wraps the content.
        dialog?.window?.setLayout(ResourceUtils.dpToPx(280f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    interface TextButtonListener {
        /**
         * 点击确认按钮的回调
         */
        fun onConfirm()

        /**
         * 点击关闭图标的回调
         */
        fun onClose()
    }

}
