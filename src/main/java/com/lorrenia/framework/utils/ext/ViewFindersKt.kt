package com.lorrenia.framework.utils.ext

import android.app.Activity
import android.app.Dialog
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Throw [IllegalStateException] with viewId and desc info.
 */
fun throwViewNotFound(id: Int, desc: KProperty<*>): Nothing = throwNotFound(id, desc)

private fun throwNotFound(id: Int, desc: KProperty<*>): Nothing {
    throw IllegalStateException("View ID $id for '${desc.name}' not found.")
}

/**
 * Find a view by id lazily.
 * <pre>
 * View view = ....;
 * val textView: TextView by view.findView(R.id.text_view)
 * </pre>
 */
fun <V : View> View.findView(id: Int): ReadOnlyProperty<View, V> = lazyFinder(id, receiverFor(this))

/**
 * Find a view by id lazily.
 * <pre>
 * activity : Activity = ....;
 * val textView: TextView by activity.findView(R.id.text_view)
 * </pre>
 */
fun <V : View> Activity.findView(id: Int): ReadOnlyProperty<Activity, V> = lazyFinder(id, receiverFor(this))

/**
 * Find a view by id lazily.
 * <pre>
 *  dialog : Dailog = ....;
 * val textView: TextView by dialog.findView(R.id.text_view)
 * </pre>
 */
fun <V : View> Dialog.findView(id: Int): ReadOnlyProperty<Dialog, V> = lazyFinder(id, receiverFor(this))

/**
 * Find a view by id lazily.
 * <pre>
 * fragment : Fragment = ....;
 * val textView: TextView by fragment.findView(R.id.text_view)
 * </pre>
 */
fun <V : View> Fragment.findView(id: Int): ReadOnlyProperty<Fragment, V> = lazyFinder(id, receiverFor(this))

/**
 * Find a view by id lazily.
 * <pre>
 * RecyclerView.ViewHolder viewHolder = ....;
 * val textView: TextView by viewHolder.findView(R.id.text_view)
 * </pre>
 */
fun <V : View> RecyclerView.ViewHolder.findView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = lazyFinder(id, receiverFor(this))

/**
 * Find a optional view by id lazily.
 * If the id does not exist, return null
 * <pre>
 * View view = ....;
 * val textView: TextView? by view.findOptionalView(R.id.text_view)
 * </pre>
 */
fun <V : View> View.findOptionalView(id: Int): ReadOnlyProperty<View, V?> = optionalFinder(id, receiverFor(this))

/**
 * The parameter only picks the overload. The lambda looks up the view on whatever receiver it is
 * handed.
 */
private fun receiverFor(view: View): (View, Int) -> View? =
        { v, id -> v.findViewById(id) }

private fun receiverFor(activity: Activity): (Activity, Int) -> View? =
        { a, id -> a.findViewById(id) }

private fun receiverFor(dialog: Dialog): (Dialog, Int) -> View? =
        { d, id -> d.findViewById(id) }

/**
 * A fragment has no view before it is created, so findView throws if read before then.
 */
private fun receiverFor(fragment: Fragment): (Fragment, Int) -> View? =
        { f, id -> f.view?.findViewById(id) }

private fun receiverFor(holder: RecyclerView.ViewHolder): (RecyclerView.ViewHolder, Int) -> View? =
        { h, id -> h.itemView.findViewById(id) }

/**
 * The cast to V is unchecked here. A wrong view type throws ClassCastException where the property
 * is first read.
 */
@Suppress("UNCHECKED_CAST")
private fun <T, V : View> lazyFinder(id: Int, finder: (T, Int) -> View?): LazyProperty<T, V> =
        LazyProperty { thisRef, desc ->
            (finder(thisRef, id) ?: throwViewNotFound(id, desc)) as V
        }

/**
 * A missing view gives null, and that null is cached, so later reads don't search again.
 */
@Suppress("UNCHECKED_CAST")
private fun <T, V : View> optionalFinder(id: Int, finder: (T, Int) -> View?): LazyProperty<T, V?> =
        LazyProperty { thisRef, desc ->
            finder(thisRef, id) as V?
        }
