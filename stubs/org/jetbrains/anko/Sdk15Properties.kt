/*
 * Stand-in for Anko 0.10.x (org.jetbrains.anko, the sdk15 view properties), which no registry serves: the view
 * properties the code sets. Like Anko's, a property the view has no getter for throws when read.
 */
@file:JvmName("Sdk15PropertiesKt")

package org.jetbrains.anko

import android.widget.TextView

var TextView.singleLine: Boolean
    get() = throw UnsupportedOperationException("'android.widget.TextView.singleLine' property does not have a getter")
    set(value) = setSingleLine(value)

var android.view.View.backgroundDrawable: android.graphics.drawable.Drawable?
    get() = background
    set(value) = setBackgroundDrawable(value)
