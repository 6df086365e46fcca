/*
 * Adapts an FFmpeg command's completion to a WatermarkListener, calling onSuccess or onFailure,
 * and does nothing when the listener is null.
 */
package com.lorrenia.quasato.util

import com.lorrenia.quasato.ffmpeg.FFmpegUtils

class WatermarkCallback(private val listener: WatermarkHelper.WatermarkListener?) : FFmpegUtils.CommandListener {
    override fun onFinished(success: Boolean) {
        if (success) {
            listener?.onSuccess()
        } else {
            listener?.onFailure()
        }
    }

    override fun onOutputLine(error: Boolean, line: String) {
        // output lines are ignored
    }

}
