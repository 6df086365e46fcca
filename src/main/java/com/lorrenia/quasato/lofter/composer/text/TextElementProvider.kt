/*
 * Connects the text element, type 1, to its TextElementView. It keeps no attachment of its own:
 * getAttachment builds one each time from the view's current Spannable through DraftConverter. The
 * other methods forward to the view and do nothing while view is null.
 */
package com.lorrenia.quasato.lofter.composer.text

import android.text.InputFilter
import android.text.TextWatcher
import android.view.ViewGroup
import com.lorrenia.quasato.lofter.composer.base.AttachmentPresenter
import com.lorrenia.quasato.lofter.composer.base.ComposerElementView
import com.lorrenia.quasato.lofter.composer.draft.DraftConverter

class TextElementProvider : AttachmentPresenter<TextAttachment>() {
    override fun getType(): Int = 1

    override fun getAttachment(): TextAttachment? {
        // With no view, a null Spannable is passed in, so the result rests on how
        // DraftConverter.fromSpannable treats null.
        return DraftConverter.fromSpannable((view as TextElementView?)?.getText())
    }

    override fun createView(viewGroup: ViewGroup): ComposerElementView<TextAttachment> {
        return createElementView(viewGroup)
    }

    override fun bindAttachment(attachment: TextAttachment?) {
        // The text is read back from the view, so nothing is kept here.
    }

    fun createElementView(parent: ViewGroup): TextElementView {
        val textElementView = TextElementView(parent.context)
        parent.addView(textElementView)
        return textElementView
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        (view as TextElementView?)?.addTextWatcher(textWatcher)
    }

    fun setFilter(filter: InputFilter?) {
        (view as TextElementView?)?.setFilters(filter)
    }

    /**
     * The view posts the keyboard request so it runs 300 ms later.
     */
    fun requestFocusDelayed() {
        (view as TextElementView?)?.requestFocusDelayed(300L)
    }

    fun setMinHeight(height: Int) {
        (view as TextElementView?)?.setMinTextViewHeight(height)
    }

    fun appendText(input: String) {
        // The elvis turns a missing view into Unit, matching the function's Unit return.
        return (view as TextElementView?)?.appendText(input) ?: Unit
    }

    fun insertTopic(topicContent: String) {
        (view as TextElementView?)?.insertTopic(topicContent)
    }

    fun insertMention(userId: String, userName: String) {
        (view as TextElementView?)?.insertMention(userId, userName)
    }

}
