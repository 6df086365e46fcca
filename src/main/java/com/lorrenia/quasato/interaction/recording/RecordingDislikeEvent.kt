/*
 * Posted by dislikeRecording on response, just before the matching TweetDislikeEvent.
 */
package com.lorrenia.quasato.interaction.recording

class RecordingDislikeEvent(private val recordingId: String?)
