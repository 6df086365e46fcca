package com.lorrenia.quasato.event

/**
 * Posted once everything a logout clears has been cleared.
 */
class LogoutCompleteEvent
