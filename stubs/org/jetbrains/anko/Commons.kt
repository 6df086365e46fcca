/*
 * Stand-in for Anko 0.10.x (org.jetbrains.anko, anko-commons: Toasts.kt, ContextUtils.kt, Helpers.kt, and the
 * textColor property of the sdk15 views), which no registry serves: the calls the code makes, as Anko does them.
 */
@file:JvmName("AnkoCommonsKt")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))

var TextView.textColor: Int
    get() = throw UnsupportedOperationException("'android.widget.TextView.textColor' property does not have a getter")
    set(v) = setTextColor(v)

/**
 * Runs f on this view and, for a ViewGroup, on every view under it.
 */
fun View.applyRecursively(f: (View) -> Unit): View {
    f(this)
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            getChildAt(i).applyRecursively(f)
        }
    }
    return this
}
