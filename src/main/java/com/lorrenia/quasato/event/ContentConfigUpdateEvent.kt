package com.lorrenia.quasato.event

/**
 * Posted after a new content config has been stored, so screens can read the new switches.
 */
class ContentConfigUpdateEvent
