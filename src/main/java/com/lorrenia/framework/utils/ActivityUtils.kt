/*
 * Answers whether an Activity or Context is still usable, through static wrappers that Java and
 * Kotlin callers can both use. Every wrapper delegates to one shared ActivityStateHelper.
 * isValidContext, isContextValid, isContextAlive and isValid all lead to the same isContextDead
 * check, so they always agree.
 */
package com.lorrenia.framework.utils

import android.app.Activity
import android.content.Context
import android.os.Build

object ActivityUtils {
    private val helper = ActivityStateHelper()

    @JvmStatic
    fun isActivityDead(activity: Activity?) = helper.isActivityDead(activity)

    @JvmStatic
    fun isContextDead(ctx: Context?) = helper.isContextDead(ctx)

    @JvmStatic
    fun isActivityAlive(activity: Activity?) = helper.isActivityAlive(activity)

    /**
     * The names callers use for "the context is still usable". isContextDead answers true for a
     * usable context (a live Activity or any other context) and false for null, as its callers read it.
     */
    @JvmStatic
    fun isValidContext(ctx: Context?) = helper.isContextDead(ctx)

    @JvmStatic
    fun isContextValid(ctx: Context?) = isValidContext(ctx)

    @JvmStatic
    fun isContextAlive(ctx: Context?) = isValidContext(ctx)

    @JvmStatic
    fun isValid(ctx: Context?) = isValidContext(ctx)

    class ActivityStateHelper {

        // A null activity counts as dead. From API 17 the check also covers isDestroyed, which
        // older platforms lack, so below that isFinishing alone decides.
        fun isActivityDead(activity: Activity?): Boolean {
            var isDestroyed = true
            if (activity != null) {
                isDestroyed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    activity.isFinishing || activity.isDestroyed
                } else {
                    activity.isFinishing
                }
            }
            return isDestroyed
        }

        // Being the negation of isActivityDead, this treats a null activity as not alive.
        fun isActivityAlive(activity: Activity?) = !isActivityDead(activity)

        fun isContextDead(ctx: Context?): Boolean {
            var dead: Boolean
            dead = if (ctx != null) {
                // Only an Activity has its lifecycle checked. For example, a finishing Activity
                // gives false, while an Application context always gives true.
                if (ctx is Activity) {
                    //判断ctx是否为Activity，如果是，就直接转换为Activity并判断是是否存活
                    isActivityAlive(ctx)
                } else {
                    true
                }
            } else {
                //ctx为空，直接返回false
                false
            }
            return dead
        }
    }
}
