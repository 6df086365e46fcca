package com.lorrenia.quasato.event

/**
 * Posted when a post has been published, so the following feed can show what comes after it.
 */
class PublishSuccessEvent
