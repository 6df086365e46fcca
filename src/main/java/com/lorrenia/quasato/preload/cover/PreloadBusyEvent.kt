/*
 * Marker event posted on the EventBus when cover loads start to overlap.
 */
package com.lorrenia.quasato.preload.cover

class PreloadBusyEvent
