/*
 * Immutable value holding a task type, a type id and an optional id.
 */
package com.lorrenia.quasato.share.model

data class ShareSubscriberTaskModel(val taskType: Int, val id: String? = null, val typeId: Int)
