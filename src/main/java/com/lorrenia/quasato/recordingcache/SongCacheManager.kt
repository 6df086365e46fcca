/*
 * Stores downloaded song configurations as JSON rows keyed by song id and manages the song files
 * those configurations point to in the download directory. The size and trim helpers turn each
 * stored configuration into eight file paths, then measure or delete those files. Unpublished
 * recordings from RecordingRepository protect files: a file whose path equals a recording's aac
 * source path is left out of size counts, clearing and trimming.
 */
package com.lorrenia.quasato.recordingcache

import com.google.gson.JsonSyntaxException
import com.quasato.app.model.SongConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.database.DaoManager
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.quasato.Recording
import com.lorrenia.quasato.SongDataEntity
import com.lorrenia.quasato.SongDataEntityDao
import com.lorrenia.quasato.audio.parms.SMParams
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.media.MediaFileUtils
import com.lorrenia.quasato.uploader.util.CollectionUtils
import java.io.File
import java.io.FileFilter

object SongCacheManager {

    // 100MB
    private const val MAX_XCE_CACHE_SIZE = 104857600L

    /**
     * Returns false when either argument is null, and otherwise true only if the insert result is
     * positive. The accessTime set here is the value trimCache sorts on.
     */
    fun saveSong(songId: String?, data: SongConfig?): Boolean {
        if (songId != null && data != null) {
            val newEntity = SongDataEntity()
            newEntity.songId = songId
            newEntity.accessTime = System.currentTimeMillis()
            newEntity.songData = data.toJson()
            return DaoManager.instance.songDataEntityDao.insert(newEntity) > 0
        }
        return false
    }

    fun loadSong(songId: String?): SongConfig? {
        if (songId != null) {
            // When several rows share the song id, only the first one is used.
            val rows = DaoManager.instance.songDataEntityDao.queryBuilder().where(SongDataEntityDao.Properties.songId.eq(songId)).list()
            rows?.let {
                if (it.size > 0) {
                    return SongConfig.fromJson(it[0].songData)
                }
            }
        }
        return null
    }

    fun hasValidFiles(songId: String?): Boolean {
        val songData = loadSong(songId)
        // True only when a stored configuration exists and both its instrumental and lyric files
        // are present. The other six paths are not checked.
        if (songData != null && FileUtils2.exists(songData.getInstrumentalPath(App.INSTANCE)) &&
                FileUtils2.exists(songData.getLyricPath(App.INSTANCE))) {
            return true
        }
        return false

    }

    /**
     * Counts only files in the download directory that no unpublished recording uses. Returns 0
     * when listCacheFiles gives null.
     */
    fun getCacheSize(): Long {
        var size: Long = 0
        val files = listCacheFiles()
        files?.forEach { size += it.length() }
        return size
    }

    /**
     * Every song row is deleted, but files used by unpublished recordings stay on disk. If the
     * recording list is null, no file is deleted at all.
     */
    fun clearCache() {
        DaoManager.instance.songDataEntityDao.deleteAll()
        val files = listCacheFiles()
        files?.forEach { FileUtils2.deleteRecursively(it)  }
    }

    /**
     * Evicts songs in ascending accessTime order until the summed size reaches the limit or the
     * rows run out. For example, from 120 MB, deleting a 15 MB song leaves 105 MB, and deleting a
     * 10 MB song then leaves 95 MB, so the loop stops. A song used by an unpublished recording
     * keeps its files, and its size is not subtracted. Its row is still deleted, though, so later
     * calls no longer count it.
     */
    fun trimCache() {
        var dbSize = getTotalDbSize()

        LogUtils2.debug(" currentSize:  $dbSize max $MAX_XCE_CACHE_SIZE")
        if (dbSize > MAX_XCE_CACHE_SIZE) {
            val it = DaoManager.instance.songDataEntityDao.queryBuilder().orderAsc(SongDataEntityDao.Properties.accessTime).list().iterator()
            val list = RecordingRepository.getInstance().listUnpublishedSorted()
            // With no unpublished recordings, every visited song is treated as unreferenced, and
            // no compose params are parsed.
            var referencedByRecording = !CollectionUtils.isEmpty(list)
            while (dbSize > MAX_XCE_CACHE_SIZE && it.hasNext()) {
                val entity = it.next()
                val songData = SongConfig.fromJson(entity.songData)
                val releasedSize = getSongDataSize(songData)
                if (!referencedByRecording || !isReferencedByRecording(songData, list)) {
                    deleteSongFiles(songData)
                    dbSize -= releasedSize
                }
                DaoManager.instance.songDataEntityDao.delete(entity)
            }
        }
    }

    /**
     * Returns null when the repository gives a null list or the directory cannot be listed. An
     * empty recording list lets every file through.
     */
    private fun listCacheFiles(): Array<File>? {
        val list = RecordingRepository.getInstance().listUnpublishedSorted()
        if (list != null) {
            val dir = File(MediaFileUtils.getDownloadDir(App.INSTANCE))
            return dir.listFiles(RecordingFileFilter(list))
        }

        return null
    }

    private class RecordingFileFilter(private val recordingList: List<Recording>) : FileFilter {
        override fun accept(file: File): Boolean {
            return isPathUnreferenced(recordingList, file.absolutePath)
        }
    }

