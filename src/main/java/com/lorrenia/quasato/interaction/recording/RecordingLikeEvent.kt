/*
 * Like event with mutable public fields; requestSuccess false marks the pre-request post.
 */
package com.lorrenia.quasato.interaction.recording

class RecordingLikeEvent(@JvmField var recordingId: String?, @JvmField var liked: Boolean, @JvmField var requestSuccess: Boolean)
