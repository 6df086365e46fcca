/*
 * An InputFilter that caps a field's text at maxNum characters. It trims inserted text to the room
 * left, never splits a surrogate pair, and notifies the callback when no room remains.
 */
package com.lorrenia.common.utils

import android.text.InputFilter
import android.text.Spanned

class MaxLengthInputFilter(private val maxNum: Int, private val listener: MaxLengthCallback?) : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int,
                        dend: Int): CharSequence? {
        if(source == null){
            return source
        }
        // 允许输入的最大字符数量
        val keep: Int = maxNum - ((dest?.length ?:0) - (dend - dstart))
        when {
            // The listener fires only here, when nothing fits. A partial trim below does not
            // notify it. Returning "" rejects the whole insertion.
            keep <= 0 -> {
                listener?.onMaxLengthReached(maxNum)
                return ""
            }
            // Returning null lets the framework accept source unchanged.
            keep >= end - start -> return null // keep original
            else -> {
                val startPosition = start + keep
                // If the cut would fall right after a high surrogate, one more character is
                // dropped. With keep 1 and an emoji made of two chars, nothing remains, so "" is
                // returned.
                val isSurrogatePair = Character.isHighSurrogate(source[startPosition - 1])
                return if (isSurrogatePair && startPosition - 1 == start) {
                    ""
                } else if (isSurrogatePair) {
                    source.subSequence(start, startPosition - 1)
                } else {
                    source.subSequence(start, startPosition)
                }
            }
        }
    }

    interface MaxLengthCallback {
        fun onMaxLengthReached(maxNum: Int)
    }

}
