package com.lorrenia.framework.base

/**
 * A page inside a pager or a hidden/shown fragment: its host reports when it becomes the page
 * in front and when it stops being so.
 */
interface PageLifecycleAware {

    fun onPageResumed()

    fun onPageLeft()
}
