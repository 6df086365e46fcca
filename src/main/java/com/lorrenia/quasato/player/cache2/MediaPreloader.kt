/*
 * Caches the opening bytes of queued media on a small pool of background threads. preloadMedias
 * puts items at the front of a bounded queue and starts workers. Each worker takes the head item
 * under the lock, picks a track through MediaCacheManager, caches a byte count based on the
 * track's bitrate, and reports the measured speed back. Paused or idle workers wait on the lock
 * until startThreads wakes them. A worker that idles through a whole timeout ends itself, and
 * startThreads replaces it when needed.
 */
package com.lorrenia.quasato.player.cache2

import android.os.SystemClock
import android.util.Log
import com.google.android.exoplayer2.upstream.DataSourceException
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.lorrenia.framework.preference.RemoteConfigManager
import com.lorrenia.framework.utils.ext.coerceIn
import com.lorrenia.quasato.player.MediaEntity
import com.lorrenia.quasato.player.listener.BasePreloader
import android.content.Context
import java.io.IOException
import java.util.Vector
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

class MediaPreloader(context: Context) : BasePreloader(context) {

    companion object {
        /**
         * Read once per process, with the worker count clamped to 1..3.
         */
        private val preloadThreadCount = RemoteConfigManager.getConfig().getLong("preload_work_threads").toInt().coerceIn(1, 3)
        private val thresholdTime = RemoteConfigManager.getConfig().getDouble("player_cfg_threshold_time")
        private val preloadSize = RemoteConfigManager.getConfig().getLong("player_cfg_preload_size")
        private val preloadMinSize = RemoteConfigManager.getConfig().getLong("player_cfg_preload_min_size")
        private val preloadMaxSize = RemoteConfigManager.getConfig().getLong("player_cfg_preload_max_size")
    }

    private val lock: Object = Object()

    @Volatile
    private var running = true

    private val threads: Vector<PreloadThread> = Vector()

    private val queue: CopyOnWriteArrayList<MediaEntity> = CopyOnWriteArrayList()

    private val failedMedia: CopyOnWriteArraySet<MediaEntity> = CopyOnWriteArraySet()

    private val inProgress = CopyOnWriteArraySet<MediaEntity>()

    override fun preloadMedias(medias: List<MediaEntity>) {
        // Removing and then inserting at index 0 moves the given medias to the front, in their own
        // order, ahead of older entries.
        queue.removeAll(medias)
        queue.addAll(0, medias)
        queue.removeAll(failedMedia)
        queue.removeAll(inProgress)
        queue.removeAll(queue.filter { MediaCacheManager.isFullyCached(it) })
        if (queue.size > 10) {
            // Drops every index above 10, so at most 11 entries remain.
            queue.removeAll(queue.filterIndexed { index, _ -> index > 10 })
        }
        startThreads()
    }

    override fun pauseCache() {
        // Only stops workers from taking new items; a download that is already running still
        // finishes.
        running = false
    }

    override fun resumeCache() {
        running = true
        startThreads()
    }

    private fun startThreads() {
        synchronized(lock) {
            threads.removeAll {
                !it.isAlive || it.isInterrupted
            }
            if (!running) return
            while (threads.size < preloadThreadCount && queue.size > 0) {
                val thread = PreloadThread()
                thread.start()
                threads.add(thread)
            }
            // Wakes the workers blocked in wait, so they see new items or the resumed flag.
            lock.notifyAll()
        }
    }

    private inner class PreloadThread : Thread("ExoCacherLoader") {

        private val TIMEOUT = 300000L

        private val name: String

        init {
            // Shadows Thread's name with the base name plus the hash code in eight hex digits, and
            // this name is used in the log lines.
            this.name = String.format("%1\$s#%2\$08X", getName(), hashCode())
            this.setDaemon(true)
            this.setPriority(3)
        }

        override fun run() {
            if (preloading) Log.d("ExoActualCacher", "$name initiate")
            while (!isInterrupted) {
                val media = try {
                    synchronized(lock) {
                        while (!running || queue.size == 0) {
                            val time = System.currentTimeMillis()
                            lock.wait(TIMEOUT)
                            // An idle thread stops once a whole wait passes without being woken
                            if (System.currentTimeMillis() - time > TIMEOUT) {
                                interrupt()
                                break
                            }
                        }
                        // After a timeout the queue can still be empty. removeAt then throws, the
                        // catch continues, and the outer loop ends because the interrupt flag is
                        // set.
                        queue.removeAt(0)
                    }
                } catch (ie: Exception) {
                    if (preloading) ie.printStackTrace()
                    continue
                }

                // Another worker may already have taken the same media, or it may have failed
                // earlier after being queued.
                if (failedMedia.contains(media) || inProgress.contains(media)) continue

                val track = MediaCacheManager.selectTrack(media)
                val key = MediaCacheManager.generateKey(track.uri)
                try {
                    inProgress.add(media)
                    // Byte count for thresholdTime seconds at the track's bitrate. Bitrate 800000
                    // with thresholdTime 10 gives 1,000,000 before clamping to the min and max
                    // sizes. Tracks without a bitrate use preloadSize.
                    val size = if (track.bitrate > 0) {
                        ((track.bitrate * thresholdTime) / 8).toLong().coerceIn(preloadMinSize, preloadMaxSize)
                    } else {
                        preloadSize
                    }
                    val dataSpec = DataSpec(track.uri, 0, size, key)
                    if (!MediaCacheManager.isTrackCached(track)) {
                        val start = SystemClock.elapsedRealtime()
                        CacheUtil.cache(dataSpec, MediaCacheManager.cache, MediaCacheManager.httpsSourceFactory.createDataSource(), null)
                        val duration = SystemClock.elapsedRealtime() - start
                        // Bytes times 8000 over milliseconds gives bits per second: 1,000,000
                        // bytes in 2000 ms gives 4,000,000. A zero duration gives Infinity, which
                        // recordSpeed discards.
                        MediaCacheManager.recordSpeed((size * 8000f) / duration)
                        preload(track.uri, size, MediaCacheManager.averageSpeed)
                    }
                } catch (ire: HttpDataSource.InvalidResponseCodeException) {
                    val cause = ire.cause
                    // An out-of-range position puts the media in failedMedia, so preloadMedias and
                    // the workers skip it from then on. The partly cached key is removed either
                    // way.
                    if (cause is DataSourceException && cause.reason == DataSourceException.POSITION_OUT_OF_RANGE) {
                        failedMedia.add(media)
                    }
                    CacheUtil.remove(MediaCacheManager.cache, key)
                } catch (ioe: IOException) {
                    // Other I/O failures only discard the partial data; the media is not marked as
                    // failed.
                    CacheUtil.remove(MediaCacheManager.cache, key)
                } catch (e: Exception) {
                    if (preloading) e.printStackTrace()
                } finally {
                    // Runs whatever the outcome, so the media stops counting as in progress.
                    inProgress.remove(media)
                }
            }

            if (preloading) Log.d("ExoActualCacher", "$name finished")
        }
    }
}
