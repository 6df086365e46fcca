/*
 * Queues guide pop-ups so only one is on screen at a time. addGuide admits a guide whose canShow
 * passes, wires it to the shared callback, and either appends it or, for a lower level, replaces
 * the whole queue. The guide at currentIndex is then asked to show. Its onShow sets suspended, and
 * its onHide clears suspended and advances the index to the next queued guide.
 */
package com.lorrenia.common.guide

import android.app.Activity
import android.content.Context
import com.lorrenia.common.utils.VisibilityListener
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils2
import java.lang.ref.WeakReference

/**
 * 引导弹窗列队实现
 */

abstract class GuideManager {

    /**
     * Guides are kept in arrival order, and their levels never fall, because a lower level clears
     * the queue first.
     */
    val guides = ArrayList<BaseGuide>()
    var currentIndex = 0

    /**
     * True while a guide is on screen; while it is set, new guides are queued but not shown.
     */
    var suspended = false

    var contextRef: WeakReference<Context>? = null
        private set

    fun getPriority(mid: Int, gid: Int): Int {
        // 获取 GuideId 对应的优先级，默认是最低优先级 Integer.MAX_VALUE
        val guidsItem = GuideConfig.getInstance().getGuideMap()[mid]
        return guidsItem?.guideInfoList?.find { gid == it.guideId }?.priority ?: Integer.MAX_VALUE
    }


    fun addGuide(guide: BaseGuide, context: Context) {
        LogUtils2.d("BaseGuideManager", "level:${guide.level}")
        if (!guide.canShow()) {
            return
        }
        LogUtils2.d("BaseGuideManager", "level2:${guide.level}===>${guide.javaClass.simpleName}")
        guide.listener = callback
        if (guides.isEmpty()) {
            guides.add(guide)
        } else {
            val previous = guides[guides.size - 1]
            // A lower level replaces everything queued. If a guide is showing, an index of -1 lets
            // its later onHide step to 0 and show the new guide. Otherwise, an index of 0 shows it
            // at once.
            if (guide.level < previous.level) {// 替换
                guides.clear()
                currentIndex = if (suspended) {
                    -1
                } else {
                    0
                }
                guides.add(guide)
            } else if (guide.level == previous.level) { // 按顺序插入
                guides.add(guide)
            } else {
                guides.add(guide)
            }
        }
        updateContext(context)
    }

    private fun updateContext(context: Context) {
        contextRef = WeakReference(context)
        if (suspended.not()) {
            showGuide(contextRef?.get()!!)
        }
    }

    private fun showGuide(context: Context) {
        // An index outside the queue resets to 0 without showing anything.
        if (currentIndex < 0 || currentIndex > guides.size - 1) {
            currentIndex = 0
            return
        }
        // Only onContextChanged leads to onShow or onHide, so a dead activity here means no
        // callback and the queue waits.
        if (context is Activity && ActivityUtils.isActivityDead(context).not() && suspended.not()) {
            guides[currentIndex].onContextChanged(context)
        }
    }

    val callback = object : VisibilityListener {
        override fun onShow() {
            suspended = true
        }

        override fun onHide() {
            suspended = false
            // Moves on to the next queued guide; stepping past the end stays just past the last
            // queued guide without showing anything, so the next appended guide is shown.
            currentIndex++
            if (currentIndex < 0 || currentIndex > guides.size - 1) {
                currentIndex = guides.size
                return
            }

            contextRef?.get()?.let {
                showGuide(it)
            }

        }

    }


    /**
     * Clears each guide's subscriptions before emptying the queue and resetting the index.
     */
    fun dismissAll() {
        if (guides.isNotEmpty()) {
            for (guide in guides) {
                guide.clearDisposables()
            }
            guides.clear()
            currentIndex = 0
        }
    }

    /**
     * Keeps the app's context for the queue at start-up; guides show once an activity context
     * comes with addGuide.
     */
    fun init(context: Context) {
        contextRef = WeakReference(context)
    }

    companion object {
        /**
         * One lazily built anonymous subclass serves as the shared instance.
         */
        private val appManager: GuideManager by lazy { object : GuideManager() {} }

        @JvmStatic
        fun getInstance(): GuideManager = appManager
    }
}
