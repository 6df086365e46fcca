package com.lorrenia.quasato.sing.guide

/**
 * Keeps count of the guides on screen: a guide reports when it shows and when it goes away.
 */
class GuideStateManager private constructor() {

    private var showingCount = 0

    fun onGuideShow() {
        showingCount++
    }

    fun onGuideHide() {
        if (showingCount > 0) showingCount--
    }

    companion object {
        private val INSTANCE = GuideStateManager()

        @JvmStatic
        fun getInstance(): GuideStateManager = INSTANCE
    }
}
