package com.lorrenia.quasato.user

import android.view.View

class ViewUtils {
    companion object {
        /**
         * The parent must be a View or the cast throws; the runnable runs later on that view's
         * thread.
         */
        fun postLayout(view: View, top: Int, bottom: Int, left: Int, right: Int) {
            (view.parent  as View).post(ViewLayoutRunnable(view, top, bottom, left, right))
        }
    }
}
