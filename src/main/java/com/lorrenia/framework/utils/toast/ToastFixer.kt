package com.lorrenia.framework.utils.toast

import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.WindowManager
import android.widget.Toast

/**
 * On Android 7.1 a toast whose window token has gone (the app went to the background while it was
 * queued) crashes the app with BadTokenException. This wraps the toast's internal handler so that
 * exception is dropped; on other versions the toast is left as it is.
 */
object ToastFixer {

    @JvmStatic
    fun fix(toast: Toast) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return
        }
        try {
            val tnField = Toast::class.java.getDeclaredField("mTN").apply { isAccessible = true }
            val tn = tnField.get(toast)
            val handlerField = tn.javaClass.getDeclaredField("mHandler").apply { isAccessible = true }
            val handler = handlerField.get(tn) as Handler
            handlerField.set(tn, SafeHandler(handler))
        } catch (e: Exception) {
            // The internals differ on this device; the toast is shown unprotected.
        }
    }

    private class SafeHandler(private val impl: Handler) : Handler(impl.looper) {
        override fun handleMessage(msg: Message) {
            try {
                impl.handleMessage(msg)
            } catch (e: WindowManager.BadTokenException) {
                // The window went away before the toast could show.
            }
        }
    }
}
