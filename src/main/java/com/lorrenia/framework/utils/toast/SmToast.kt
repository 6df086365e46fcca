package com.lorrenia.framework.utils.toast

import android.content.Context
import android.support.annotation.StringRes
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.lorrenia.quasato.framework.R

/**
 * Builds a Toast whose view is the framework_view_smtoast layout. The wrapper exists only to
 * produce the Toast that makeToast returns.
 */
class SmToast private constructor(context: Context, text: CharSequence?, duration: Int) {

    private val toast: Toast

    init {
        val toastView = LayoutInflater.from(context).inflate(R.layout.framework_view_smtoast, null)
        val messageTextView = toastView?.findViewById<TextView>(R.id.tv_message_frawork_view_smtoast)
        // Null text shows an empty message.
        messageTextView?.text = text ?: ""
        toast = Toast(context)
        toast.duration = duration
        toast.view = toastView
    }

    private constructor(context: Context, @StringRes resId: Int, duration: Int) : this(context, context.resources.getString(resId), duration)

    companion object {

        /**
         * Make a toast whose custom view shows the text.

         * @param text     The text to show.  Can be formatted text.
         *
         * @param duration How long to display the message.  Either [Toast.LENGTH_SHORT] or
         * [Toast.LENGTH_LONG]
         *
         */
        @JvmStatic
        fun makeToast(context: Context, text: CharSequence?, duration: Int): Toast {
            val smToast = SmToast(context, text, duration)
            return smToast.toast
        }

        // Without @JvmStatic, Java callers reach this overload through Companion.
        fun makeToast(context: Context, @StringRes resId: Int, duration: Int): Toast {
            val smToast = SmToast(context, resId, duration)
            return smToast.toast
        }
    }
}
