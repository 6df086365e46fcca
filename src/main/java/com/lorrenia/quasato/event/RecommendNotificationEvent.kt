package com.lorrenia.quasato.event

/**
 * Asks the home tab to refresh its recommended-notification state (content-language icon and the
 * notification service). Holds no state.
 */
class RecommendNotificationEvent
