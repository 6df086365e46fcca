/*
 * Asks for a birth date with a DatePicker and decides whether the user can save it directly or
 * must go through parental consent. Each picker change runs onDateChanged, which stores the date
 * as a YYYYMMDD-pattern integer in birthday and recomputes ageVerified through updateAge, using
 * the date captured in initViews. The save button calls navigateNext. A verified age sends
 * birthday through updateProfile, and the callback then marks the cached user model and finishes.
 * Otherwise ParentalConsentActivity opens with the same target extra.
 */
package com.lorrenia.quasato.activity.childrenprotect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.view.dialog.LoadingDialog2
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.date.DatePattern
import com.lorrenia.framework.utils.date.DateUtils2
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.guide.NuxGuideContactsActivity
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.network.ApiServiceHolder
import io.reactivex.Observable
import java.util.Calendar

class CheckAgeActivity : TrackedActivity(), DatePicker.OnDateChangedListener {

    companion object Launcher {
        /**
         * Both extras are read back later. need_back defaults to true and
         * purchase_success_target_key defaults to 1 when absent.
         */
        fun launch(context: Context, isAllowBack: Boolean, target: Int) {
            val intent = Intent(context, CheckAgeActivity::class.java)
            intent.putExtra("need_back", isAllowBack)
            intent.putExtra("purchase_success_target_key", target)
            context.startActivity(intent)
        }
    }

    /**
     * These lazy lookups assert non-null, so they must first be touched after setContentView;
     * initViews is the first reader.
     */
    private val datePicker: DatePicker by lazy { findViewById<DatePicker>(R.id.date_picker)!! }
    private val backButton: ImageView by lazy { findViewById<ImageView>(R.id.back_iv)!! }
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.title_tv)!! }
    private val searchIcon: ImageView by lazy { findViewById<ImageView>(R.id.search_iv)!! }
    private val saveButton: TextView by lazy { findViewById<TextView>(R.id.age_store)!! }
    private val needBackFlag: Boolean by lazy { intent.getBooleanExtra("need_back", true) }
    private var currentYear: Int = 0
    private var currentMonth: Int = 0
    private var currentDay: Int = 0
    /**
     * Holds 0 until the picker moves and becomes null if formatting returns null. Because
     * ageVerified also starts false, an untouched picker never submits this 0 and routes to
     * parental consent instead.
     */
    private var birthday: Int? = 0
    private var loadingDialog: LoadingDialog2? = null
    private var ageVerified: Boolean? = false
    private val maxAge = 13
    private val callback = object : ApiSubscriber<ApiResponse>() {
        override fun onNetworkError() {
        }

        // The flag is set on the model from UserPrefs.getUserModel and skipped when that is null.
        // NuxGuideContactsActivity starts only when back navigation was allowed, and this screen
        // finishes either way.
        override fun onSuccess(model: ApiResponse) {
            val userModel = UserPrefs.getUserModel()
            if (userModel != null) {
                userModel.isNeedAgeVerify = true
            }
            if (isNeedBack()) {
                startActivity(Intent(this@CheckAgeActivity, NuxGuideContactsActivity::class.java))
            }
            finish()
        }

        override fun onFinish() {
            dismissLoading()
        }

        override fun onApiError(code: Int, message: String) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_age_check)
        initViews()
    }

    override fun onDateChanged(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Calendar and DatePicker months are zero-based, so the Calendar takes monthOfYear as
        // given. updateAge gets monthOfYear + 1 to match the one-based currentMonth.
        val birth = Calendar.getInstance()
        birth.set(year, monthOfYear, dayOfMonth)
        val dStr = DateUtils2.formatDate(birth.time, DatePattern.YYYYMMDD)
        birthday = dStr?.toInt()
        updateAge(year, monthOfYear + 1, dayOfMonth)
    }

    private fun initViews() {
        val cal = Calendar.getInstance()
        currentYear = cal.get(Calendar.YEAR)
        currentMonth = cal.get(Calendar.MONTH) + 1
        currentDay = cal.get(Calendar.DAY_OF_MONTH)
        searchIcon.visibility = View.INVISIBLE
        titleView.text = getString(R.string.age_title)
        backButton.visibility = View.GONE
        // The picker starts on today's year and day with its own current month and reports changes
        // here. maxDate then blocks any date after now, so updateAge never sees a birth year above
        // currentYear from the picker.
        datePicker.init(currentYear, datePicker.month, currentDay, this)
        datePicker.maxDate = System.currentTimeMillis()
        saveButton.setOnClickListener {
            navigateNext()
        }

        // backButton was set GONE just above, so this branch always runs here. The title gets
        // wrap-content size, a 50-pixel left margin and vertical centering.
        if (backButton.visibility == View.GONE) {
            val mTitleParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mTitleParams.leftMargin = 50
            mTitleParams.addRule(RelativeLayout.CENTER_VERTICAL)
            titleView.layoutParams = mTitleParams
            titleView.gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Assigns ageVerified only when birYear is not after currentYear; otherwise the previous
     * result stays.
     */
    private fun updateAge(birYear: Int, birMon: Int, birDay: Int) {
        // A year difference above 14 passes without checking month or day. Otherwise the year
        // difference drops by one while this year's birthday is still ahead. Born 13 years back
        // gives 12 or 13, which is not verified. A birthday falling on today counts as reached.
        if (currentYear >= birYear) {
            // With maxAge 13, someone born 14 years back whose birthday is next month gives 14,
            // which is not above 14. The birthday check lowers it to 13, so the age is not
            // verified. If the birthday was earlier this month, the age stays 14 and is verified.
            var age = currentYear - birYear
            if (age > maxAge + 1) {
                ageVerified = true
                return
            }

            if (currentMonth < birMon) {
                age--
            } else if (currentMonth == birMon) {
                if (currentDay < birDay) {
                    age--
                }
            }

            ageVerified = age > maxAge
        }
    }

    private fun navigateNext() {
        // ageVerified is nullable and is compared with true, so both false and null lead to
        // consent. The consent screen gets need_back true and this intent's target, which defaults
        // to 1.
        if (ageVerified == true) {
            submitBirthday()
        } else {
            val jumpTarget = intent.getIntExtra("purchase_success_target_key", 1)
            ParentalConsentActivity.launch(this, true, jumpTarget)
        }
    }

    private fun submitBirthday() {
        val userInfo = EditProfileModel()
        userInfo.birthday = this.birthday
        showLoading()
        updateProfile(userInfo).subscribe(callback)
        addDisposable(callback.getDisposable())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isNeedBack()) {
            // eat the back key if activity can not back
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun refreshSystemUi() {
        // do nothing
    }

    private fun isNeedBack(): Boolean {
        return needBackFlag
    }

    private fun showLoading() {
        // Each call builds a new dialog and overwrites the reference; dismissLoading closes and
        // clears the current one.
        loadingDialog = LoadingDialog2(this)
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    private fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    private fun updateProfile(model: EditProfileModel): Observable<ApiResponse> {
        return ApiServiceHolder.API.editProfile(model).compose(CacheTransformers.ioMainTransformer())
    }

}
