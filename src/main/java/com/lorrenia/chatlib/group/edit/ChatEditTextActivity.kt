/*
 * Lets the user edit a group's name or description and hands the saved text back to whoever
 * launched it. A caller uses startEditName or startEditDescription, which pack the group id,
 * current text and mode into the intent. onCreate accepts only those two modes, sets up the views
 * for that mode and then passes the intent to the presenter. The presenter talks back through
 * showTitle, setMaxLength, showContent, showLoading and finishWithResult. The text watcher keeps
 * the Save button and the length counter in step with each edit, and a successful save ends the
 * activity with RESULT_OK.
 */
package com.lorrenia.chatlib.group.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.ResourceUtils

class ChatEditTextActivity : PresenterActivity<ChatEditTextContract.Presenter, BaseView>(), ChatEditTextContract.View {
    private val mToolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    private val mTvSave by lazy { findViewById<TextView>(R.id.tv_save) }

    private val mTextContent by lazy { findViewById<EditText>(R.id.input_text) }

    private val mClearContent by lazy { findViewById<ImageView>(R.id.img_close) }

    private val mTvLengthLimit by lazy { findViewById<TextView>(R.id.content_length_limit) }

    private val mProgressBarUtil by lazy { STProgress(this) }

    /**
     * The counter shows this default of 32 until setMaxLength replaces it, and no length filter is
     * installed before that call.
     */
    private var maxLength: Int = 32

    /**
     * Holds the baseline text, which is the first value passed to showContent. updateSaveState
     * compares against it so Save stays disabled while the text is unchanged.
     */
    private var originalContent: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_chat_edit_text)
        // A missing extra yields 0, which matches neither mode, so the activity finishes without
        // touching the presenter.
        editMode = intent.getIntExtra("edit_mode", 0)
        when (editMode) {
            EDIT_MODE_NAME,
            EDIT_MODE_DESCRIPTION -> {
                setupListeners()
                // Listeners are attached before the presenter sees the intent, so any text it
                // pushes through showContent passes through the watcher and sets Save and the
                // counter.
                presenter().setIntent(intent)
            }
            else -> finish()
        }
    }

    private var editMode: Int = 0

    private fun setupListeners() {
        mTextContent.inputType = InputType.TYPE_CLASS_TEXT
        when (editMode) {
            EDIT_MODE_NAME -> {
                mTextContent.setSingleLine(true)
                mClearContent.visibility = View.VISIBLE
                // The right padding is 40dp in name mode, where the clear icon is visible, and
                // 10dp in description mode, where the icon is hidden.
                mTextContent.setPadding(ResourceUtils.dpToPx(10f), 0, ResourceUtils.dpToPx(40f), 0)

            }
            EDIT_MODE_DESCRIPTION -> {
                mTextContent.setSingleLine(false)
                mTextContent.setPadding(ResourceUtils.dpToPx(10f), 0, ResourceUtils.dpToPx(10f), 0)
                mClearContent.visibility = View.GONE
            }
        }
        mClearContent.setOnClickListener {
            // Clearing fires afterTextChanged, which hides the icon, disables Save and resets the
            // counter to 0.
            mTextContent.setText("")
        }
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        mTextContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (editMode == EDIT_MODE_NAME) {
                    // Only name mode toggles the clear icon; in description mode it stays GONE.
                    mClearContent.visibility = if (s.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                updateSaveState(s)
                updateLengthCount(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        mTvSave.setOnClickListener {
            // Blank text such as "   " sends nothing. Any other text goes to uploadContent whole,
            // without trimming.
            mTextContent.text?.let {
                if (it.isNotBlank()) {
                    presenter().uploadContent(it.toString())
                }
            }
        }
    }

    // Saving is only possible once the text is non-empty and differs from the initial content
    private fun updateSaveState(s: Editable?) {
        // With originalContent "Team", typing "Team" keeps Save disabled, while "Team2" enables
        // it.
        if (s.isNullOrEmpty() || s.toString() == originalContent) {
            mTvSave.isEnabled = false
            mTvSave.setTextColor(ResourceUtils.getColor(R.color.common_gray_secondary))
        } else {
            mTvSave.isEnabled = true
            mTvSave.setTextColor(ResourceUtils.getColor(R.color.common_base_color))
        }
    }

    private fun updateLengthCount(s: Editable?) {
        // A null Editable counts as 0; 5 characters against a limit of 32 format the template with
        // 5 and 32.
        val currentCount = s?.length ?: 0
        mTvLengthLimit.text = ResourceUtils.getStringFormatted(R.string.chatlib_count_template, currentCount, maxLength)
    }

    override fun showTitle(title: String) {
        mToolbar.title = title
    }

    override fun setMaxLength(limit: Int) {
        maxLength = limit
        // Assigning the array replaces every filter on the field, leaving this length filter as
        // the only one.
        mTextContent.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    override fun showContent(content: String) {
        // Only the first call sets the baseline; later calls replace the text but keep comparing
        // against the first value.
        if (originalContent == null) {
            originalContent = content
        }
        mTextContent.setText(content)
        // The length is read back from the field rather than from content because setText runs the
        // length filter. Selecting past a truncated end would fail.
        val endPos = mTextContent.text?.length ?: 0
        mTextContent.setSelection(endPos)
    }

    override fun finishWithResult(result: String) {
        val resultIntent = Intent().apply {
            putExtra(EXTRA_EDIT_RESULT, result)
        }
        // The launching activity receives this in onActivityResult, with a request code equal to
        // the mode, and reads the text under edit_result.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            mProgressBarUtil.show()
        } else {
            mProgressBarUtil.dismiss()
        }
    }

    override fun createPresenter(): ChatEditTextContract.Presenter = GroupEditPresenterImpl()

    companion object LAUNCHER {
        const val EXTRA_GROUP_ID = "group_id"
        const val EXTRA_CURRENT_CONTENT = "edit_content"
        const val EXTRA_EDIT_MODE = "edit_mode"
        const val EXTRA_EDIT_RESULT = "edit_result"
        // These two values are also the request codes, so a caller can tell a name result from a
        // description result.
        const val EDIT_MODE_NAME = 9961
        const val EDIT_MODE_DESCRIPTION = 9962

        fun startEditName(ctx: Context, groupId: String, currentGroupName: String?) {
            launchEditor(ctx, groupId, EDIT_MODE_NAME, currentGroupName)
        }

        fun startEditDescription(ctx: Context, groupId: String, currentGroupDescription: String?) {
            launchEditor(ctx, groupId, EDIT_MODE_DESCRIPTION, currentGroupDescription)
        }

        private fun launchEditor(ctx: Context, groupId: String, mode: Int, currentContent: String?) {
            val intent = Intent(ctx, ChatEditTextActivity::class.java).apply {
                putExtra(EXTRA_GROUP_ID, groupId)
                // A null current value is sent as an empty string, so this extra is always
                // present.
                putExtra(EXTRA_CURRENT_CONTENT, currentContent ?: "")
                putExtra(EXTRA_EDIT_MODE, mode)
            }
            // The edit mode doubles as the request code
            if (ctx is Activity) {
                // Only an Activity can receive a result. Other contexts start the screen without
                // one and need FLAG_ACTIVITY_NEW_TASK to start it from outside an activity.
                ctx.startActivityForResult(intent, mode)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intent)
            }
        }
    }
}
