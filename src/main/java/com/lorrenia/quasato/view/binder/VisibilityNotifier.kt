/*
 * Keeps a ListenerList of VisibilityListener and passes show, hide and visibility-change events to
 * every registered listener. The three notify methods are independent: notifyShow and notifyHide
 * do not also call onVisibilityChanged.
 */
package com.lorrenia.quasato.view.binder

import com.lorrenia.framework.utils.ListenerList

/**
 * 一个通知控制可见性变化类
 */
open class VisibilityNotifier {

    private val listeners = ListenerList<VisibilityListener>()

    fun addListener(listener: VisibilityListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: VisibilityListener) {
        listeners.remove(listener)
    }

    fun notifyShow() {
        val iterator = listeners.iterator()
        // The loop calls next() until it returns null, and never uses hasNext().
        var listener: VisibilityListener? = iterator.next()
        while (listener != null) {
            listener.onShow()
            listener = iterator.next()
        }
    }

    fun notifyHide() {
        val iterator = listeners.iterator()
        var listener: VisibilityListener? = iterator.next()
        while (listener != null) {
            listener.onHide()
            listener = iterator.next()
        }
    }

    fun notifyVisibilityChanged(visible: Boolean) {
        val iterator = listeners.iterator()
        var listener: VisibilityListener? = iterator.next()
        while (listener != null) {
            listener.onVisibilityChanged(visible)
            listener = iterator.next()
        }
    }

    interface VisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
        fun onShow()
        fun onHide()
    }
}
