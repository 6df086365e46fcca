/*
 * Collects sticker text in a bottom-sheet dialog and passes every edit to an OnTextSubmitListener.
 * onCreateDialog builds a transparent full-screen sheet that opens expanded and closes itself when
 * dragged down. onCreateView and onViewCreated set up the text field, the length limit and the
 * send button from the arguments that newInstance stores. onStart raises the keyboard and onPause
 * lowers it. A listener set after onViewCreated misses the initial text, because the setText at
 * the end of onViewCreated passes through the watcher.
 */
package com.quasato.lorrenia.capturelib.trimmer

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.common.utils.MaxLengthInputFilter
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.moveCursorToEnd
import com.lorrenia.framework.view.AppBottomSheetDialog

class StickerInputDialogFragment : BaseFragment() {

    /**
     * Receives the full field content after each change, not only when the send button is pressed.
     */
    interface OnTextSubmitListener {
        fun onTextSubmit(text: String)
    }

    private lateinit var stickerEditText: EditText
    private lateinit var ivStickerSend: ImageView
    /**
     * Edits made while this is null are simply not reported; addDisposable also sets it.
     */
    var listener: OnTextSubmitListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_sticker_input, container, false).apply {
            // Both views are held in lateinit fields that the later lifecycle callbacks read.
            stickerEditText = findViewById(R.id.edit_text)!!
            ivStickerSend = findViewById(R.id.iv_send)!!
        }
    }

    override fun onStart() {
        super.onStart()
        // Posting defers the focus and keyboard request until the view's queued work runs, after
        // onStart returns.
        stickerEditText.post {
            stickerEditText.isFocusable = true
            stickerEditText.isFocusableInTouchMode = true
            stickerEditText.requestFocus()
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(stickerEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        val drawText = arguments?.getString(ARG_TEXT)
        // getInt yields 0 when the key is absent, and newInstance stores -1 for a null style, so
        // only an explicit style 0 gets the style-0 limit.
        val styleId: Int? = arguments?.getInt(ARG_STYLE_ID)
        // The send button only closes the dialog; the watcher has already delivered the text.
        ivStickerSend.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // This replaces any existing filters; when input hits the limit, MaxLengthListener shows a
        // tip.
        stickerEditText.filters = arrayOf(MaxLengthInputFilter(
                when (styleId) {
                    0 -> resources.getInteger(R.integer.capturelib_sticker_style_0_text_max_length)
                    else -> resources.getInteger(R.integer.capturelib_sticker_text_max_length)
                },
                MaxLengthListener()))
        stickerEditText.addTextChangedListener(object : TextWatcher {
            // Drives the send button: with 0 characters it is dimmed to half alpha and disabled,
            // otherwise it is fully opaque and enabled.
            override fun afterTextChanged(s: Editable) {
                LogUtils.debug("onTextChanged-->" + s.toString())
                listener?.onTextSubmit(s.toString())
                if (s.isNotEmpty()) {
                    ivStickerSend.alpha = 1f
                    ivStickerSend.isEnabled = true
                } else {
                    ivStickerSend.alpha = 0.5f
                    ivStickerSend.isEnabled = false
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                LogUtils.debug("onTextChanged-->$s-->$start-->$before-->$count")
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                LogUtils.debug("beforeTextChanged-->$s-->$start-->$count-->$after")
            }
        })

        // Runs after the watcher is attached, so the initial text reaches the listener and sets
        // the button state; a null argument leaves the field empty.
        stickerEditText.setText(drawText)
        stickerEditText.moveCursorToEnd()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: Context = this.activity as Context
        val dialogContext: Context = context ?: activity
        return AppBottomSheetDialog(dialogContext, R.style.capturelib_input_dialog_transparent)
                .apply {
                    // Resize mode makes the window shrink to stay above the keyboard, keeping the
                    // field visible.
                    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    window?.setBackgroundDrawableResource(android.R.color.transparent)

                    setOnShowListener {
                        // The sheet view exists only once the dialog is shown, so its behavior is
                        // looked up here.
                        val bottomSheet = delegate?.findViewById<View>(android.support.design.R.id.design_bottom_sheet)
                        if (bottomSheet != null) {
                            // The callback is installed first, and then the state is forced to
                            // expanded so the sheet opens at full height.
                            BottomSheetBehavior.from(bottomSheet)
                                    .apply {
                                        setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                                            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                                            }

                                            override fun onStateChanged(bottomSheet: View, newState: Int) {
                                                // Dragging the sheet down dismisses the whole dialog
                                                // instead of leaving it collapsed.
                                                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                                                    dismissAllowingStateLoss()
                                                }
                                            }

                                        })
                                    }.state = BottomSheetBehavior.STATE_EXPANDED
                        }

                    }
                }
    }


    /**
     * Hides the keyboard and drops focus before super.onPause, so the keyboard does not stay up
     * after the dialog is paused.
     */
    override fun onPause() {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(stickerEditText.windowToken, 0)
        stickerEditText.clearFocus()
        super.onPause()
    }

    /**
     * Sets the same field as the listener property; no disposable is involved.
     */
    fun addDisposable(listener: OnTextSubmitListener) {
        this.listener = listener
    }

    private class MaxLengthListener : MaxLengthInputFilter.MaxLengthCallback {
        override fun onMaxLengthReached(maxNum: Int) {
            ToastUtils.showShort(R.string.capturelib_sticker_input_tip)
        }

    }

    companion object {
        /**
         * A null text is stored as null and a null style as -1, which falls back to the general
         * length limit.
         */
        fun newInstance(text: String?, styleId: Int?): StickerInputDialogFragment {
            val inputDialogFragment = StickerInputDialogFragment()
            Bundle().apply {
                putString(ARG_TEXT, text)
                putInt(ARG_STYLE_ID, styleId ?: -1)
            }.let {
                inputDialogFragment.arguments = it
            }
            return inputDialogFragment
        }

        private const val ARG_TEXT = "text"
        private const val ARG_STYLE_ID = "style_id"
    }
}
