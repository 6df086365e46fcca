/*
 * Gives preloaders one replaceable CacheListener slot and a protected preload helper that
 * subclasses call to report a URI's cached amount and speed. With no listener set, the report is
 * dropped. Subclasses can read the preloading flag, but only this class can write it.
 */
package com.lorrenia.quasato.player.listener

import android.content.Context
import android.net.Uri
import com.lorrenia.quasato.player.PlaylistController

/**
 * ## 预缓存器基类
 *
 * @property context 应用程序环境
 */
abstract class BasePreloader(private val context: Context) : PreloadAware {

    /** 是否缓存中 */
    protected var preloading: Boolean = false
        private set

    /** 回调监听 */
    private var listener: PlaylistController.CacheListener? = null

    /**
     * 设置预缓存监听器
     */
    override fun setListener(listener: PlaylistController.CacheListener?) {
        this.listener = listener
    }

    /**
     * 获得预缓存监听器
     */
    open fun getListener(): PlaylistController.CacheListener? {
        return listener
    }

    /**
     * 触发预缓存事件
     */
    protected fun preload(uri: Uri, cache: Long, speed: Float) {
        getListener()?.onPreload(uri, cache, speed)
    }
}
