package com.lorrenia.quasato.search.model

/**
 * The spacer row that closes a result section.
 */
class SectionFooterModel
