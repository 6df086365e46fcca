/*
 * Carries a nullable recordId; a plain class, so instances compare by identity.
 */
package com.lorrenia.quasato.detail.event

class RecordIdEvent(
    val recordId: String?
)
