package com.lorrenia.common.source

import com.lorrenia.common.event.CountTimeDismissEvent

/** The count-down dialog closed; see [CountTimeDismissEvent]. */
typealias CountTimeDialogDismissEvent = CountTimeDismissEvent
