/*
 * Event carrying a draft id, a boolean state and optional watermark file paths.
 */
package com.lorrenia.quasato.trend.events

class DraftWatermarkEvent(val state: Boolean, val draftId:Long, val waterFilePath:List<String>? = null)
