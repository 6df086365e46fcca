/*
 * Tracks two flags for each main recording file path: whether composing has finished and whether a
 * cover has been chosen. Once both flags are true, it deletes that recording's cache. Either
 * setter may run first. The first call for a path creates the entry, and a later call updates the
 * existing entry and checks whether cleanup is due. Every read and write of the map happens while
 * holding a lock on the map itself.
 */
package com.lorrenia.quasato.recordingcache

import android.support.v4.util.ArrayMap
import java.io.File

object ComposeStateStore {

    /**
     * Keyed by main file path. An entry lives from the first setter call for that path until both
     * flags are true.
     */
    private val mVideoFileMap by lazy { ArrayMap<String, State>() }

    private data class State(var isComposeDone: Boolean = false, var isCoverSelected: Boolean = false)

    /**
     * 创建合成进度，方便后续删除录音缓存
     * @param parentFilePath 主文件路径
     * @param isComposeDone 是否合成结束
     */
    fun setComposeDone(parentFilePath: String?, isComposeDone: Boolean) {
        if (parentFilePath != null) {
            synchronized(mVideoFileMap) {
                val composeState = mVideoFileMap[parentFilePath]
                if (composeState != null) {
                    composeState.isComposeDone = isComposeDone
                    cleanupIfDone(parentFilePath)
                } else {
                    // A new entry never has both flags set, so no cleanup check is needed here.
                    // For example, setComposeDone("/a", true) creates {true, false}, and a later
                    // setCoverDone("/a", true) triggers cleanup.
                    mVideoFileMap[parentFilePath] = createState(isComposeDone, false)
                }
            }
        }
    }

    /**
     * 创建合成进度，方便后续删除录音缓存
     * @param parentFilePath 主文件路径
     * @param isCoverDone 是否选好封面
     */
    fun setCoverDone(parentFilePath: String?, isCoverDone: Boolean) {
        if (parentFilePath != null) {
            synchronized(mVideoFileMap) {
                val composeState = mVideoFileMap[parentFilePath]
                if (composeState != null) {
                    composeState.isCoverSelected = isCoverDone
                    cleanupIfDone(parentFilePath)
                } else {
                    mVideoFileMap[parentFilePath] = createState(false, isCoverDone)
                }
            }
        }
    }

    /**
     * Callers must already hold the lock on mVideoFileMap. Once both flags are set, the entry is
     * removed even if the path is empty or cleanRecordFile throws.
     */
    private fun cleanupIfDone(parentFilePath: String) {
        val composeState = mVideoFileMap[parentFilePath]
        if (composeState != null && composeState.isComposeDone && composeState.isCoverSelected) {
            if (!parentFilePath.isEmpty()) {
                try {
                    val recordSrcFile = File(parentFilePath)
                    if (recordSrcFile.exists()) {
                        DiskCacheChecker.getInstance().cleanRecordFile(recordSrcFile)
                    }
                } catch (ignore: Exception) {
                }

            }
            mVideoFileMap.remove(parentFilePath)
        }
    }

    private fun createState(isComposeDone: Boolean, isCoverSelected: Boolean): State {
        return State(isComposeDone, isCoverSelected)
    }

}
