package com.lorrenia.quasato.interaction.recording

/**
 * Describes the visibility of a recording.
 */
class RecordingVisibilityEvent(private val recordingId: String?, private val isPublic: Boolean)
