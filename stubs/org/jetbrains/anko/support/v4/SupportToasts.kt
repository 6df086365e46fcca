/*
 * Stand-in for Anko 0.10.x (org.jetbrains.anko.support.v4, anko-support-v4's SupportContextUtils), which no
 * registry serves: toast from a support Fragment, shown on its activity.
 */
@file:JvmName("SupportToastsKt")

package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import android.widget.Toast
import org.jetbrains.anko.toast

fun Fragment.toast(message: Int): Toast = requireActivity().toast(message)

fun Fragment.toast(message: CharSequence): Toast = requireActivity().toast(message)
