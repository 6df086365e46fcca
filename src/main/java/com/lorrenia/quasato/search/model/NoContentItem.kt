package com.lorrenia.quasato.search.model

/**
 * The row shown when a search found nothing.
 */
class NoContentItem
