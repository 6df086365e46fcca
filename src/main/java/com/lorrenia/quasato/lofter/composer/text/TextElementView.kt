/*
 * Editor row for the text element: the current user's avatar beside a RichEditText. bind sets the
 * hint and feeds the content through HashTagHelper's observable, keeping the subscription in
 * disposable so a later bind or leaving the window cancels it. The remaining methods are thin
 * wrappers the provider uses to edit, size, read and focus the editor.
 */
package com.lorrenia.quasato.lofter.composer.text

import android.content.Context
import android.text.InputFilter
import android.text.Spannable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.moveCursorToEnd
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.base.ComposerElementView
import com.lorrenia.quasato.lofter.post.view.RichEditText
import com.lorrenia.quasato.lofter.post.view.insertMention
import com.lorrenia.quasato.lofter.post.view.insertTopic
import com.lorrenia.quasato.user.UserManager2
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

class TextElementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ComposerElementView<TextAttachment> {

    val avatarView by findView<AvatarView>(R.id.avatar_view)
    val richEditText by findView<RichEditText>(R.id.writing_edit_view)
    private var disposable: Disposable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_text_element_view, this, true)
    }

    fun getType(): Int = 1

    /**
     * A null current user passes a null URL to the avatar; focusability is set either way.
     */
    override fun onAttached() {
        UserManager2.getCurrentUser().let { user ->
            avatarView.loadUrl(user?.avatar)
            richEditText.isFocusable = true
            richEditText.isFocusableInTouchMode = true
        }
    }

    override fun bind(data: TextAttachment?) {
        // Null data or null fields leave the current hint and text unchanged.
        data?.getHint()?.let {
            richEditText.hint = it
        }
        data?.getContent()?.let { content ->
            dispose()
            // The previous subscription was disposed just above, so only the latest content moves
            // the cursor to the end on each emission; an error ends the subscription with no other
            // effect.
            disposable = HashTagHelper
                .tagTextObservable(content, richEditText)
                .subscribeWith(object : DisposableObserver<CharSequence>() {
                    override fun onNext(t: CharSequence) {
                        richEditText.moveCursorToEnd()
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {

                    }

                })

        }
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        richEditText.addTextChangedListener(textWatcher)
    }

    fun setFilters(filter: InputFilter?) {
        richEditText.addFilter(filter)
    }

    fun appendText(content: String?) {
        content?.let {
            richEditText.append(it)
            // The caret goes to the end of the new text, or to 0 if the text is null.
            richEditText.setSelection(richEditText.text?.length ?: 0)
        }
    }

    fun setMinTextViewHeight(height: Int) {
        richEditText.setMinHeight(height)
    }

    fun insertTopic(topicContent: String) {
        richEditText.insertTopic(topicContent)
    }

    fun insertMention(userId: String, userName: String) {
        // RichEditText.insertMention takes the name before the id, the reverse of this method's
        // order.
        richEditText.insertMention(userName, userId)
    }

    fun getText(): Spannable? {
        return richEditText.text
    }

    fun requestFocusDelayed(delay: Long) {
        richEditText.postDelayed({ KeyboardHelper.showKeyboard(richEditText) }, delay)
    }

    override fun onDetachedFromWindow() {
        // Disposing first stops the tag observable from touching the editor after the view has
        // left the window.
        dispose()
        super.onDetachedFromWindow()
    }

    private fun dispose() {
        if (disposable != null) {
            disposable?.dispose()
            disposable = null
        }
    }

}
