/*
 * Stand-in for Anko 0.10.x (org.jetbrains.anko.appcompat.v7, anko-appcompat-v7's views), which no registry serves:
 * the support Toolbar made inside a layout block and added to it.
 */
@file:JvmName("AppcompatV7ViewsKt")

package org.jetbrains.anko.appcompat.v7

import android.content.Context
import android.support.v7.widget.Toolbar
import android.view.ViewManager
import org.jetbrains.anko.addAnkoView
import org.jetbrains.anko.ankoContext

open class _Toolbar(ctx: Context) : Toolbar(ctx)

inline fun ViewManager.toolbar(init: _Toolbar.() -> Unit): Toolbar = addAnkoView(_Toolbar(ankoContext).apply(init))
