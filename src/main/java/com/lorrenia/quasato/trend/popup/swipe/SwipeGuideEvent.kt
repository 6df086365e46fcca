package com.lorrenia.quasato.trend.popup.swipe

/**
 * Posted when the swipe guide starts showing.
 */
class SwipeGuideEvent
