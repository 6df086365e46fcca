/*
 * Runs on the IO scheduler for CaptureInfoPresenter and sets each picture item's outputPath to its
 * originPath, changing the items in place and returning the same CaptureInfo; an empty list
 * returns it unchanged.
 */
package com.quasato.lorrenia.capturelib.previewandedit.b

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CapturePictureItemInfo
import java.util.ArrayList
import java.util.concurrent.Callable

internal class PictureInfoCallable(private val pictureInfoList: ArrayList<CapturePictureItemInfo>, private val captureInfo: CaptureInfo) : Callable<CaptureInfo> {
    override fun call(): CaptureInfo {
        return processPictures()
    }

    fun processPictures(): CaptureInfo {
        for (pictureItemInfo in pictureInfoList) {
            val albumPath = pictureItemInfo.originPath
            pictureItemInfo.outputPath = albumPath
        }

        return captureInfo
    }

}
