/*
 * An immutable holder for a single title CharSequence used as list data.
 */
package com.lorrenia.quasato.search.model

class TitleHolder(val title: CharSequence)
