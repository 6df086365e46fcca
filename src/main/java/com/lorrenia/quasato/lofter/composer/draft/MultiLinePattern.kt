package com.lorrenia.quasato.lofter.composer.draft

import java.util.regex.Pattern

/**
 * Runs of three or more line breaks (blank lines between them allowed) in a post's text. A post keeps at most one
 * empty line between paragraphs: [fromSpannable] replaces each run with "\n\n", and the length shown and limited
 * while composing is the length of the text after that replacement.
 */
object MultiLinePattern {

    @JvmField
    val pattern: Pattern = Pattern.compile("\\n[ \\t]*(\\n[ \\t]*){2,}")

    /** The length the text will have once published. */
    @JvmStatic
    fun countLength(text: CharSequence?): Int {
        if (text.isNullOrEmpty()) return 0
        return pattern.matcher(text).replaceAll("\n\n").length
    }

    @JvmStatic
    fun calculateLength(text: CharSequence?): Int = countLength(text)

    @JvmStatic
    fun getTextLength(text: CharSequence?): Int = countLength(text)
}
