/*
 * A dialog that lets the user pick a gender with a NumberPicker. It preselects the current user's
 * value, and a label follows every change of the selection. OK reports the chosen index and cancel
 * reports a cancel, and both dismiss the dialog before calling the listener. Views are found
 * lazily, and all uses come after setContentView in onCreate.
 */
package com.lorrenia.quasato.user.profile

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.NumberPicker
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2

class GenderPickerDialog(mContext: Context) : Dialog(mContext) {

    var listener: GenderPickerListener? = null

    /**
     * The explicit setter is renamed so it does not clash on the JVM with the setListener that
     * Kotlin generates for the listener property.
     */
    @JvmName("setListenerTo")
    fun setListener(listener: GenderPickerListener?) {
        this.listener = listener
    }

    val hostContext: Context = mContext

    private val mGenderPicker by findView<NumberPicker>(R.id.gender_picker)
    private val mTvPositive by findView<TextView>(R.id.tv_ok)
    private val mTvNegative by findView<TextView>(R.id.tv_cancel)
    private val mTvGender by findView<TextView>(R.id.tv_gender)

    /**
     * Read once, on first use in initViews, from the host context's resources.
     */
    private val mGenderArray by lazy {
        hostContext.resources.getStringArray(R.array.user_gender_info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.user_dialog_gender_picker)
        initViews()
        initListeners()
    }

    private fun initViews() {
        mGenderPicker.displayedValues = mGenderArray
        mGenderPicker.minValue = 0
        // The range is 0 to size minus 1, so with four entries the indices 0 to 3 line up with
        // genderLabel's cases.
        mGenderPicker.maxValue = mGenderArray.size - 1
        val model = UserManager2.getCurrentUser()
        // With no current user or a null gender the picker starts at index 0.
        setSelectedGender(model?.gender ?: 0)
        mTvGender.text = genderLabel(getSelectedGender())
    }

    private fun setSelectedGender(gender: Int) {
        mGenderPicker.value = gender
    }

    private fun getSelectedGender(): Int {
        return mGenderPicker.value
    }

    private fun initListeners() {
        mTvPositive.setOnClickListener { _ ->
            dismiss()
            // The picker value is read after dismiss, and the view still holds it.
            listener?.onGenderSelected(getSelectedGender())
        }
        mTvNegative.setOnClickListener { _ ->
            dismiss()
            listener?.onCancel()
        }
        mGenderPicker.setOnValueChangedListener { _, _, newVal ->
            mTvGender.text = genderLabel(newVal)
        }
    }

    // Picker index: 0 not specified, 1 male, 2 female, 3 other
    private fun genderLabel(gender: Int): String? {
        return when (gender) {
            0 -> ResourceUtils.getString(R.string.user_gender_not_specified)
            1 -> ResourceUtils.getString(R.string.user_gender_male)
            2 -> ResourceUtils.getString(R.string.user_gender_female)
            3 -> ResourceUtils.getString(R.string.user_gender_other)
            else -> null
        }
    }

    interface GenderPickerListener {
        fun onGenderSelected(gender: Int)

        fun onCancel()
    }
}
