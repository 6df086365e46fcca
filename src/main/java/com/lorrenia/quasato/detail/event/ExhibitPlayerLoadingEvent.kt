/*
 * Data class pairing a position with a loading flag; both decide equality.
 */
package com.lorrenia.quasato.detail.event

data class ExhibitPlayerLoadingEvent(val position: Int,val loading: Boolean)
