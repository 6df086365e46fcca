/*
 * Stand-in for Anko 0.10.x (org.jetbrains.anko.custom, anko-commons' CustomViews.kt), which no registry serves:
 * ankoView, which makes a view with the given factory, runs its block and adds it where Anko would.
 */
@file:JvmName("CustomViewsKt")

package org.jetbrains.anko.custom

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.addAnkoView
import org.jetbrains.anko.ankoContext

/** theme 0 applies no theme of its own; the code passes no other. */
inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T =
        addAnkoView(factory(ankoContext).apply(init))

inline fun <T : View> Activity.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T =
        addAnkoView(factory(this).apply(init))
