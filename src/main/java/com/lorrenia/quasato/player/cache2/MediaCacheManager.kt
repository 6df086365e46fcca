/*
 * Holds the one on-disk media cache, plus the OkHttp client and the data source factories that
 * read through it, and builds ExoPlayer media sources from them. Playback and preloading both
 * fetch through these factories, so restart replaces the client and both factories together under
 * the object's lock. Download speeds passed to recordSpeed form a moving average, which
 * selectTrack uses after first preferring a track that is already cached.
 */
package com.lorrenia.quasato.player.cache2

import android.annotation.SuppressLint
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.lorrenia.framework.App
import com.lorrenia.framework.preference.RemoteConfigManager
import com.lorrenia.framework.utils.executor.ThreadUtils
import com.lorrenia.quasato.player.MediaEntity
import com.lorrenia.quasato.player.R
import java.io.File
import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Protocol

internal object MediaCacheManager {

    private lateinit var okHttpClient: OkHttpClient
    @Volatile lateinit var httpsSourceFactory: HttpDataSource.BaseFactory private set
    private lateinit var cacheSourceFactory: CacheDataSourceFactory

    private var lastSpeed = 0f
    var averageSpeed = Float.NaN
        private set
    private val thresholdRate = RemoteConfigManager.getConfig().getDouble("player_cfg_threshold_rate")
    private val userAgent: String = Util.getUserAgent(App.INSTANCE, App.INSTANCE.getString(R.string.app_name))

    val cache: SimpleCache

    init {
        val cacheDir = File(App.INSTANCE.cacheDir, "media")
        // Least recently used spans are evicted once the cache holds more than 41943040 bytes (40
        // MiB).
        val cacheEvictor = LeastRecentlyUsedCacheEvictor(41943040L)
        cache = SimpleCache(cacheDir, cacheEvictor)
        initClient()
    }

    fun recordSpeed(speed: Float) {
        lastSpeed = speed
        if (!lastSpeed.isInfinite() && !lastSpeed.isNaN() && lastSpeed > 0) {
            // Only finite positive samples count, so the Infinity from a zero-length timing is
            // ignored. The first valid sample seeds the average, and later ones weigh 0.4 against
            // 0.6 for the old value: an average of 1000 and a sample of 2000 give 1400.
            averageSpeed = if (averageSpeed.isInfinite() || averageSpeed.isNaN()) {
                speed
            } else {
                0.4f * speed + averageSpeed * 0.6f
            }
        }
    }

    /**
     * True as soon as any single track passes isTrackCached.
     */
    fun isFullyCached(media: MediaEntity):Boolean = media.tracks.any {
        isTrackCached(it)
    }

    fun isTrackCached(track: MediaEntity.TrackEntity): Boolean {
        val key = generateKey(track.uri)
        // Checks only whether the byte at position 0 is cached under the track's key, not how much
        // of the file is there.
        return cache.getCachedLength(key, 0, 1) > 0
    }

    // Prefers a cached track, then the first track the measured speed can sustain
    fun selectTrack(media: MediaEntity): MediaEntity.TrackEntity {
        val tracks = media.tracks
        tracks.firstOrNull {
            isTrackCached(it)
        }?.let { return it }
        return when {
            // A placeholder with bitrate -1 and an empty Uri stands in when the media has no
            // tracks.
            tracks.isEmpty() -> MediaEntity.TrackEntity(-1L, Uri.EMPTY)
            tracks.size == 1 -> tracks[0]
            // Takes the first track whose bitrate times thresholdRate fits within the average,
            // else the last track. With an average of 2,000,000 and a rate of 1.5, a 3,000,000
            // track (4.5M) is skipped and a 1,000,000 track (1.5M) is taken. With no measurement
            // yet, the middle track is used, which is index 2 of four.
            !averageSpeed.isNaN() -> tracks.firstOrNull { averageSpeed >= it.bitrate * thresholdRate } ?: tracks.last()
            else -> tracks[tracks.size / 2]
        }
    }

    fun generateKey(uri: Uri): String = CacheUtil.generateKey(uri)

    /**
     * An explicit type wins. Otherwise a last path segment that ends in .m3u8 or contains hls
     * means HLS, and any other path goes to Util.inferContentType. Only HLS and TYPE_OTHER get a
     * factory, and any other type throws. The method is synchronized with restart, so the cache
     * factory is not swapped while a source is being built.
     */
    @SuppressLint("SwitchIntDef")
    @Synchronized
    fun createMediaSource(uri: Uri, specified: Int?): Pair<Int, MediaSource> {
        val type = if (specified != null) {
            specified
        } else {
            val path = uri.lastPathSegment ?: ""
            if (path.endsWith(".m3u8") || path.contains("hls")) {
                C.TYPE_HLS
            } else {
                Util.inferContentType(path)
            }
        }
        val factory: AdsMediaSource.MediaSourceFactory = when (type) {
            C.TYPE_HLS -> HlsMediaSource.Factory(cacheSourceFactory)
            C.TYPE_OTHER -> ExtractorMediaSource.Factory(cacheSourceFactory)
            else -> throw UnsupportedEncodingException("Unsupported type: $type")
        }
        return type to factory.createMediaSource(uri)
    }

    fun restart() {
        // Runs off the caller's thread but takes the same lock as createMediaSource, so no source
        // is built from a half-replaced pair of factories.
        ThreadUtils.execute(Runnable {
            synchronized(this) {
                releaseClient()
                initClient()
            }
        })
    }

    private fun releaseClient() {
        // The check skips the very first init, when no client exists yet. Shutting down the
        // dispatcher and evicting pooled connections releases what the old client holds.
        if (::okHttpClient.isInitialized) {
            okHttpClient.dispatcher().executorService().shutdown()
            okHttpClient.connectionPool().evictAll()
        }
    }

    private fun initClient() {
        okHttpClient = OkHttpClient.Builder()
                .protocols(listOf(Protocol.HTTP_1_1))
                .connectTimeout(8000L, TimeUnit.MILLISECONDS)
                .readTimeout(8000L, TimeUnit.MILLISECONDS)
                .writeTimeout(8000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build()
        httpsSourceFactory = OkHttpDataSourceFactory(okHttpClient as Call.Factory, userAgent, null)
        // Wraps httpsSourceFactory, so it must be built after it. Reads block while another reader
        // holds the same cache span, fall back to the network when the cache errors, and split
        // cached data into files of at most 5242880 bytes.
        cacheSourceFactory = CacheDataSourceFactory(cache, httpsSourceFactory, CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, 5242880L)
    }
}
