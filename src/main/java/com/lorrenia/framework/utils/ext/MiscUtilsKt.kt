/*
 * Small extensions that check whether an Activity or Context is still alive, compare an Activity
 * with StateManager's top activity, read lists with bounds checks, compare lists or filter them in
 * place, format positive counts through StringUtils and move an EditText cursor. Many take
 * nullable receivers and answer with null or false instead of throwing.
 */
@file:JvmName("MiscUtilsKt")

package com.lorrenia.framework.utils.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.EditText
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.StringUtils

/**
 * 用给定的flag对自身执行action, 并返回其结果
 */
fun <T> T.applyWith(action: T.(Boolean) -> T, flag: Boolean): T {
    // The action's return value becomes the result, so it may hand back the receiver itself or a
    // new value.
    return action(this, flag)
}

/**
 * 获取ArrayListindex, 如果数组越界会返回null
 */
fun <E> List<E>.getOrNull(index: Int): E? = if (index < size && index >= 0) get(index) else null

/**
 * Defined as the negation of isActivityFinished, so a null Activity counts as not alive.
 */
@SuppressLint("NewApi")
fun Activity?.isActivityAlive(): Boolean = !isActivityFinished()

/**
 * isDestroyed exists only from API 17, so older devices check isFinishing alone, which is why the
 * NewApi lint warning is suppressed.
 */
@SuppressLint("NewApi")
fun Activity?.isActivityFinished(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
    this == null || isFinishing || isDestroyed
} else {
    this == null || isFinishing
}


/**
 * 得到一个Context是否是存活状态
 *
 * @return true 如果这个context是一个有效的依赖context
 */

@SuppressLint("NewApi")
fun Context?.isContextAlive(): Boolean = this != null && (this !is Activity || this.isActivityAlive())

/**
 * 判断该Activity是否是栈顶的Activity
 */
fun Activity.isCurrentActivity(): Boolean {
    // The result is true only when the top activity equals this instance, and false when the top
    // activity is null.
    val instance = StateManager.getInstance()
    val topActivity = instance.topActivity
    return topActivity == this
}

fun Boolean?.isTrue(): Boolean {
    return this == true
}

/** isTrue() for the callers that read it as a property. */
val Boolean?.isTrue: Boolean
    @JvmName("isTrueValue") get() = isTrue()

/**
 * 获取index位置的元素, List为空或index无效时返回null
 */
fun <T> List<T>?.safeGet(index: Int?): T? =
        if (this != null && !isEmpty() && index != null && index >= 0 && index < size) get(index) else null

// 判断两个List的元素是否依次相同
fun <T> List<T>?.areListsEqual(other: List<T>?): Boolean {
    // Here == calls equals, so two nulls, or two lists with equal contents, return true at once.
    if (this == other) return true
    // Null compared with an empty list returns false here.
    if (this.isNullOrEmpty() || other.isNullOrEmpty()) return false
    if (this!!.size != other!!.size) return false

    for (i in 0 until size) {
        if (this[i] != other[i]) return false
    }

    return true
}

/**
 * 移除所有满足filter的元素
 */
fun <T> MutableList<T>.removeWhere(filter: (T) -> Boolean) {
    // Removing through the iterator avoids the ConcurrentModificationException that removal inside
    // a for-each loop would throw.
    val it = iterator()
    while (it.hasNext()) {
        val item = it.next()
        if (filter(item)) {
            it.remove()
        }
    }
}

/**
 * The value is widened to Long so that Int and Long values share formatLong's rule.
 */
fun Int?.formatNumber(): String? {
    return this?.toLong().formatLong()
}

fun Long?.formatLong(): String? {
    var res: String? = null
    // Null, zero and negative values give null, so 0.formatNumber() returns null instead of "0".
    if (this != null && this > 0) {
        res = StringUtils.format(this)
    }
    return res
}

fun EditText?.moveCursorToEnd() {
    if (this == null) {
        return
    }
    // setSelection(length) puts the cursor after the last character, and a null editableText
    // leaves the view unchanged.
    editableText?.apply {
        setSelection(length)
    }
}
