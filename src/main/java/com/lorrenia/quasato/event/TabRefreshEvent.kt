package com.lorrenia.quasato.event

/**
 * Asks the home tabs to reload their channel list. Holds no state.
 */
class TabRefreshEvent
