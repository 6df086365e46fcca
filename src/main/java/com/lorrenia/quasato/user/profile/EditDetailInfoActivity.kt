/*
 * Lets the user add or edit one education or career entry of a profile and send the whole list to
 * be saved. The intent supplies the entry type, the id of the entry being edited (-1 for a new
 * one) and the current list. onCreate sets the hints, picks the matching entry as the working copy
 * and fills the fields. Date pickers write start and end times straight into that copy. The save
 * button checks both text fields before saveInfo merges the copy into the list and hands it to the
 * presenter. Leaving through finish asks for confirmation, while onSaveSuccess closes with
 * RESULT_OK and skips the dialog.
 */
package com.lorrenia.quasato.user.profile

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.view.InputEditText

class EditDetailInfoActivity : PresenterActivity<BasePresenter<*>, BaseView>(), EditProfileContract.EditProfileView {
    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    /**
     * Returns the concrete contract type, so the cast to EditProfilePresenterBase in saveInfo
     * holds for the presenter that createPresenter builds.
     */
    fun newPresenter(): EditProfileContract.EditProfilePresenterBase {
        return EditProfilePresenter()
    }

    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mBtnSave: TextView by bindView(R.id.btn_save)
    private val mEdtPrimary: InputEditText by bindView(R.id.edt_primary)
    private val mEdtSecondary: InputEditText by bindView(R.id.edt_secondary)
    private val mTvFrom: TextView by bindView(R.id.tv_from)
    private val mTvTo: TextView by bindView(R.id.tv_to)
    private val mLayoutFrom: LinearLayout by bindView(R.id.layout_from)
    private val mLayoutTo: LinearLayout by bindView(R.id.layout_to)
    private val mSTProgress: STProgress by lazy { STProgress(this) }
    /**
     * Null or any value other than "education" or "career" matches no branch anywhere, so no
     * hints, fields, pickers or list updates are applied.
     */
    private val mType: String? by lazy { intent.getStringExtra("type_profile") }
    /**
     * -1 marks a new entry, and saveInfo then appends rather than updates.
     */
    private val mInfoID: Int by lazy { intent.getIntExtra("detail_info_id", -1) }
    /**
     * Both lists read the same "detail_info" extra; being lazy, only the one for the current type
     * is ever read, and the !! throws if that extra is missing.
     */
    private val mEducationList by lazy {
        intent.getParcelableArrayListExtra<EducationInfoModel>("detail_info")!!
    }
    private val mCareerList by lazy {
        intent.getParcelableArrayListExtra<CareerInfoModel>("detail_info")!!
    }
    // A new entry starts blank; initEducationHints/initCareerHints swap in the entry being edited.
    private var educationInfo: EducationInfoModel? = EducationInfoModel()
    private var careerInfo: CareerInfoModel? = CareerInfoModel()

