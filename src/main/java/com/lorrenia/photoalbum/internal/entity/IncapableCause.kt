package com.lorrenia.photoalbum.internal.entity

import android.content.Context
import android.widget.Toast

/**
 * Why an item cannot be picked, told to the user as a toast ([form] [TOAST]).
 */
class IncapableCause(val form: Int, val message: String?) {

    constructor(message: String?) : this(TOAST, message)

    companion object {
        const val TOAST = 0

        /** Tells the user the cause; a null cause says nothing. */
        @JvmStatic
        fun handleCause(context: Context, cause: IncapableCause?) {
            val message = cause?.message
            if (!message.isNullOrEmpty()) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
