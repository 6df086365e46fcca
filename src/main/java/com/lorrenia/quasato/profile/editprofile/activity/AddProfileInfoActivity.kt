/*
 * Screen for one school or job entry of the profile, run by an EditProfileExperiencePresenter
 * through ProfileEditContract. onCreate sets the title and shows the position field for job types
 * only. It then has the presenter read the intent extras and present the entry, which arrives
 * through showProfileInfo, fills the fields and is kept in info. Saving checks the name and asks
 * the presenter whether anything differs; only then does it hand a filled bean to the presenter
 * behind a loading dialog. The replies come back through hideLoading, showSuccess and the two
 * showError overloads.
 */
package com.lorrenia.quasato.profile.editprofile.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.AddProfileInfoBean
import com.lorrenia.quasato.profile.contract.ProfileEditContract
import com.lorrenia.quasato.profile.editprofile.presenter.EditProfileExperiencePresenter
import java.util.Calendar

/**
 * Adds or edits one school (types 1 and 3) or job (types 2 and 4) of the profile: the name, the
 * position for a job, and the start and end dates. Types 1 and 2 add an entry, 3 and 4 change the
 * one given; on success the result goes back to EditProfileActivity, which reloads the user.
 */
class AddProfileInfoActivity : PresenterActivity<ProfileEditContract.Presenter, ProfileEditContract.View>(), ProfileEditContract.View {

    /**
     * The four entry types start() passes in. isCareer is true for 2 and 4 only, and save picks
     * its presenter call by type, with every value other than 1, 2 and 3 taking the last branch.
     */
    companion object {
        const val TYPE_ADD_EDUCATION = 1
        const val TYPE_ADD_CAREER = 2
        const val TYPE_EDIT_EDUCATION = 3
        const val TYPE_EDIT_CAREER = 4

        /**
         * Intent extra keys. KEY_INFO carries both the entry passed in and the entry returned in
         * the result.
         */
        private const val KEY_TITLE = "key_title"
        private const val KEY_TYPE = "key_type"
        private const val KEY_INFO = "key_add_profile_info"

        /**
         * Opens the screen for a result under requestCode, and info may be null for a new entry.
         * The caller's onActivityResult later gets RESULT_OK with the entry under KEY_INFO once
         * showSuccess runs.
         */
        fun start(activity: Activity, title: String?, type: Int, info: AddProfileInfoBean?, requestCode: Int) {
            val intent = Intent(activity, AddProfileInfoActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_INFO, info)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val toolbar by findView<Toolbar>(R.id.toolbar)
    private val btnSave by findView<TextView>(R.id.btn_save)
    private val etName by findView<EditText>(R.id.et_name)
    private val etPosition by findView<EditText>(R.id.et_position)
    private val tvStart by findView<TextView>(R.id.tv_date_start)
    private val tvEnd by findView<TextView>(R.id.tv_date_end)

    /**
     * Read once from the intent. A missing extra counts as adding a school (1).
     */
    private val type: Int by lazy { intent.getIntExtra(KEY_TYPE, TYPE_ADD_EDUCATION) }
    private val isCareer: Boolean get() = type == TYPE_ADD_CAREER || type == TYPE_EDIT_CAREER
    /**
     * The entry the presenter showed, or null for a new one or after showDataError. save builds
     * its bean from it when it is set.
     */
    private var info: AddProfileInfoBean? = null
    private val loading: LoadingDialog by lazy { LoadingDialog(this) }

    /**
     * The cast holds because createPresenter always makes this class. It exposes the add, update,
     * delete and upload calls that the contract does not declare.
     */
    private val experiencePresenter: EditProfileExperiencePresenter
        get() = presenter() as EditProfileExperiencePresenter

    override fun createPresenter(): ProfileEditContract.Presenter = EditProfileExperiencePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_profile_info)
        toolbar.title = intent.getStringExtra(KEY_TITLE)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        etPosition.visibility = if (isCareer) View.VISIBLE else View.GONE
        tvStart.setOnClickListener { pickDate(tvStart) }
        tvEnd.setOnClickListener { pickDate(tvEnd) }
        btnSave.setOnClickListener { save() }
        // The extras must be read before the entry can be shown, so these two calls keep this
        // order.
        presenter().readIntentExtra(intent)
        presenter().showProfileInfo()
    }

    /**
     * The dialog opens on the current year and month with day 1, and the day picked is dropped.
     * month is zero-based, so picking year Y with month index 2 writes "Y.03".
     */
    private fun pickDate(target: TextView) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, _ ->
            target.text = String.format("%d.%02d", year, month + 1)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1).show()
    }

    /**
     * An empty name after trimming keeps the screen open with focus on the name field. An entry
     * the presenter finds unchanged just closes the screen, with no request.
     */
    private fun save() {
        val name = etName.text.toString().trim()
        if (name.isEmpty()) {
            etName.requestFocus()
            return
        }
        val position = etPosition.text.toString().trim()
        val start = tvStart.text.toString()
        val end = tvEnd.text.toString()
        if (!presenter().isExperienceChanged(isCareer, name, position, start, end)) {
            finish()
            return
        }
        // position is blanked for schools because showProfileInfo fills the hidden position field
        // as well.
        val bean = info?.let { AddProfileInfoBean(it) } ?: AddProfileInfoBean()
        bean.name = name
        bean.position = if (isCareer) position else ""
        bean.date_start = start
        // "Till now" is sent as an empty end date.
        bean.date_end = if (end == getString(R.string.user_text_till_now)) "" else end
        // hideLoading is the only place in this class that dismisses the dialog.
        loading.show()
        when (type) {
            TYPE_ADD_EDUCATION -> experiencePresenter.addExperience(bean)
            TYPE_ADD_CAREER -> experiencePresenter.updateExperience(bean)
            TYPE_EDIT_EDUCATION -> experiencePresenter.deleteExperience(bean)
            else -> experiencePresenter.uploadExperience(bean)
        }
    }

    override fun showProfileInfo(info: AddProfileInfoBean) {
        this.info = info
        etName.setText(info.name)
        etPosition.setText(info.position)
        tvStart.text = info.date_start
        tvEnd.text = info.date_end
    }

    override fun showDataError(message: String?) {
        // A new entry starts empty.
        info = null
    }

    /**
     * The result carries info, the entry the screen was shown with, or null when showDataError
     * cleared it.
     */
    override fun showSuccess(message: String?) {
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_INFO, info))
        finish()
    }

    override fun hideLoading(message: String?) {
        loading.dismiss()
    }

    /**
     * A null message falls back to the generic unknown-error text.
     */
    override fun showError(message: String?) {
        ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
    }

    override fun showError(messageRes: Int) {
        ToastUtils.showShort(ResourceUtils.getString(messageRes))
    }

    override fun getPage(): String = "add_profile_info"
}
