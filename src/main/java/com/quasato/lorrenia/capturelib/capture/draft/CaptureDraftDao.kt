package com.quasato.lorrenia.capturelib.capture.draft

/**
 * Reads the saved capture drafts.
 */
object CaptureDraftDao {

    /** The draft saved under this id, or null when there is none. */
    fun findDraft(draftId: Long): CaptureDraft? = findDraftById(draftId)
}
