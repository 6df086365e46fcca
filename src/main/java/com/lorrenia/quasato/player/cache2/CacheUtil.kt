package com.lorrenia.quasato.player.cache2

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.Cache
import java.io.FileOutputStream

/**
 * 媒体缓存工具: keys of cached media, and filling or dropping a key's bytes in the cache.
 */
internal object CacheUtil {

    /**
     * The query string is left out, so signed URLs of the same file share one key.
     */
    fun generateKey(uri: Uri): String = uri.buildUpon().clearQuery().build().toString()

    /**
     * Reads dataSpec from dataSource into cache, after what the cache already holds for its key. Blocks until done.
     * counters is not used.
     */
    fun cache(dataSpec: DataSpec, cache: Cache, dataSource: DataSource, counters: Any?) {
        val key = dataSpec.key ?: generateKey(dataSpec.uri)
        val cached = cache.getCachedLength(key, dataSpec.absoluteStreamPosition, dataSpec.length)
        if (dataSpec.length >= 0 && cached >= dataSpec.length) return
        val start = dataSpec.absoluteStreamPosition + maxOf(cached, 0L)
        val length = if (dataSpec.length < 0) -1L else dataSpec.length - maxOf(cached, 0L)
        val file = cache.startFile(key, start, length)
        try {
            dataSource.open(DataSpec(dataSpec.uri, start, length, key))
            FileOutputStream(file).use { out ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = dataSource.read(buffer, 0, buffer.size)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                }
            }
        } finally {
            dataSource.close()
        }
        cache.commitFile(file)
    }

    fun remove(cache: Cache, key: String) {
        cache.removeResource(key)
    }
}