    /**
     * Returns true (unreferenced) for an empty list or an empty path. Otherwise it returns false
     * as soon as one recording's aac source path exactly equals the given path.
     */
    private fun isPathUnreferenced(recordingList: List<Recording>, instrumentalPath: String?): Boolean {
        if (!CollectionUtils.isEmpty(recordingList) && !instrumentalPath.isNullOrEmpty()) {
            for (recording in recordingList) {
                val sourceConfig = parseSourceConfig(recording.getComposeParams())
                val path = sourceConfig?.aacSourceParam?.path
                if (path == instrumentalPath) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Malformed JSON yields null, so that recording matches no path.
     */
    private fun parseSourceConfig(json: String?): SMParams? {
        try {
            return GsonProvider.get().fromJson(json, SMParams::class.java)
        } catch (ignore: JsonSyntaxException) {
        }
        return null
    }


    /**
     * 判断歌曲是否被新录音引用
     *
     * @param songData      歌曲详情
     * @param recordingList 新录音列表
     * @return 如果引用就返回true
     */
    private fun isReferencedByRecording(songData: SongConfig?, recordingList: List<Recording>): Boolean {
        if (songData == null) {
            return false
        }
        val instrumentalPath = songData.getInstrumentalPath(App.INSTANCE)
        if (instrumentalPath.isNullOrEmpty()) {
            return false
        }
        // Uses the same exact string comparison as isPathUnreferenced, applied to the song's
        // instrumental path. Only the instrumental file decides whether the whole song is
        // protected.
        for (recording in recordingList) {
            val sourceConfig = parseSourceConfig(recording.getComposeParams())
            val path = sourceConfig?.aacSourceParam?.path
            if (path == instrumentalPath) {
                return true
            }
        }
        return false
    }

    /**
     * 数据库中的数据大小
     */
    private fun getTotalDbSize(): Long {
        // Sums getSongDataSize over every stored row. Any exception is logged and the result
        // becomes 0, which makes trimCache do nothing on that call.
        var currentSize: Long = 0
        try {
            val it = DaoManager.instance.songDataEntityDao.queryBuilder().listIterator()
            while (it.hasNext()) {
                val entity = it.next()
                val songData = SongConfig.fromJson(entity.songData)
                currentSize += getSongDataSize(songData)
            }
        } catch (e: Exception) {
            LogUtils.errorWithCause("getSongDataTotalSize error", e)
            currentSize = 0
        }

        return currentSize
    }

    /**
     * 获取歌曲文件总大小
     */
    private fun getSongDataSize(data: SongConfig?): Long {
        // A null configuration counts as 0. The eight paths measured here are the same ones
        // deleteSongFiles removes.
        var currentSize: Long = 0
        data?.let {
            currentSize += FileUtils2.getFileLength(data.getInstrumentalPath(App.INSTANCE))
            currentSize += FileUtils2.getFileLength(data.getInstrumentalDecodedPath(App.INSTANCE))
            currentSize += FileUtils2.getFileLength(data.getInstrumentalResamplePath(App.INSTANCE))
            currentSize += FileUtils2.getFileLength(data.getGuideVocalPath(App.INSTANCE))
            currentSize += FileUtils2.getFileLength(data.getGuideResamplePath(App.INSTANCE))
            currentSize += FileUtils2.getFileLength(data.getGuideDecodedPath(App.INSTANCE))
            currentSize += FileUtils2.getFileLength(data.getLyricPath(App.INSTANCE))
            currentSize += FileUtils2.getFileLength(data.getMidiPath(App.INSTANCE))
        }
        return currentSize
    }

    /**
     * 删除歌曲文件缓存
     */
    private fun deleteSongFiles(data: SongConfig?) {
        // Skips each path that resolves to null. The result of each deletion is not checked.
        data?.let {
            data.getInstrumentalPath(App.INSTANCE)?.let {
                FileUtils2.deleteFile(data.getInstrumentalPath(App.INSTANCE))
            }
            data.getInstrumentalDecodedPath(App.INSTANCE)?.let {
                FileUtils2.deleteFile(data.getInstrumentalDecodedPath(App.INSTANCE))
            }
            data.getInstrumentalResamplePath(App.INSTANCE)?.let {
                FileUtils2.deleteFile(data.getInstrumentalResamplePath(App.INSTANCE))
            }
            data.getGuideVocalPath(App.INSTANCE)?.let {
                FileUtils2.deleteFile(data.getGuideVocalPath(App.INSTANCE))
            }
            data.getGuideDecodedPath(App.INSTANCE)?.let {
                FileUtils2.deleteFile(data.getGuideDecodedPath(App.INSTANCE))
            }
            data.getGuideResamplePath(App.INSTANCE)?.let {
                FileUtils2.deleteFile(data.getGuideResamplePath(App.INSTANCE))
            }
            data.getLyricPath(App.INSTANCE)?.let {
                FileUtils2.deleteFile(data.getLyricPath(App.INSTANCE))
            }
            data.getMidiPath(App.INSTANCE)?.let {
                FileUtils2.deleteFile(data.getMidiPath(App.INSTANCE))
            }
        }
    }

}
