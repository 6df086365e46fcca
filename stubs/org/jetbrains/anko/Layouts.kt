/*
 * Stand-in for Anko 0.10.x (org.jetbrains.anko, anko-sdk15's layout DSL), which no registry serves: the layouts
 * and views the developer screens build in code (verticalLayout, relativeLayout, scrollView, textView, checkBox,
 * view) with their lparams, working as Anko's do: a view made inside a ViewGroup's block is added to it, one made
 * on an Activity becomes its content view.
 */
@file:JvmName("AnkoLayoutsKt")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        val params = LinearLayout.LayoutParams(width, height)
        params.init()
        this.layoutParams = params
        return this
    }
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
        val params = RelativeLayout.LayoutParams(width, height)
        params.init()
        this.layoutParams = params
        return this
    }
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        val params = FrameLayout.LayoutParams(width, height)
        params.init()
        this.layoutParams = params
        return this
    }
}

open class _ScrollView(ctx: Context) : ScrollView(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        val params = FrameLayout.LayoutParams(width, height)
        params.init()
        this.layoutParams = params
        return this
    }
}

/** The context a view made inside this manager is made with. */
val ViewManager.ankoContext: Context
    get() = when (this) {
        is View -> context
        else -> throw IllegalArgumentException("$this is not a View")
    }

/** Adds a view made inside a manager's block, as Anko's AnkoInternals.addView does. */
fun <T : View> ViewManager.addAnkoView(view: T): T {
    when (this) {
        is ViewGroup -> addView(view)
        else -> throw IllegalArgumentException("$this is not a ViewGroup")
    }
    return view
}

/** Sets a view made on an activity as its content, as Anko's AnkoInternals.addView does. */
fun <T : View> Activity.addAnkoView(view: T): T {
    setContentView(view)
    return view
}

inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
        addAnkoView(_LinearLayout(ankoContext).apply { orientation = LinearLayout.VERTICAL; init() })

inline fun Activity.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
        addAnkoView(_LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; init() })

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout =
        addAnkoView(_RelativeLayout(ankoContext).apply(init))

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout =
        addAnkoView(_FrameLayout(ankoContext).apply(init))

inline fun ViewManager.scrollView(init: _ScrollView.() -> Unit): ScrollView =
        addAnkoView(_ScrollView(ankoContext).apply(init))

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView =
        addAnkoView(TextView(ankoContext).apply(init))

inline fun ViewManager.checkBox(init: CheckBox.() -> Unit): CheckBox =
        addAnkoView(CheckBox(ankoContext).apply(init))

inline fun ViewManager.view(init: View.() -> Unit): View =
        addAnkoView(View(ankoContext).apply(init))

fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)

fun RelativeLayout.LayoutParams.alignParentRight() = addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

fun RelativeLayout.LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
