/*
 * A compound input field: a LinearLayout that inflates a layout holding an autocomplete edit box,
 * a floating-hint layout, a message line, a progress bar, a divider and several icons.
 * Construction inflates the layout, resets text and message, attaches focus and text listeners,
 * then applies normal mode. setInputMode switches the input type, transformation, icon visibility
 * and suggestion adapter for each of four modes. Warnings and tips share one TextView and differ
 * only in color. Every edit clears that message and updates the delete icon and bold typeface, and
 * warningSticky decides whether a cleared message keeps its space.
 */
package com.lorrenia.quasato.user.view

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.LinkMethodUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.setHeight
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.login.EmailSuggestAdapter

class InputEditText : LinearLayout {

    private val mImgInputVisible: ImageView by findView(R.id.img_input_visibility)
    private val mImgInputDelete: ImageView by findView(R.id.img_input_delete)
    private val mImgInputCheck: ImageView by findView(R.id.img_input_check)
    private val mProgress: ProgressBar by findView(R.id.progress)
    private val mHintLayout: TextInputLayout by findView(R.id.layout_hint)
    private val mEdtInput: AutoCompleteTextView by findView(R.id.et_input)
    private val mTvWarning: TextView by findView(R.id.tv_warning)
    private val mDivider: View by findView(R.id.input_divider)
    /**
     * Password show/hide flag, read only by the eye-icon click listener set in applyPasswordMode;
     * every other mode resets it to visibleState.
     */
    private var visibilityState = VisibilityState.hiddenState
    /**
     * One of the InputMode values; the text watcher reads it to keep the delete icon hidden in
     * stage-name mode, and isEmailMode compares against it.
     */
    private var currentMode = InputMode.normalMode
    private val mImgTextLabel: ImageView by findView(R.id.img_text_label)

    /**
     * When true, clearing the message uses INVISIBLE instead of GONE, both in the warning setter
     * and on every edit.
     */
    private var warningSticky: Boolean = false //清空提示时保留提示语的占位

    var textChangeListener: TextChangeListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors chain here, so initView runs once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    var text: String
        get() = mEdtInput.text.toString()
        set(text) {
            // setText fires the text watcher once bindListeners has run, which wipes any warning
            // or tip.
            mEdtInput.setText(text)
            // Puts the cursor after the last character, e.g. "abc" gives position 3.
            mEdtInput.setSelection(text.length)
        }

    var hint: String
        get() = mHintLayout.hint.toString()
        set(hint) {
            mHintLayout.hint = hint
        }

    var showProgress: Boolean
        get() = mProgress.visibility == View.VISIBLE
        set(isProgress) = if (isProgress) {
            mProgress.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the bar's space, so the row does not shift when progress toggles.
            mProgress.visibility = View.INVISIBLE
        }


    var warning: CharSequence
        get() = mTvWarning.text.toString()
        set(warning) {
            if (TextUtils.isEmpty(warning)) {
                mTvWarning.text = ""
                if (warningSticky) setWarningVisible(View.INVISIBLE) else setWarningVisible(View.GONE)
            } else {
                // A non-empty warning also moves focus into the edit box.
                mEdtInput.requestFocus()
                mTvWarning.setTextColor(ResourceUtils.getColor(R.color.common_base_text_color))
                mTvWarning.text = warning
                setWarningVisible(View.VISIBLE)
            }
        }

    fun isWarningSticky(): Boolean {
        return warningSticky
    }

    fun setWarningSticky(isSticky: Boolean) {
        warningSticky = isSticky
    }

    /**
     * Writes to the same TextView as warning but in the tip color; an empty tip changes nothing
     * and leaves any current message showing, and the getter returns the same text as the warning
     * getter.
     */
    var tip: CharSequence
        get() = mTvWarning.text.toString()
        set(warning) {
            if (!TextUtils.isEmpty(warning)) {
                mTvWarning.setTextColor(ResourceUtils.getColor(R.color.common_tip_color_primary))
                mTvWarning.text = warning
                setWarningVisible(View.VISIBLE)
            }
        }

