/*
 * Contract for preloading a media list and pausing or resuming that caching, with per-uri progress
 * reported to CacheListener.
 */
package com.lorrenia.quasato.player

import android.net.Uri

interface PlaylistController {
    /**
     * 预加载多个资源
     * @param medias  需要被预加载的资源列表
     */
    fun preloadMedias(medias: List<MediaEntity>)

    /**
     * 暂停缓存播放列表
     */
    fun pauseCache()

    /**
     * 恢复缓存播放列表
     */
    fun resumeCache()

    interface CacheListener {
        fun onPreload(uri: Uri, cache: Long, speed: Float)
    }
}
