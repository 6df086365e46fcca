/*
 * Callbacks a preview presenter sends its view: loading state, playback position, per-clip frame
 * size, and media errors, with save failures kept apart.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.common.SMMediaException

interface PreviewView : BaseView {
    fun onLoadingChanged(loading: Boolean)

    fun onPositionChanged(position: Long)

    /**
     * The clip index is a Long here, while PreviewPresenter takes clip indexes as Int.
     */
    fun onFrameSizeChanged(clipIdx: Long, width: Int, height: Int)

    fun onError(e: SMMediaException)

    fun onSaveError(e: SMMediaException)
}
