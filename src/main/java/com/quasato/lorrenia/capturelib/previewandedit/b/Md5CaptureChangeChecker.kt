/*
 * Detects whether a capture was edited by hashing selected video fields before and after editing.
 * prepareCapture stores the first hash; isCaptureValid hashes again and returns true only when the
 * two differ.
 */
package com.quasato.lorrenia.capturelib.previewandedit.b

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.previewandedit.CaptureInfoPresenter as CaptureChangeChecker
import com.lorrenia.framework.utils.Md5Util as MD5Util

class Md5CaptureChangeChecker : CaptureChangeChecker() {
    override fun prepareCapture(captureInfo: CaptureInfo?) {
        md5valueBeforeEdit = getMd5Value(captureInfo)
    }

    private var md5valueBeforeEdit: String = ""
    /**
     * Unchanged fields, including two null inputs, give equal hashes and so false.
     */
    override fun isCaptureValid(captureInfo: CaptureInfo?): Boolean {
        val md5ValueAfterEdit = getMd5Value(captureInfo)
        // 利用md5uilts check是否改变了
        return md5valueBeforeEdit != md5ValueAfterEdit
    }

    /**
     * Joins cover time and path, audio volume, and background music volume, id and trim bounds
     * with & so each value keeps its position; cover values fall back to an empty string, the
     * other nullable values are written as null.
     */
    private fun getMd5Value(captureInfo: CaptureInfo?): String {
        val sb = StringBuilder()

        if (captureInfo != null) {
            sb.append(captureInfo.videoInfo.cover?.timeMs?.toString() ?: "").append("&")
                .append(captureInfo.videoInfo.cover?.pictureItemInfo?.outputPath ?: "")
                .append("&")
                .append(captureInfo.videoInfo.audioModel?.volume).append("&")
                .append(captureInfo.videoInfo.bgmModel?.volume).append("&")
                .append(captureInfo.videoInfo.bgmModel?.bgmId).append("&")
                .append(captureInfo.videoInfo.bgmModel?.trimStartMs).append("&")
                .append(captureInfo.videoInfo.bgmModel?.trimEndMs)
        }

        return MD5Util().md5Hex(sb.toString())
    }
}
