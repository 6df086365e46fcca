/*
 * Stand-in for Anko 0.10.x (org.jetbrains.anko, anko-commons' layout properties), which no registry serves: the
 * margin property the code sets. Like Anko's, it has no getter and throws when read.
 */
@file:JvmName("CustomLayoutPropertiesKt")

package org.jetbrains.anko

import android.view.ViewGroup

var ViewGroup.MarginLayoutParams.margin: Int
    get() = throw UnsupportedOperationException("'ViewGroup.MarginLayoutParams.margin' property does not have a getter")
    set(v) {
        leftMargin = v
        rightMargin = v
        topMargin = v
        bottomMargin = v
    }
