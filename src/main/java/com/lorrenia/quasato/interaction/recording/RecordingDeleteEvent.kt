package com.lorrenia.quasato.interaction.recording

/**
 * Posted by deleteRecording2 right after TweetDeletedEvent for the same response.
 */
class RecordingDeleteEvent(private val recordingId: String?)
