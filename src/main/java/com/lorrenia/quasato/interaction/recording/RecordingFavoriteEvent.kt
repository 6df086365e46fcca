/*
 * Posted with requestSuccess false at call time, then true on response.
 */
package com.lorrenia.quasato.interaction.recording

class RecordingFavoriteEvent(private val recordingId: String?, private val favorite: Boolean, private val requestSuccess: Boolean)
