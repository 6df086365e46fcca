package com.lorrenia.quasato.uploader

import com.lorrenia.quasato.uploader.model.SliceJob

/**
 * Told by an [UploadWorker] when one slice of an upload finished or failed.
 */
interface SliceJobListener {
    fun onSliceComplete(sliceJob: SliceJob)

    fun onSliceFailed(sliceJob: SliceJob)
}
