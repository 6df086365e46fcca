package com.lorrenia.quasato.event

/**
 * Posted when a publish task changes state, so publish lists refresh.
 */
class PublishStateChangedEvent
