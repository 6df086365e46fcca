/*
 * Keeps tags marked with SelectableColorSpan behaving as single units inside an editable text
 * field. A delete filter placed first in the filter chain turns a backspace at a tag's end into a
 * selection of that tag, so a second backspace removes the whole tag. onSelectionChanged moves the
 * caret or selection ends off tag interiors, and a newly started range is widened to whole tags.
 * The input connection wrapper moves the selection out of tags and deletes it before input-method
 * text is committed or composed.
 */
package com.lorrenia.quasato.lofter.post.view

import android.content.Context
import android.text.InputFilter
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText
import com.lorrenia.quasato.general.view.hashtag.SelectableColorSpan

class RichEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditText(context, attrs, defStyleAttr) {

    /**
     * Previous selection; a collapsed previous selection followed by a range marks the start of a
     * range selection.
     */
    private var lastSelStart: Int = 0
    private var lastSelEnd: Int = 0

    private val deleteFilter = object : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Only a one-character deletion with empty source that ends exactly at a tag's end is
            // intercepted; every other edit returns null and passes through unchanged.
            if (source.isNullOrEmpty() && dend - dstart == 1 && dest is Spannable) {
                findSpanEndingAt(dest, dend, SelectableColorSpan::class.java)?.let { span ->
                    post(object : Runnable {
                        override fun run() {
                            var start = dest.getSpanStart(span)
                            val end = dest.getSpanEnd(span)
                            // Example: a tag at 3..9 selects 4..8, and a tag starting at 0 keeps
                            // 0. The clamps keep start no greater than the end index, so a
                            // one-character tag at 3..4 gives an empty selection at 4.
                            if (start > 0) start += 1
                            if (start > end) start = end
                            var endIndex = end - 1
                            if (endIndex < start) endIndex = start
                            if (start >= 0 && endIndex >= 0) {
                                Selection.setSelection(dest, start, endIndex)
                            }
                        }
                    })
                    // Returning the removed text as the replacement cancels the deletion, so only
                    // the selection changes.
                    return dest.subSequence(dstart, dend)
                }
            }
            return null
        }

    }

    init {
        // Placed ahead of filters already set by the constructor; addFilter appends behind it, so
        // this filter sees deletions first.
        filters = arrayOf<InputFilter>(deleteFilter) + filters
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // A range appearing right after a caret widens to whole tags; every other change snaps
        // each end to the nearest tag edge.
        val isExtractMode = lastSelStart == lastSelEnd && selStart != selEnd

        // Stored before setSelection below, which re-enters this method; the nested call must
        // compare against the selection being corrected.
        lastSelStart = selStart
        lastSelEnd = selEnd

        val selections = if (isExtractMode) {
            snapSelection(selStart, selEnd)
        } else {
            adjustSelection(selStart, selEnd)
        }

        // Reselects only when an end moved, which ends the re-entrant calls.
        if (selections[0] != selStart || selections[1] != selEnd)
            Selection.setSelection(text, selections[0], selections[1])

        super.onSelectionChanged(selStart, selEnd)
    }

    private fun adjustSelection(start: Int, end: Int): IntArray {
        val selections = IntArray(2)
        if (start == end) {
            selections[0] = snapToSpanEdge(start)
            selections[1] = selections[0]
        } else {
            selections[0] = snapToSpanEdge(start)
            selections[1] = snapToSpanEdge(end)
        }
        return selections
    }

    /**
     * Only an index strictly inside a tag moves, to the nearer edge, with ties going to the start.
     * Example: a tag at 4..10 sends 8 to 10 and 7 to 4, while 4 and 10 stay.
     */
    private fun snapToSpanEdge(index: Int): Int {
        var result = index
        val span = findFirstSpan(editableText, index, SelectableColorSpan::class.java)

        if (span != null) {
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            if (spanStart + 1 <= index && spanEnd - 1 >= index) {
                result = if (index - spanStart > spanEnd - index)
                    spanEnd
                else
                    spanStart
            }
        }

        return result
    }

    /**
     * A tag that merely ends at start or begins at end is left out of the selection.
     */
    private fun snapSelection(start: Int, end: Int): IntArray {
        // Example: with a tag at 2..6, a range 4..9 widens its start to 2.
        val selections = intArrayOf(start, end)
        val startSpan = findFirstSpan(editableText, start, SelectableColorSpan::class.java)
        if (startSpan != null && text.getSpanEnd(startSpan) != start)
            selections[0] = text.getSpanStart(startSpan)
        val endSpan = findFirstSpan(editableText, end, SelectableColorSpan::class.java)
        if (endSpan != null && text.getSpanStart(endSpan) != end)
            selections[1] = text.getSpanEnd(endSpan)
        return selections
    }


    /**
     * getSpans at a zero-width range also returns spans that merely touch position; null for empty
     * text or when none ends there.
     */
    private fun <T> findSpanEndingAt(target: Spannable?, position: Int, clazz: Class<T>): T? {
        if (target == null || target.length == 0) {
            return null
        }
        val spans = target.getSpans(position, position, clazz)
        if (null != spans) {
            for (span in spans) {
                if (position == target.getSpanEnd(span)) {
                    return span
                }
            }
        }
        return null
    }

    private fun <T> findFirstSpan(target: Spannable?, position: Int, clazz: Class<T>): T? {
        if (target == null || target.length == 0) {
            return null
        }
        val spanArray = target.getSpans(position, position, clazz)
        return if (spanArray == null || spanArray.isEmpty()) null else spanArray[0]
    }

    /**
     * 添加输入过滤器
     */
    fun addFilter(filter: InputFilter?) {
        // A null filter is ignored; a new one is appended, so deleteFilter stays first.
        if (filter != null) {
            val originFilters = filters
            val newFilters = arrayOfNulls<InputFilter>(originFilters.size + 1)
            System.arraycopy(originFilters, 0, newFilters, 0, originFilters.size)
            newFilters[originFilters.size] = filter
            filters = newFilters
        }
    }

    /**
     * 输入法提交或组合文字前, 先把选区移出标签范围并删除选中的内容
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(outAttrs)
        // commitText and setComposingText first clear any selection that would overlap a tag, then
        // pass the text on unchanged.
        return object : InputConnectionWrapper(ic, false) {

            override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
                val content = editableText
                var selectionStart: Int = Selection.getSelectionStart(content)
                var selectionEnd: Int = Selection.getSelectionEnd(content)
                if (selectionStart != -1 && selectionEnd != -1) {
                    // Both ends move past any tag they sit inside, are swapped if that reverses
                    // them, and are written back only if they moved. The remaining range is
                    // deleted so the incoming text replaces it. An end of -1 means no selection
                    // and skips these steps.
                    selectionStart = adjustPositionForSpan(selectionStart)
                    selectionEnd = adjustPositionForSpan(selectionEnd)
                    if (selectionStart > selectionEnd) {
                        val temp = selectionStart
                        selectionStart = selectionEnd
                        selectionEnd = temp
                    }
                    if (selectionStart != Selection.getSelectionStart(content) || selectionEnd != Selection.getSelectionEnd(content)) {
                        Selection.setSelection(content, selectionStart, selectionEnd)
                    }
                    if (selectionStart != selectionEnd) {
                        this@RichEditText.text.delete(selectionStart, selectionEnd)
                    }
                }
                return super.commitText(text, newCursorPosition)
            }

            override fun setComposingText(text: CharSequence, newCursorPosition: Int): Boolean {
                val content = editableText
                var selectionStart: Int = Selection.getSelectionStart(content)
                var selectionEnd: Int = Selection.getSelectionEnd(content)
                if (selectionStart != -1 && selectionEnd != -1) {
                    // Same steps as commitText, so composing text never lands inside a tag.
                    selectionStart = adjustPositionForSpan(selectionStart)
                    selectionEnd = adjustPositionForSpan(selectionEnd)
                    if (selectionStart > selectionEnd) {
                        val temp = selectionStart
                        selectionStart = selectionEnd
                        selectionEnd = temp
                    }
                    if (selectionStart != Selection.getSelectionStart(content) || selectionEnd != Selection.getSelectionEnd(content)) {
                        Selection.setSelection(content, selectionStart, selectionEnd)
                    }
                    if (selectionStart != selectionEnd) {
                        this@RichEditText.text.delete(selectionStart, selectionEnd)
                    }
                }
                return super.setComposingText(text, newCursorPosition)
            }
        }
    }

    /**
     * Positions of -1, or at or past the text end, return unchanged. Otherwise, a tag touching pos
     * moves pos to the tag's end unless pos is the tag's start. Example: a tag at 3..8 maps 5 to 8
     * and keeps both 3 and 8.
     */
    fun adjustPositionForSpan(pos: Int): Int {
        var pos = pos
        if (pos == -1) {
            return pos
        }
        val editable = text
        if (pos < editable.length) {
            val objs = editable.getSpans(pos, pos, SelectableColorSpan::class.java)
            if (objs != null && objs.isNotEmpty()) {
                if (pos != editable.getSpanStart(objs[0])) {
                    pos = editable.getSpanEnd(objs[0])
                }
            }
        }
        return pos
    }

    companion object

}
