/*
 * Data class holding identity and state integers; equal when both match.
 */
package com.lorrenia.quasato.detail.event

data class SwipeStateChangedEvent(val identity: Int,val state: Int)
