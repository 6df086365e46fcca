package com.lorrenia.common.guide

import android.content.Context

/**
 * A guide (tip, dialog, popup) that [GuideManager] shows one at a time.
 */
interface Guide {

    /** Whether the guide may be shown now; one that may not is dropped when it is queued. */
    fun canShow(): Boolean = true

    /** The screen the guide may show on now; the guide shows itself there, or reports it is done. */
    fun onContextChanged(context: Context)
}