    /**
     * Set only by the exit dialog's positive button, so the second call to finish reaches
     * super.finish.
     */
    private var finishConfirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_edit_detail_info)
        initToolbar()
        initData()
        // Order matters: initData needs the bound views, and the listeners read the working copy
        // that initData selects.
        bindListeners()
    }

    private fun initToolbar() {
        setSupportActionBar(mToolbar)
        // Routes the toolbar back arrow through the overridden finish, so it also shows the exit
        // confirmation.
        mToolbar.setNavigationOnClickListener { finish() }
    }

    private fun initData() {
        when (mType) {
            "education" -> initEducationHints()
            "career" -> initCareerHints()
        }
        fillFields()
    }

    private fun initEducationHints() {
        mEdtPrimary.setHint(getString(R.string.user_info_concentrations))
        mEdtSecondary.setHint(getString(R.string.user_info_school))

        // find returns the first entry whose infoId matches; if none matches, educationInfo stays
        // the blank entry and the screen opens empty.
        mEducationList.find {
            it.infoId == mInfoID
        }?.let {
            educationInfo = it
        }
    }

    private fun initCareerHints() {
        mEdtPrimary.setHint(getString(R.string.user_info_position))
        mEdtSecondary.setHint(getString(R.string.user_info_company))

        mCareerList.find {
            it.infoId == mInfoID
        }?.let {
            careerInfo = it
        }
    }

    /**
     * Each value is written only when it is non-null, so a blank entry leaves the inputs and date
     * labels as laid out, with the hints from initData.
     */
    private fun fillFields() {
        when (mType) {
            "education" -> {
                educationInfo?.apply {
                    concentrations?.let {
                        mEdtPrimary.setText(it)
                        mEdtPrimary.setHint(getString(R.string.user_info_concentrations))
                    }
                    school?.let {
                        mEdtSecondary.setText(it)
                        mEdtSecondary.setHint(getString(R.string.user_info_school))
                    }
                    startTime?.let { mTvFrom.setText(formatDate(it)) }
                    endTime?.let { mTvTo.setText(formatDate(it)) }
                }
            }
            "career" -> {
                careerInfo?.apply {
                    careerPosition?.let {
                        mEdtPrimary.setText(it)
                        mEdtPrimary.setHint(getString(R.string.user_info_position))
                    }
                    careerCompany?.let {
                        mEdtSecondary.setText(it)
                        mEdtSecondary.setHint(getString(R.string.user_info_company))
                    }
                    startTime?.let { mTvFrom.setText(formatDate(it)) }
                    endTime?.let { mTvTo.setText(formatDate(it)) }
                }
            }
        }
    }

    private fun bindListeners() {
        mLayoutFrom.setOnClickListener {
            // A new picker is built on every tap and seeded with the stored start time when there
            // is one.
            val bottomSheet = YearMonthPickerDialog(this)
            when (mType) {
                "education" -> {
                    educationInfo?.startTime?.let {
                        bottomSheet.setDate(it)
                    }
                    bottomSheet.setListener(object : YearMonthPickerDialog.OnDateSelectedListener {
                        override fun onDateSelected(date: Int) {
                            // The picked Int is stored as its decimal string, for example 201809
                            // becomes "201809", which formatDate shows as "2018.09".
                            educationInfo?.startTime = date.toString()
                            mTvFrom.text = formatDate(date.toString())
                        }
                    })
                }
                "career" -> {
                    careerInfo?.startTime?.let {
                        bottomSheet.setDate(it)
                    }
                    bottomSheet.setListener(object : YearMonthPickerDialog.OnDateSelectedListener {
                        override fun onDateSelected(date: Int) {
                            careerInfo?.startTime = date.toString()
                            mTvFrom.text = formatDate(date.toString())
                        }
                    })
                }
            }
            bottomSheet.show()
        }
        mLayoutTo.setOnClickListener {
            // Mirrors the start picker but reads and writes endTime and the "to" label.
            val bottomSheet = YearMonthPickerDialog(this)
            when (mType) {
                "education" -> {
                    educationInfo?.endTime?.let {
                        bottomSheet.setDate(it)
                    }
                    bottomSheet.setListener(object : YearMonthPickerDialog.OnDateSelectedListener {
                        override fun onDateSelected(date: Int) {
                            educationInfo?.endTime = date.toString()
                            mTvTo.text = formatDate(date.toString())
                        }
                    })
                }
                "career" -> {
                    careerInfo?.endTime?.let {
                        bottomSheet.setDate(it)
                    }
                    bottomSheet.setListener(object : YearMonthPickerDialog.OnDateSelectedListener {
                        override fun onDateSelected(date: Int) {
                            careerInfo?.endTime = date.toString()
                            mTvTo.text = formatDate(date.toString())
                        }
                    })
                }
            }
            bottomSheet.show()
        }
        mBtnSave.setOnClickListener {
            // Checks the primary field first, so only one warning is shown per tap, and saveInfo
            // runs only when both fields have text.
            if (mEdtPrimary.text.isEmpty()) {
                mEdtPrimary.setWarning(getString(R.string.user_warning_empty))
            } else if (mEdtSecondary.text.isEmpty()) {
                mEdtSecondary.setWarning(getString(R.string.user_warning_empty))
            } else {
                saveInfo()
            }
        }
    }

    private fun saveInfo() {
        val editProfileModel = EditProfileModel()
        when (mType) {
            "education" -> {
                // Text goes into the working copy first; for an existing entry this is the object
                // found in initEducationHints.
                educationInfo?.concentrations = mEdtPrimary.text
                educationInfo?.school = mEdtSecondary.text

                // Existing entry: the list element with the same id takes the copy's values, and a
                // missing start or end time becomes "0", shown as unknown.
                if (-1 != mInfoID) {
                    mEducationList.find { it.infoId == mInfoID }?.apply {
                        concentrations = educationInfo?.concentrations
                        school = educationInfo?.school
                        startTime = educationInfo?.startTime ?: "0"
                        endTime = educationInfo?.endTime ?: "0"
                    }
                } else {
                    // New entry: appended as-is, so times never picked stay null here rather than
                    // "0".
                    mEducationList.add(educationInfo)
                }

                editProfileModel.education = mEducationList
            }
            "career" -> {
                careerInfo?.careerPosition = mEdtPrimary.text
                careerInfo?.careerCompany = mEdtSecondary.text

                // Same merge as the education branch with the test inverted: -1 appends, any other
                // id updates the matching career entry.
                if (-1 == mInfoID) {
                    mCareerList.add(careerInfo)
                } else {
                    mCareerList.find { it.infoId == mInfoID }?.apply {
                        careerPosition = careerInfo?.careerPosition
                        careerCompany = careerInfo?.careerCompany
                        startTime = careerInfo?.startTime ?: "0"
                        endTime = careerInfo?.endTime ?: "0"
                    }

                }

                editProfileModel.career = mCareerList
            }
        }
        // The presenter is called and the progress shown only when the model reports content;
        // otherwise the tap has no visible effect.
        var hasInfo = !editProfileModel.isEmpty()
        if (hasInfo) {
            setLoading(true)
            (presenter() as EditProfileContract.EditProfilePresenterBase).apply {
                saveProfile(editProfileModel)
            }
        }
    }

    // Leaving asks for confirmation unless the exit was already confirmed
    override fun finish() {
        // The first call shows the dialog instead of closing; the dialog's positive button sets
        // the flag and calls finish again.
        if (finishConfirmed) {
            super.finish()
        } else {
            showExitDialog()
        }
    }

    // "0" means unknown, "1" means current, otherwise the date starts with yyyyMM
    private fun formatDate(date: String): String {
        when (date) {
            "0" -> return getString(R.string.user_text_unknown)
            "1" -> return getString(R.string.user_text_current)
            else -> {
                val year = date.substring(0, 4)
                val month = date.substring(4, 6)
                return String.format("%s.%s", year, month)
            }
        }
    }

    private fun showExitDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.apply {
            setTitle(R.string.user_tip_exit_dialog_content)
            setPositiveButton(R.string.user_text_ok, { dialog, _ ->
                dialog.dismiss()
                // The flag must be set before calling finish, or the dialog would reopen.
                finishConfirmed = true
                finish()
            })
            setNegativeButton(R.string.user_text_cancel, { dialog, _ -> dialog.dismiss() })
        }.apply {
            // The dialog is shown only while ActivityUtils reports the activity alive, since
            // showing a dialog on a finishing activity can fail.
            if (ActivityUtils.isActivityAlive(this@EditDetailInfoActivity)) show()
        }
    }

    /**
     * Called with true from saveInfo before the request and with false from onSaveSuccess.
     */
    override fun setLoading(showProgress: Boolean) {
        if (showProgress) {
            mSTProgress.show()
        } else {
            mSTProgress.dismiss()
        }
    }

    override fun onSaveSuccess() {
        setLoading(false)
        setResult(Activity.RESULT_OK)
        // Calls super.finish directly so a successful save closes without the exit confirmation.
        super.finish()
    }
}
