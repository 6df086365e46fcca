/*
 * Event that carries a single draft id as a Long.
 */
package com.lorrenia.quasato.trend.events

class DraftIdEvent(val draftId: Long)
