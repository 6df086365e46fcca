package com.lorrenia.common.event

/**
 * Posted when the count-down dialog ([com.lorrenia.common.view.dialog.CountTimeDialog]) closes
 * itself at zero.
 */
class CountTimeDismissEvent
