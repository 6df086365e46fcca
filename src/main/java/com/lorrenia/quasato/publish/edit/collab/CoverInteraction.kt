package com.lorrenia.quasato.publish.edit.collab

/**
 * Taps on a cover view that ask its host to pick a new cover or go back to the old one.
 * isShowBack: whether a picked cover is shown, so going back to the old cover is offered.
 */
interface CoverInteraction {
    fun onPickCover(isShowBack: Boolean) {}

    fun onPickPhotoClick(isShowBack: Boolean) {}

    fun onBackToOldCover(isShowBack: Boolean) {}
}
