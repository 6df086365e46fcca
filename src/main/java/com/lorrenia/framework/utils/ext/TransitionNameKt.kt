package com.lorrenia.framework.utils.ext

import android.support.v4.view.ViewCompat
import android.view.View

/**
 * Transition names through ViewCompat, so they are a no-op before API 21.
 */
fun View.setTransitionNameCompat(name: String?) {
    ViewCompat.setTransitionName(this, name)
}

fun View.getTransitionNameCompat(): String? = ViewCompat.getTransitionName(this)

fun setTransitionName(view: View, name: String?) {
    ViewCompat.setTransitionName(view, name)
}
