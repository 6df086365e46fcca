/*
 * A data class whose @JvmField properties appear in Java as public fields, not getters.
 */
package com.lorrenia.quasato.event

data class RecordingCoverChangeEvent(
    @JvmField val recordingId: String?,
    @JvmField val coverUrl: String?
)
