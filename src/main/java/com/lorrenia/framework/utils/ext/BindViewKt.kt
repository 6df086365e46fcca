package com.lorrenia.framework.utils.ext

import android.app.Activity
import android.app.Dialog
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty

/*
 * bindView: the name most callers give findView (ViewFindersKt). The view is looked up on first
 * read and kept.
 */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = findView(id)

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = findView(id)

fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> = findView(id)

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = findView(id)

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = findView(id)

/**
 * The same lookups called with the host first: ViewFinders.bindView(activity, R.id.x).
 */
object ViewFinders {
    fun <V : View> bindView(activity: Activity, id: Int): ReadOnlyProperty<Activity, V> = activity.findView(id)

    fun <V : View> bindView(view: View, id: Int): ReadOnlyProperty<View, V> = view.findView(id)
}
