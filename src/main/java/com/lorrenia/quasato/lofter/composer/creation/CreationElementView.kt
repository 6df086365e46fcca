/*
 * Provides a full-width text field that the user writes on over a chosen background; the field is
 * later rendered to a JPEG. The view starts hidden. Setting a background shows it, brings back any
 * stashed text and opens the keyboard. Clearing the background hides it and stashes the text.
 * hasBackground is the shared switch that decides whether getPictureObservable produces a picture
 * at all. Typing is capped by an input filter that lays out the would-be text at the field's inner
 * width.
 */
package com.lorrenia.quasato.lofter.composer.creation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.support.v4.util.ArrayMap
import android.text.DynamicLayout
import android.text.Editable
import android.text.InputFilter
import android.text.Layout
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.publish.view.cropimage.CropImageUtils
import com.lorrenia.quasato.lofter.composer.base.ComposerElementView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class CreationElementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    intStyDef: Int = 0
) :
    FrameLayout(context, attrs, intStyDef), ComposerElementView<CreationAttachment> {

    init {
        LayoutInflater.from(getContext())
            .inflate(R.layout.layout_picasso_element_view, this, true)
    }

    private val edTxtBig by bindView<EditText>(R.id.writing_edit_txt_view)

    fun getType(): Int = 3

    /**
     * Set by either background setter and cleared by clearBackground; getPictureObservable returns
     * null while it is false.
     */
    private var hasBackground: Boolean = false

    /**
     * Holds the text stashed by saveText, which restoreText puts back the next time a background
     * makes the view visible.
     */
    private var savedText: Editable? = null

    /**
     * Inner width in pixels that the filter wraps at. It is -1 until measured and is refreshed on
     * each size change.
     */
    private var textWidth: Int = -1

    // Rejects any input that would make the text wrap to more than 30 lines.
    private val lineLimitFilter = object : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Builds the text as it would read after this edit. For example, typing "x" with
            // dstart and dend both 5 in "hello" gives "hellox".
            val text = dest.replaceRange(dstart, dend, source.subSequence(start, end))
            // The filter can run before the first layout pass, so the width is measured on demand
            // here.
            if (textWidth <= 0) {
                updateTextWidth()
            }
            val layout = DynamicLayout(
                text
                , edTxtBig.paint
                , textWidth
                , Layout.Alignment.ALIGN_NORMAL
                , 1F, 0F
                , false
            )
            // Returning an empty string drops the whole insertion, while null accepts it
            // unchanged. A paste that would reach a 31st line is rejected entirely rather than
            // trimmed.
            return if (layout.lineCount > 30) "" else null
        }

    }

    /**
     * Recomputes the wrap width on every resize, reading the field's own size rather than w or h.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateTextWidth()
    }

    private fun updateTextWidth() {
        textWidth = edTxtBig.width - edTxtBig.paddingStart - edTxtBig.paddingEnd
    }

    override fun onAttached() {
        visibility = View.GONE
        // Makes the writing area at least as tall as the screen is wide. The next line replaces
        // any filters the layout set with the line filter alone.
        edTxtBig.minHeight = DeviceUtils.getScreenWidth()
        edTxtBig.filters = arrayOf(lineLimitFilter)
    }

    override fun bind(attachment: CreationAttachment?) {
        // Visibility follows the attachment alone; the stashed text and the background are left as
        // they are.
        visibility = if (attachment == null) View.GONE else View.VISIBLE
    }

    fun setPicassoBackground(ninePatchDrawable: Drawable) {
        // Text is restored only on a hidden-to-visible change, so picking a second background
        // keeps the current text as it is.
        if (visibility == View.GONE) {
            visibility = View.VISIBLE
            restoreText()
        }
        hasBackground = true
        edTxtBig.background = ninePatchDrawable
        showKeyboard()
    }

    fun setPicassoBackgroundColor(colorInt: Int) {
        if (visibility == View.GONE) {
            visibility = View.VISIBLE
            restoreText()
        }
        hasBackground = true
        edTxtBig.setBackgroundColor(colorInt)
        showKeyboard()
    }

    private fun showKeyboard() {
        // The keyboard is shown 200 ms later through the field's message queue, not right after
        // the visibility change.
        edTxtBig.postDelayed({ KeyboardHelper.showKeyboard(edTxtBig) }, 200)
    }

    fun clearBackground() {
        // Text is stashed only on a visible-to-hidden change, so repeated clears leave the stash
        // alone.
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
            saveText()
        }
        hasBackground = false
        edTxtBig.background = null
    }

    private fun saveText() {
        // Empty text is not stashed, so an earlier non-empty stash survives.
        if (edTxtBig.editableText?.isNotEmpty() == true) {
            savedText = edTxtBig.editableText
            edTxtBig.setText("")
        }
    }

    private fun restoreText() {
        if (savedText?.isNotEmpty() == true) {
            edTxtBig.setText(savedText)
            // Puts the cursor at the end of the restored text.
            edTxtBig.setSelection(edTxtBig.text.length)
        }
    }

    /**
     * Logs "sticker_use" on every call, even when it returns null. With a background it gives a
     * cold Observable that captures the field on the main thread and writes a quality-100 JPEG on
     * Schedulers.io(). It emits the file path.
     */
    fun getPictureObservable(): Observable<String>? {
        val params = ArrayMap<String, Any>()
        EventLogger.getInstance().logEvent(
            StateManager.getInstance().getCurrentPage(),
            "sticker_use",
            null,
            StateManager.getInstance().getSourceName(),
            params
        )
        return if (hasBackground) {
            // The view is rendered on the main thread; the file write then moves to the io
            // scheduler.
            Observable.fromCallable<Bitmap> { BitmapUtils.createBitmapFromView(edTxtBig) }
                .subscribeOn(
                    AndroidSchedulers.mainThread()
                )
                .observeOn(Schedulers.io())
                .map { sourceBitmap ->
                    val cropped = File.createTempFile("cropped", ".jpg", App.INSTANCE.cacheDir)
                    // Each call creates a new temp file with the "cropped" prefix in the app cache
                    // directory, and nothing here deletes it.
                    val uri = Uri.fromFile(cropped)
                    CropImageUtils.saveBitmap(context, sourceBitmap, uri, Bitmap.CompressFormat.JPEG, 100)
                    cropped.path
                }
        } else null
    }
}
