package com.lorrenia.recorderinterfacelib.bean

/**
 * Why a publish ended the way it did: [reason] is the short cause (an error code or detail) and [message] where in the
 * publish it happened; both go into the publish log event.
 */
open class PublishReason(val success: Boolean, val reason: String?, val message: String?)

/**
 * The result the recorder hands back when a publish ends; carries the same cause as [PublishReason].
 */
class PublishResult(success: Boolean, reason: String?, message: String?) : PublishReason(success, reason, message)