    @JvmName("textChangeListenerOf")
    fun getTextChangeListener(): TextChangeListener? {
        return textChangeListener
    }

    @JvmName("setTextChangeListenerTo")
    fun setTextChangeListener(textChangeListener: TextChangeListener?) {
        this.textChangeListener = textChangeListener
    }


    /**
     * Both flags are set so that neither keyboard nor touch navigation can focus the box.
     */
    private fun  setFocusEnable(focusEnable:Boolean){
        mEdtInput.isFocusable = focusEnable
        mEdtInput.isFocusableInTouchMode = focusEnable
    }

    fun getWarningView(): TextView {
        return mTvWarning
    }

    fun setFocus(focus: Boolean) {
        if (focus) {
            setFocusEnable(true)
            mEdtInput.requestFocus()
        } else {
            mEdtInput.clearFocus()
            setFocusEnable(false)
            // While unfocusable, the first touch restores focusability and removes this listener;
            // returning false lets the default handling run on the same touch.
            mEdtInput.setOnTouchListener(object : OnTouchListener {
                override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                    setFocusEnable(true)
                    mEdtInput.setOnTouchListener(null)
                    return false
                }
            })
        }
    }

    private fun initView() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.user_input_edit_text, this, true)

        //删除按钮的操作.
        mImgInputDelete.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                text =""
            }
        })
        // Reflects whatever text the inflated layout started with; this runs before bindListeners,
        // so the watcher is not yet doing this work.
        if (TextUtils.isEmpty(mEdtInput.text)) {
            mImgInputDelete.visibility = View.GONE
            mEdtInput.setTypeface(null, Typeface.NORMAL)
        } else {
            mImgInputDelete.visibility = View.VISIBLE
            mEdtInput.setTypeface(null, Typeface.BOLD)
        }
        // The watcher is not yet attached, so clearing the text here does not run it; warning = ""
        // hides the message with GONE because warningSticky is still false.
        text = ""
        warning = ""
        bindListeners()
        setInputMode(InputMode.normalMode)
        showProgress = false
        // Setup ends with the box unfocused; the focus listener, now attached, sets the 1dp
        // divider if the box had focus.
        mEdtInput.clearFocus()
    }

    /**
     * Fits the suggestion list between the field and the screen bottom, leaving room for the given
     * height plus 50dp. For example, a 1920 px screen, field bottom at 600, height 200 and 50dp =
     * 150 px give 970; any negative result is clamped to 0.
     */
    fun setDropdownListHeight(height:Int){
        var rect = Rect()
        val mDstScreenMetrics = ScreenUtils.getScreenSize(App.INSTANCE)
        val dstH = mDstScreenMetrics.y
        mEdtInput.getGlobalVisibleRect(rect)
        var dropDownHeight = dstH - rect.bottom-height-ResourceUtils.dpToPx(50F)
        if (dropDownHeight<0){
            dropDownHeight = 0
        }
        mEdtInput.setDropDownHeight(dropDownHeight)
    }

    val isEmailMode:Boolean
        get()=currentMode == InputMode.emailMode

    private fun bindListeners() {

        // The divider is thickened to 2dp in the selected color while focused and drops back to
        // 1dp otherwise.
        mEdtInput.setOnFocusChangeListener(object: View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus){
                    mDivider.setBackgroundColor(ResourceUtils.getColor(R.color.input_line_select))
                    mDivider.setHeight(ResourceUtils.dpToPx(2F))
                }else{
                    mDivider.setBackgroundColor(ResourceUtils.getColor(R.color.input_line_not_select))
                    mDivider.setHeight(ResourceUtils.dpToPx(1F))
                }
            }
        })

        //文本输入的监听.
        mEdtInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The listener gets the whole text after each change, or null if the Editable is
                // null.
                textChangeListener?.onTextChanged(s?.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                return
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit wipes the warning or tip, so callers must set a message after
                // changing the text.
                mTvWarning.text = ""
                if (isWarningSticky()) setWarningVisible(View.INVISIBLE) else setWarningVisible(View.GONE)
                if (TextUtils.isEmpty(charSequence)) {
                    mImgInputDelete.visibility = View.GONE
                    mEdtInput.setTypeface(null, Typeface.NORMAL)
                } else {
                    // Stage-name mode never shows the delete icon; non-empty text still turns
                    // bold.
                    if (currentMode!=InputMode.stageNameMode){
                        mImgInputDelete.visibility = View.VISIBLE
                    }
                    mEdtInput.setTypeface(null, Typeface.BOLD)
                }
            }
        })

    }

    /**
     *更改编辑模式.
     */

    fun setInputMode(mode: Int) {
        // The mode is stored before it is applied; a value matching no InputMode is stored but
        // leaves the views unchanged.
        currentMode = mode
        if (mode == InputMode.normalMode) {
            applyNormalMode()
        } else if (mode == InputMode.emailMode) {
            applyEmailMode()
        } else if (mode == InputMode.passwordMode) {
            applyPasswordMode()
        } else if (mode == InputMode.stageNameMode){
            applyStageNameMode()
        }
    }

    val inputEditText: EditText
        get() = mEdtInput

    // Assigning the mode applies it, as setInputMode does.
    var inputMode: Int
        get() = currentMode
        @JvmName("setInputModeTo") set(mode) = setInputMode(mode)

    // The function forms some callers write for the properties above; the JVM names keep clear of
    // the property accessors.
    @JvmName("textOf") fun getText(): String = text
    @JvmName("setTextTo") fun setText(value: String) { text = value }
    @JvmName("setHintTo") fun setHint(value: String) { hint = value }
    @JvmName("setWarningTo") fun setWarning(value: CharSequence) { warning = value }
    @JvmName("setTipTo") fun setTip(value: CharSequence) { tip = value }
    @JvmName("setShowProgressTo") fun setShowProgress(value: Boolean) { showProgress = value }
    @JvmName("inputEditTextOf") fun getInputEditText(): EditText = inputEditText
    @JvmName("emailModeOf") fun isEmailMode(): Boolean = isEmailMode
    /**
     * Property views of getCheckView and getWarningView under separate JVM names.
     */
    val checkView: ImageView @JvmName("checkViewOf") get() = getCheckView()
    val warningView: TextView @JvmName("warningViewOf") get() = getWarningView()

    /**
     * Shows origin as a warning with the first occurrence of word made clickable. For example,
     * origin "Forgot password? Reset" with word "Reset" gives the range 17 to 22, which gets
     * clickSpan and colorId through StringUtils.
     */
    fun setClickableWarning(origin: String, word: String, colorId: Int, clickSpan: ClickableSpan) {
        val startPosition = origin.indexOf(word, 0)
        val endPosition = startPosition + word.length
        var builder: SpannableStringBuilder = SpannableStringBuilder(origin)
        builder = StringUtils.setClickSpan(builder, startPosition, endPosition, clickSpan)
        builder = StringUtils.setTextColor(builder, startPosition, endPosition, colorId)
        // A movement method on the TextView is needed for taps to reach the ClickableSpan; the
        // transparent highlight removes the pressed-state background.
        mTvWarning.movementMethod = LinkMethodUtils.getInstance()
        mTvWarning.highlightColor = ResourceUtils.getColor(android.R.color.transparent)
        // The warning setter applies the base color to the whole TextView, requests focus and
        // shows the line.
        warning = builder
    }

    private fun setWarningVisible(visibleState: Int) {
        if (mTvWarning.visibility != visibleState) {

        }
        mTvWarning.visibility = visibleState
    }

    // 昵称使用的模式.
    private fun applyStageNameMode(){
        mImgTextLabel.visibility = View.VISIBLE
        mImgInputVisible.visibility = View.GONE
        mImgInputDelete.visibility = View.GONE
        mImgInputCheck.visibility = View.GONE
        visibilityState = VisibilityState.visibleState
        mEdtInput.inputType = InputType.TYPE_CLASS_TEXT
        // Adds 2dp bottom padding; no other mode resets this padding.
        mEdtInput.setPaddingRelative(0,0,0, DensityUtils.dpToPx(2F))
        mEdtInput.transformationMethod = HideReturnsTransformationMethod()
        mEdtInput.setHint(ResourceUtils.getString(R.string.user_stage_name_tip))
        mEdtInput.setAdapter(null)
    }

    fun getCheckView() : ImageView{
        return mImgInputCheck
    }

    /**
     * 密码的输入模式.
     */
    private fun applyPasswordMode() {
        mImgInputVisible.visibility = View.VISIBLE
        mImgInputCheck.visibility = View.GONE
        visibilityState = VisibilityState.hiddenState
        mImgInputVisible.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_invisible))
        mEdtInput.transformationMethod = PasswordTransformationMethod()
        mEdtInput.setAdapter(null)
        // Each tap swaps between masked and plain text and the matching icon, then puts the cursor
        // back at the end of the text.
        mImgInputVisible.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (VisibilityState.visibleState == visibilityState) {
                    visibilityState = VisibilityState.hiddenState
                    mEdtInput.transformationMethod = PasswordTransformationMethod()
                    mImgInputVisible.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_invisible))
                    mEdtInput.setSelection(mEdtInput.text.length)
                } else if (VisibilityState.hiddenState == visibilityState) {
                    visibilityState = VisibilityState.visibleState
                    mEdtInput.transformationMethod = HideReturnsTransformationMethod()
                    mImgInputVisible.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_visible))
                    mEdtInput.setSelection(mEdtInput.text.length)
                }
            }
        })
    }

    /**
     * Suggestions come from the user_array_email string array passed to EmailSuggestAdapter; the
     * other modes remove the adapter.
     */
    private fun applyEmailMode() {
        mImgInputVisible.visibility = View.GONE
        mImgInputCheck.visibility = View.GONE
        visibilityState = VisibilityState.visibleState
        mEdtInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        mEdtInput.transformationMethod = HideReturnsTransformationMethod()
        val emailSuffix = resources.getStringArray(R.array.user_array_email)
        val emailSuggetAdapter = EmailSuggestAdapter(context, android.R.layout.simple_list_item_1, emailSuffix)
        mEdtInput.setAdapter(emailSuggetAdapter)
    }

    private fun applyNormalMode() {
        mImgInputVisible.visibility = View.GONE
        mImgInputCheck.visibility = View.GONE
        visibilityState = VisibilityState.visibleState
        mEdtInput.inputType = InputType.TYPE_CLASS_TEXT
        mEdtInput.transformationMethod = HideReturnsTransformationMethod()
        mEdtInput.setAdapter(null)
    }

    /**
     * Called from afterTextChanged for every change, including ones made through the text setter
     * after setup.
     */
    interface TextChangeListener {
        fun onTextChanged(text: String?)
    }

    /**
     *密码可见的状态.
     */
    object VisibilityState{
        val visibleState:Int
            get() = VISIBLE_STATE
        val hiddenState:Int
            get() = HIDDEN_STATE
        private val VISIBLE_STATE = 10001
        private val HIDDEN_STATE = 10002
    }

    /**
     * 编辑框的模式, 普通文本、邮箱、密码、昵称.
     */
    object InputMode{
        val normalMode : Int
            get() = NORMAL_MODE
        val emailMode  : Int
            get() = EMAIL_MODE
        val passwordMode : Int
            get()  = PASSWORD_MODE
        val stageNameMode : Int
            get() = STAGE_NAME_MODE

        private val  NORMAL_MODE = 1001
        private val EMAIL_MODE = 1002
        private val PASSWORD_MODE = 1003
        private val STAGE_NAME_MODE = 1004
    }

}
