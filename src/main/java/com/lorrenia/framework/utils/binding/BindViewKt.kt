/*
 * Gives bindView to views, activities, dialogs, fragments and view holders, each returning
 * findView(id) for its own receiver type.
 */
package com.lorrenia.framework.utils.binding

import android.app.Activity
import android.app.Dialog
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lorrenia.framework.utils.ext.findView
import kotlin.properties.ReadOnlyProperty

/*
 * bindView as some callers import it: the same lazy lookups as com.lorrenia.framework.utils.ext.findView.
 */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = findView(id)

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = findView(id)

fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> = findView(id)

/**
 * Takes the support-library Fragment, so a platform android.app.Fragment gets no bindView from
 * here.
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = findView(id)

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = findView(id)
