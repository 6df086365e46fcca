/*
 * Lets a PlaylistController accept one listener for preload reports.
 */
package com.lorrenia.quasato.player.listener

import com.lorrenia.quasato.player.PlaylistController

interface PreloadAware : PlaylistController {

    /**
     * 设置预缓存监听器
     */
    fun setListener(listener: PlaylistController.CacheListener?)
}
