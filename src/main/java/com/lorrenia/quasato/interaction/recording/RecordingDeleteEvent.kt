package com.lorrenia.quasato.interaction.recording

/**
 * Posted by deleteRecording right after TweetDeletedEvent for the same response.
 */
class RecordingDeleteEvent(private val recordingId: String?)
