/*
 * Wraps an AlertDialog around an inflated layout that holds a title and one input field, and
 * reports the result through an optional listener. The constructor builds the whole dialog, so
 * setTitle and setInputText change views that are already attached, and show can follow them. Each
 * button dismisses the dialog before it calls the listener.
 */
package com.lorrenia.quasato.user.profile

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.TextView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.view.InputEditText

class InfoInputDialog(context: Context) {

    private val titleView: TextView
    private val inputEditText: InputEditText

    /**
     * This is lazy, but init uses it at once, so the builder is always created during
     * construction.
     */
    private val dialogBuilder: AlertDialog.Builder by lazy {
        AlertDialog.Builder(context)
    }

    var listener: InfoInputListener? = null

    /**
     * JvmName keeps this setter's JVM signature apart from the setter generated for the public
     * listener property, which would otherwise clash.
     */
    @JvmName("setListenerTo")
    fun setListener(listener: InfoInputListener?) {
        this.listener = listener
    }

    init {
        val inputView = LayoutInflater.from(context).inflate(R.layout.user_dialog_info_input, null)
        inputEditText = inputView.findViewById(R.id.edt_info)!!
        titleView = inputView.findViewById(R.id.tv_title)!!
        inputEditText.setInputMode(InputEditText.InputMode.normalMode)
        dialogBuilder.setView(inputView)
        dialogBuilder.setPositiveButton(R.string.user_text_ok, DialogInterface.OnClickListener{ dialogInterface: DialogInterface, i: Int ->
            dialogInterface.dismiss()
            // The listener is read when the button is tapped, so a listener set after construction
            // still gets the callback.
            listener?.onConfirm(inputEditText.text)
        })
        dialogBuilder.setNegativeButton(R.string.user_text_cancel, DialogInterface.OnClickListener{ dialogInterface: DialogInterface, i: Int ->
            dialogInterface.dismiss()
            listener?.onCancel()
        })
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setInputText(text: String) {
        inputEditText.setText(text)
    }

    fun show() {
        dialogBuilder.show()
    }

    interface InfoInputListener {

        /**
         * 确定
         *
         * @param text 输入框内容
         */
        fun onConfirm(text: String)

        /**
         * 取消
         */
        fun onCancel()
    }
}
