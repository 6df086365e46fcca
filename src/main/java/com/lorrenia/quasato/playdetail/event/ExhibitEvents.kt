package com.lorrenia.quasato.playdetail.event

/**
 * Playback progress of the row at position (durations and progress in ms).
 */
class ExhibitProgressChanged(val position: Int, val playing: Boolean, val duration: Int, val progress: Int)

/**
 * The controls of the row at position were shown or hidden.
 */
class ExhibitDisplayed(val position: Int, val displayed: Boolean)

/**
 * The description (story) of the row at position was shown or hidden.
 */
class ExhibitStoryDisplayed(val position: Int, val displayed: Boolean)
