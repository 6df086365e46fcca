/*
 * Marker event posted on the EventBus when cover loading drops to one or none.
 */
package com.lorrenia.quasato.preload.cover

class PreloadIdleEvent
