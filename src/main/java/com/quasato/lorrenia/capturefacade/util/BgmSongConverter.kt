/*
 * Builds a CaptureAudioModel from a BgmSongBean, taking the file path as an argument and leaving
 * the other model fields at their defaults.
 */
package com.quasato.lorrenia.capturefacade.util

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.lorrenia.quasato.general.bean.BgmSongBean

/**
 * 音频模型转换策略。
 */
object BgmSongConverter {
    /**
     * 将 BgmSongBean 转换为 Capture 模块使用的 [CaptureAudioModel]。
     */
    @JvmStatic
    fun BgmSongBean.toCaptureAudioModel(path: String?): CaptureAudioModel {
        return CaptureAudioModel(path).also { model ->
            model.bgmId = bgmId
            // Scales duration by 1000, so 30 becomes 30000.
            model.durationMs = duration * 1000L
            model.coverUrl = cover
            // A null song becomes an empty name rather than null.
            model.songName = song ?: ""
        }
    }
}
