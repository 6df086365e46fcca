package com.lorrenia.quasato.user.model

/**
 * Posted after a daily check-in went through.
 */
class CheckInEvent
