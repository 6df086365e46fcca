/*
 * Runs a first-run profile screen where a signed-in user sets a stage name, gender, avatar and,
 * when the server allows it, an adult-content switch. onCreate finishes at once if there is no
 * current user. Otherwise it wires views and listeners, then loads registration info that fills
 * the name, avatar and gender, or falls back to refreshStageName. Typed names are checked by the
 * presenter after a one-second pause, and nameCheckCallback turns the save button on or off and
 * shows suggestions. A successful save hands off to saveEighteenPlus, which finishes the activity
 * either at once or after the adult status update succeeds.
 */
package com.lorrenia.quasato.user.guide

import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.gms.common.AccountPicker
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.dialog.PhotoChooserDialog
import com.lorrenia.common.view.dialog.TextButtonDialogFragment
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.framework.utils.cache.CacheSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.adapter.SuggestNameAdapter
import com.lorrenia.quasato.user.model.AdultContentModel
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.RegisterUserInfoModel
import com.lorrenia.quasato.user.model.SuggestStageNameModel
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.model.UserProfile
import com.lorrenia.quasato.user.view.InputEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * NUX Edit Profile
 */
class NuxInfoActivity : PresenterActivity<NuxContract.Presenter, NuxContract.View>(), NuxContract.View {

    private val toolbar: Toolbar by findView(R.id.toolbar)
    private val btnLater: TextView by findView(R.id.btn_later)
    private val avatarView: CircleImageView by findView(R.id.iv_avatar)
    private val stageNameInput: InputEditText by findView(R.id.et_stage_name)
    private val editProfileLayout: LinearLayout by findView(R.id.ll_nux_edit_profile)
    private val saveButton: QuasaToButton by findView(R.id.tv_save)
    private val suggestLayout: View by findView(R.id.lyt_suggest)
    private val suggestRecycler: RecyclerView by findView(R.id.rv_suggest)
    private val avatarLayout: LinearLayout by findView(R.id.ll_avatar)
    private val genderGroup: RadioGroup by findView(R.id.gender_radios_set)
    private val maleRadio: RadioButton by findView(R.id.gender_male)
    private val secretRadio: RadioButton by findView(R.id.gender_secret)
    private val femaleRadio: RadioButton by findView(R.id.gender_female)
    /**
     * saveEighteenPlus reads this row's visibility to decide whether an adult-status update is
     * sent before finishing.
     */
    private val eighteenPlusLayout: View by findView(R.id.tv_settings_eighteen_plus_content)
    private val eighteenPlusCheck: CheckBox by findView(R.id.cb_settings_eighteen_plus_content)

    /**
     * Holds the server's last known adult setting. It starts true, is set from nvType == 1 in
     * loadNvSwitch, and is used to put the checkbox back when an update fails.
     */
    private var eighteenPlusChecked: Boolean = true
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }
    /**
     * Lazy, so the input's own check icon is looked up on first use, after setContentView has
     * inflated the layout.
     */
    private val checkView: ImageView by lazy { stageNameInput.checkView }
    /**
     * Holds the horizontal strip of suggested names; its contents are swapped as a whole through
     * replaceModels.
     */
    private val suggestAdapter: NameSuggestComponent by lazy { NameSuggestComponent() }
    /**
     * Mirrors the suggestions currently shown and is cleared whenever a name is reported valid.
     */
    private val suggestList: ArrayList<SuggestNameAdapter.SuggestNameModel> by lazy { ArrayList<SuggestNameAdapter.SuggestNameModel>() }

    private lateinit var userModel: UserModel
    /**
     * Stays empty until the account picker returns. It is sent as the profile email on save, so it
     * is empty if the picker never ran.
     */
    private var accountEmail: String = ""
    /**
     * Filled by launchCamera in onTakePhoto and read back under request code 2 to build the crop
     * URI.
     */
    private var avatarPath: String = ""
    private var avatarBitmap: Bitmap? = null
    // Set when a suggested name was picked, so the next text change skips the server check.
    private var nameVerified: Boolean = false
    // True once the user has an avatar, so saving skips the add-avatar prompt.
    private var avatarChanged: Boolean = false
    /**
     * -1 means no gender is chosen yet and blocks saving. The group listener sets 1 for male, 2
     * for female, 3 for secret and 0 for any other id.
     */
    private var selectedGender: Int = -1
    /**
     * Kept so onDestroy can unregister the keyboard listener.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * One instance serves every debounced name check. A valid name gets the accept icon, enables
     * save and clears suggestions. An invalid name with suggestions gets a warning, disables save
     * and lists the names.
     */
    private val nameCheckCallback = object : ApiSubscriber<SuggestStageNameModel>() {
        override fun onSuccess(model: SuggestStageNameModel?) {
            // The text watcher hid the icon and started a spinner when the request went out, so
            // the icon is shown again here, including for a null model.
            checkView.clearAnimation()
            checkView.visibility = View.VISIBLE
            if (model == null) {
                return
            }
            if (model.isValid.isTrue()) {
                checkView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_accpet))
                stageNameInput.setTip(ResourceUtils.getString(R.string.user_tip_stage_name_valid))
                saveButton.setClickAble(true)
                suggestList.clear()
                showSuggestTips(false)
                suggestAdapter.replaceModels(ArrayList())
                return
            }
            // An invalid answer with a null or empty suggestion list falls through, so the tip and
            // button keep their previous state.
            if (model.suggestStageNameList?.isNotEmpty().isTrue()) {
                checkView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_warning))
                stageNameInput.setWarning(model.message ?: "")
                saveButton.setClickAble(false)
                // next is a separate copy of suggestList for the adapter, while suggestList itself
                // keeps the names.
                val next = ArrayList<Any>()
                suggestList.clear()
                next.clear()
                model.suggestStageNameList?.forEach {
                    suggestList.add(SuggestNameAdapter.SuggestNameModel(it))
                }
                next.addAll(suggestList)
                showSuggestTips(true)
                suggestAdapter.replaceModels(next)
                EventLogger.getInstance().logEvent(page, "show", "suggest_stage_name", source, null)
            }
        }

        // Stops the spinner that the text watcher started for this request.
        override fun onFinish() {
            stageNameInput.setShowProgress(false)
            checkView.visibility = View.VISIBLE
        }

        // Code 102036 puts the message under the field and disables save; other codes only toast.
        // A null or blank message falls back to a resource string.
        override fun onApiError(code: Int, message: String?) {
            when (code) {
                102036 -> {
                    stageNameInput.setWarning(if (message != null && message.isNotBlank()) message else getString(R.string.user_warning_stage_name_empty))
                    saveButton.setClickAble(false)
                }
                else -> ToastUtils.showShort(if (message != null && message.isNotBlank()) message else getString(R.string.tip_unknown_error))
            }
        }

        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
        }

    }

    /**
     * On success, userModel (loaded in onCreate) is registered with UserManager. The flow then
     * moves to saveEighteenPlus, which dismisses the loading dialog and finishes.
     */
    private val saveProfileCallback = object : ApiSubscriber<ApiResponse>() {

        override fun onSuccess(model: ApiResponse?) {
            UserManager.setCurrentUser(userModel)
            saveEighteenPlus(eighteenPlusCheck.isChecked)
            EventLogger.getInstance().logEvent(page, "request", "save_profile", source, MapUtils.of("result", "success"))
        }

        // Left empty on purpose: on success the loading dialog stays up until saveEighteenPlus
        // closes it.
        override fun onFinish() {
        }

        // Codes 102005, 102006, 102035, 102030 and 102032 put the message under the name field and
        // disable save; both branches do the same. Other codes toast. The dialog is dismissed and
        // the failure is logged with its code, for example "failed: 102005".
        override fun onApiError(code: Int, message: String?) {
            when (code) {
                102005, 102006, 102035 -> {
                    stageNameInput.setWarning(if (message != null && message.isNotBlank()) message else getString(R.string.tip_unknown_error))
                    saveButton.setClickAble(false)
                }
                102030, 102032 -> {
                    stageNameInput.setWarning(if (message != null && message.isNotBlank()) message else getString(R.string.tip_unknown_error))
                    saveButton.setClickAble(false)
                }
                else -> ToastUtils.showShort(if (message != null && message.isNotBlank()) message else getString(R.string.tip_unknown_error))
            }
            loadingDialog.dismiss()
            EventLogger.getInstance().logEvent(page, "request", "save_profile", source, MapUtils.of("result", String.format("failed: %s", code.toString())))
        }

        // A network failure toasts and dismisses the dialog but logs no event.
        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
            loadingDialog.dismiss()
        }

    }

    /**
     * Success refreshes the cached user from the server and subscribes with a plain
     * CacheSubscriber, so the result is not used here. Failure toasts the server message and uses
     * the default text only when the message is null.
     */
    private val avatarUploadCallback = object : ApiSubscriber<ApiResponse>() {

        override fun onSuccess(model: ApiResponse) {
            UserManager.fetchUserInfo().subscribe(CacheSubscriber<UserModel?>())
            EventLogger.getInstance().logEvent(page, "request", "save_avatar", source, MapUtils.of("result", "success"))
        }

        override fun onFinish() {
        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(if (message == null) getString(R.string.failed_to_upload) else message)
            EventLogger.getInstance().logEvent(page, "request", "save_avatar", source, MapUtils.of("result", String.format("failed: %s", code.toString())))
        }

        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
        }

    }

    /**
     * Every presenter() call on this screen goes to this ProfileEditPresenter.
     */
    override fun createPresenter(): NuxContract.Presenter? {
        return ProfileEditPresenter()
    }

    /**
     * This page name tags every EventLogger call made here.
     */
    override fun getPage(): String {
        return "nux_edit_profile"
    }

    /**
     * userModel is lateinit and assigned only in the non-null branch, so no other method may run
     * before that branch. initViews attaches the adapter before bindListeners sets its listener.
     * Listeners are bound before the profile loads, so names set from the profile go through the
     * text watchers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_nux_info)
        val currentUser = UserManager.getCurrentUser()
        if (currentUser != null) {
            userModel = currentUser
            initViews()
            bindListeners()
            loadUserProfile()
            // When the flag is off, the adult row keeps whatever visibility the layout gives it,
            // and saveEighteenPlus goes by that.
            if (AppConfig.instance.isNvSwitchEnabled()) {
                loadNvSwitch()
            }
        } else {
            finish()
        }
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(null)
        // Hooks every non-input view in the edit layout so that touching it hides the keyboard.
        applyTouchToClearFocus(editProfileLayout)
        saveButton.setStyle(QuasaToButton.Style.solidLight)
        stageNameInput.setWarningSticky(true)
        // Keeps at least two lines for the warning text under the name field.
        stageNameInput.warningView.minLines = 2
        stageNameInput.setInputMode(InputEditText.InputMode.stageNameMode)
        // An avatar already on the account counts as chosen, so save skips the add-avatar dialog.
        if (!userModel.avatar.isNullOrEmpty()) {
            avatarChanged = true
            ImageLoader.with(this).loadString(userModel.avatar).centerCrop().loadResourceId(R.drawable.icon_avatar).into(avatarView)
        }
        // The later button appears only in debug builds. It skips the profile save and goes
        // straight to saveEighteenPlus.
        if (AppConfig.instance.isDebug) {
            btnLater.visibility = View.VISIBLE
        } else {
            btnLater.visibility = View.GONE
        }
        suggestRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        suggestRecycler.adapter = suggestAdapter
        KeyboardHelper.hideKeyboard(this)
    }

    /**
     * Treats a blank name, or one starting with "RisingStar" in any case (for example
     * "risingstar42"), as unset and opens the account picker; any other name is shown. The picker
     * answers later in onActivityResult, so the empty check below sees the text as it was and
     * leaves save disabled until a name arrives.
     */
    private fun refreshStageName() {
        if (userModel.stageName.isNullOrBlank() || userModel.stageName?.startsWith("RisingStar", true).isTrue()) {
            pickGoogleAccount()
        } else {
            stageNameInput.setText(userModel.stageName ?: "")
        }
        if (stageNameInput.text.isEmpty()) {
            checkView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_warning))
            saveButton.setClickAble(false)
        }
    }

    /**
     * resetGenderBackgrounds first puts a background on the checked radio only, then the chosen
     * option is highlighted and the other two are plain. An unknown id leaves the icons as they
     * were.
     */
    private fun selectGender(checkId: Int) {
        resetGenderBackgrounds()
        when (checkId) {
            R.id.gender_female -> {
                setMaleStyle(false)
                setFemaleStyle(true)
                setSecretStyle(false)
            }
            R.id.gender_male -> {
                setMaleStyle(true)
                setFemaleStyle(false)
                setSecretStyle(false)
            }
            R.id.gender_secret -> {
                setMaleStyle(false)
                setFemaleStyle(false)
                setSecretStyle(true)
            }
        }
    }

    private fun resetGenderBackgrounds() {
        femaleRadio.background = if (femaleRadio.isChecked) ResourceUtils.getDrawable(R.drawable.bg_gender_femal) else null
        maleRadio.background = if (maleRadio.isChecked) ResourceUtils.getDrawable(R.drawable.bg_gender_male) else null
        secretRadio.background = if (secretRadio.isChecked) ResourceUtils.getDrawable(R.drawable.bg_gender_secret) else null
    }

    /**
     * Turns off swipe-back for this activity through the helper library.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        com.quavarex.swipeback.SwipeBackHelper.getInstance().setSwipeBackEnable(this, false)
    }

    /**
     * With Google services, launches an account chooser limited to "com.google" accounts under
     * request 107. If that activity is missing, the error is only logged. Without services, the
     * field is cleared, which triggers the empty-name warning.
     */
    private fun pickGoogleAccount() {
        if (DeviceUtils.isGoogleServiceAvailable()) {
            ToastUtils.showShort(getString(R.string.tip_account_pick))
            try {
                startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"), false, null, null, null, null), 107)
            } catch (e: ActivityNotFoundException) {
                LogUtils.errorWithCause("Can not launch google's activity", e)
            }

        } else {
            stageNameInput.setText("")
        }
    }

    private fun bindListeners() {
        stageNameInput.setTextChangeListener(object : InputEditText.TextChangeListener {

            // Reacts at once, before any server check. An empty name warns and disables save; any
            // other name clears the warning and enables save, which the debounced check may
            // reverse.
            override fun onTextChanged(str: String?) {
                if (str.isNullOrEmpty()) {
                    stageNameInput.setWarning(getString(R.string.user_warning_stage_name_empty))
                    saveButton.setClickAble(false)
                } else {
                    stageNameInput.setWarning("")
                    saveButton.setClickAble(true)
                }
            }
        })
        // If read-storage access is granted, the photo chooser opens. A denial with no rationale
        // to show opens the app's permission settings; a denial with a rationale does nothing.
        avatarView.setOnClickListener {
            com.tbruyelle.rxpermissions2.RxPermissions(this).requestEach("android.permission.READ_EXTERNAL_STORAGE").subscribe { permission ->
                if (permission.granted) {
                    openPhotoChooser()
                } else if (!permission.shouldShowRequestPermissionRationale) {
                    PermissionUtils.openPermissionSettings(this, 0)
                }
            }
        }
        btnLater.setOnClickListener {
            saveEighteenPlus(eighteenPlusCheck.isChecked)
        }
        saveButton.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                // With no gender chosen, the gender group shakes and a hint toasts. Otherwise the
                // model is built from the field text, the picked email and the gender. It is
                // submitted at once if an avatar exists, or the add-avatar dialog is offered
                // first.
                if (selectedGender == -1) {
                    shakeGenderBackground()
                    ToastUtils.showShort(ResourceUtils.getString(R.string.user_info_fill_tip))
                } else {
                    val model = EditProfileModel()
                    model.stageName = stageNameInput.getText()
                    model.email = accountEmail
                    model.setGender(selectedGender)
                    KeyboardHelper.hideKeyboard(this@NuxInfoActivity)
                    if (avatarChanged) {
                        loadingDialog.show()
                        submitProfile(model)
                    } else {
                        showAvatarDialog(model)
                    }
                }
            }
        })
        suggestAdapter.listener = object : NameSuggestComponent.NameSuggestListener {
            // nameVerified is set before setText so the debounced watcher skips the server check
            // for this text; the name is marked valid locally instead.
            override fun onNameSuggested(stageName: String) {
                nameVerified = true
                stageNameInput.setText(stageName)
                checkView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_accpet))
                stageNameInput.setTip(ResourceUtils.getString(R.string.user_tip_stage_name_valid))
                saveButton.setClickAble(true)
                showSuggestTips(false)
                EventLogger.getInstance().logEvent(page, "click", "suggest_stage_name", source, null)
            }
        }
        // Emits only after one second without typing: typing "ab" and pausing sends one check for
        // "ab". A pending nameVerified flag is used up by the next event. Empty text sends
        // nothing, since the immediate listener already warns about it.
        com.jakewharton.rxbinding2.widget.RxTextView.textChangeEvents(stageNameInput.getInputEditText()).debounce(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({ event ->
            if (nameVerified) {
                nameVerified = false
            } else if (!event.text().toString().isEmpty()) {
                stageNameInput.setTip(getString(R.string.user_text_checking))
                genderGroup.visibility
                checkView.visibility = View.GONE
                stageNameInput.setShowProgress(true)
                presenter().suggestStageName(event.text().toString()).subscribe(nameCheckCallback)
            }
        })
        // When the keyboard opens, the edit layout slides up by the avatar row's height over 200
        // ms, and it slides back when the keyboard closes.
        layoutListener = KeyboardHelper.addKeyboardListener(this, object : KeyboardHelper.KeyboardHeightListener {
            override fun onKeyboardShown(height: Int) {
                animateTranslation(0f, -avatarLayout.height.toFloat())
            }

            override fun onKeyboardHidden(height: Int) {
                animateTranslation(-avatarLayout.height.toFloat(), 0f)
            }
        })
        // Checking a radio, by tap or from applyProfile, goes through here, so selectedGender and
        // the styles always follow the checked id.
        genderGroup.setOnCheckedChangeListener { _, checkedId ->
            selectedGender = when (checkedId) {
                R.id.gender_male -> 1
                R.id.gender_female -> 2
                R.id.gender_secret -> 3
                else -> 0
            }
            selectGender(checkedId)
        }
    }

    /**
     * Callers show the loading dialog first; the callbacks reached from here dismiss it. The
     * request's disposable is added to the activity's disposables.
     */
    private fun submitProfile(model: EditProfileModel) {
        presenter().saveProfile(model).subscribe(saveProfileCallback)
        addDisposable(saveProfileCallback.disposable)
    }

    /**
     * Confirm opens the photo chooser without sending the profile, so the user taps save again,
     * and avatarChanged is true by then. Close submits the profile without an avatar. Showing the
     * dialog also updates the no-avatar preference counters. A dead activity only gets an error
     * toast, and nothing is submitted.
     */
    private fun showAvatarDialog(model: EditProfileModel) {
        val dialog = TextButtonDialogFragment()
        dialog.setMessage(getString(R.string.user_tip_avatar))
        dialog.setButtonText(getString(R.string.user_text_add_avatar))
        dialog.setIconRes(R.drawable.icon_camera_colorful)
        dialog.setListener(object : TextButtonDialogFragment.TextButtonListener {
            override fun onConfirm() {
                dialog.dismiss()
                openPhotoChooser()
            }

            override fun onClose() {
                dialog.dismiss()
                loadingDialog.show()
                submitProfile(model)
            }
        })
        if (!ActivityUtils.isActivityDead(this) && !supportFragmentManager.isDestroyed) {
            dialog.showDialogAllowingStateLoss(supportFragmentManager, null)
            AppPreferences.needShowNoAvatarDialog = false
            AppPreferences.noAvatarDotShowCounts = AppPreferences.noAvatarDotShowCounts + 1
            AppPreferences.noAvatarDotShowTime = System.currentTimeMillis()
        } else {
            ToastUtils.showShort(getString(R.string.tip_unknown_error))
        }
    }

    /**
     * Animates translationY of the edit layout linearly over 200 ms with no repeat.
     */
    private fun animateTranslation(from: Float, to: Float) {
        val translation: ObjectAnimator = ObjectAnimator.ofFloat(editProfileLayout, "translationY", from, to)
        translation.interpolator = LinearInterpolator()
        translation.duration = 200
        translation.repeatCount = 0
        translation.start()
    }

    /**
     * Walks the whole tree so that touching any view except an EditText or QuasaToButton hides
     * the keyboard. Returning false lets the touch continue to the view's own handling.
     */
    private fun applyTouchToClearFocus(view: View) {
        // Input fields and save buttons are skipped so that tapping them does not hide the
        // keyboard.
        if (view !is EditText && view !is QuasaToButton) {
            view.setOnTouchListener { _, _ ->
                KeyboardHelper.hideKeyboard(this)
                false
            }
        }
        if (view is ViewGroup) {
            (0 until view.childCount).map { view.getChildAt(it) }.forEach {
                applyTouchToClearFocus(it)
            }
        }
    }

    /**
     * The entry animation runs only when the strip is shown; hiding is immediate.
     */
    private fun showSuggestTips(isShow: Boolean) {
        suggestLayout.visibility = if (isShow) View.VISIBLE else View.GONE
        if (isShow) {
            suggestLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.suggest_tips_show_animation))
        }
    }

    /**
     * Only the camera and album choices do anything. The camera path is kept in avatarPath for the
     * result under request code 2.
     */
    private fun openPhotoChooser() {
        PhotoChooserDialog(this@NuxInfoActivity, getString(R.string.change_my_profile_photo), object : PhotoChooserDialog.PhotoChooserListener() {
            override fun onTakePhoto() {
                avatarPath = PhotoPickerUtil.launchCamera(this@NuxInfoActivity)
            }

            override fun onChooseFromAlbum() {
                PhotoPickerUtil.openAlbum(this@NuxInfoActivity)
            }

            override fun onRemovePhoto() {
            }

            override fun onViewPhoto() {
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Ignores everything but RESULT_OK. Codes 1 and 2 send an image URI to the cropper. Code 107
     * takes the picked account. Code 203 reads the crop through the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1 -> if (data != null) {
                    val imageUri = data.data
                    if (imageUri != null) {
                        // Crops to a square at a requested 640 by 640.
                        CropImage.activity(imageUri).setAspectRatio(1, 1).setRequestedSize(640, 640).start(this)
                    }
                }
                2 -> {
                    val uri = FileUtils2.getFileUri(avatarPath)
                    if (uri != null) {
                        CropImage.activity(uri).setAspectRatio(1, 1).setRequestedSize(640, 640).start(this)
                    }
                }
                107 -> {
                    // The account name comes from the "authAccount" extra, and only the part
                    // before the first "@" becomes the stage name: "abc@host" gives "abc".
                    accountEmail = data?.getStringExtra("authAccount").orEmpty()
                    if (accountEmail.contains("@")) {
                        stageNameInput.setText(accountEmail.split("@")[0])
                    } else {
                        stageNameInput.setText(accountEmail)
                    }
                }
                // The avatar is shown and uploaded only when the presenter returns a bitmap from
                // the crop data.
                203 -> if (data != null) {
                    avatarBitmap = presenter().getCroppedBitmap(data)
                    avatarBitmap?.let {
                        avatarView.setImageBitmap(it)
                        presenter().uploadAvatar(it).subscribe(avatarUploadCallback)
                        // Set as soon as the upload starts, without waiting for its result.
                        avatarChanged = true
                    }
                }
            }
        }
    }

    /**
     * Unregisters the keyboard listener once and stops any animation on the check icon before the
     * base teardown.
     */
    override fun onDestroy() {
        if (layoutListener != null) {
            KeyboardHelper.removeKeyboardListener(this, layoutListener!!)
            layoutListener = null
        }
        checkView.clearAnimation()
        super.onDestroy()
    }

    /**
     * On success, stores whether the switch is visible, sets eighteenPlusChecked from nvType (for
     * example, 2 gives false), and shows or hides the row. Errors are ignored, so the row keeps
     * its layout state.
     */
    private fun loadNvSwitch() {
        val callback = object : ApiSubscriber<AdultContentModel>() {

            override fun onSuccess(model: AdultContentModel) {
                UserPrefs.isEighteenPlusSwitchVisible = model.isNvSwitchVisible
                eighteenPlusChecked = model.nvType == 1
                setEighteenPlusVisibility(model.isNvSwitchVisible)
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String) {
            }

            override fun onNetworkError() {
            }

        }
        presenter().getEighteenPlusSetting().subscribe(callback)
        addDisposable(callback.disposable)
    }

    /**
     * Syncs the checkbox to the server value every time visibility is applied.
     */
    private fun setEighteenPlusVisibility(isVisible: Boolean) {
        eighteenPlusLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        eighteenPlusCheck.isChecked = eighteenPlusChecked
    }

    /**
     * If the adult row is hidden, this only dismisses the dialog and finishes. Otherwise it sends
     * the checkbox state, with 4 as the second argument, through an io-to-main transformer.
     * Success finishes; failure restores the checkbox and stays open. The loading dialog is
     * dismissed in onFinish.
     */
    private fun saveEighteenPlus(isChecked: Boolean) {
        if (eighteenPlusLayout.visibility != View.VISIBLE) {
            loadingDialog.dismiss()
            finish()
            return
        }
        val updateCallBack = object : ApiSubscriber<ApiResponse>() {

            override fun onSuccess(model: ApiResponse) {
                finish()
            }

            override fun onFinish() {
                loadingDialog.dismiss()
            }

            override fun onApiError(code: Int, message: String) {
                eighteenPlusCheck.isChecked = eighteenPlusChecked
            }

            override fun onNetworkError() {
                eighteenPlusCheck.isChecked = eighteenPlusChecked
            }

        }
        UserManager.updateAdultStatus(isChecked, 4).compose(CacheTransformers.ioMainTransformer()).subscribe(updateCallBack)
        addDisposable(updateCallBack.disposable)
    }

    /**
     * A success with a user applies the profile, and a success without one changes nothing. API
     * and network errors fall back to refreshStageName using the user from onCreate.
     */
    private fun loadUserProfile() {
        val userCallBack = object : ApiSubscriber<RegisterUserInfoModel>() {

            override fun onSuccess(model: RegisterUserInfoModel?) {
                model?.userModel?.let {
                    applyProfile(it)
                }
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String?) {
                refreshStageName()
            }

            override fun onNetworkError() {
                refreshStageName()
            }
        }
        presenter().getRegisterUserInfo().subscribe(userCallBack)
        addDisposable(userCallBack.disposable)
    }

    /**
     * Gender 1 or 2 checks a radio and fires the group listener. Any other value leaves no choice
     * selected, so save still asks for one.
     */
    private fun applyProfile(model: UserProfile) {
        if (!model.avatar.isNullOrEmpty()) {
            avatarChanged = true
            ImageLoader.with(this).loadString(model.avatar).centerCrop().loadResourceId(R.drawable.icon_avatar).into(avatarView)
        }
        if (!model.stageName.isNullOrBlank()) {
            stageNameInput.setText(model.stageName ?: "")
        } else {
            refreshStageName()
        }
        when (model.gender) {
            1 -> maleRadio.isChecked = true
            2 -> femaleRadio.isChecked = true
        }
    }

    /**
     * The cast requires background_gender_list to be an AnimationDrawable. All three options flash
     * highlighted at 100 ms and go plain at 500 ms, so any earlier selection styling is cleared.
     */
    private fun shakeGenderBackground() {
        genderGroup.background = ResourceUtils.getDrawable(R.drawable.background_gender_list)
        val drawable = genderGroup.background as AnimationDrawable
        genderGroup.postDelayed({ applyGenderStyles(true) }, 100)
        genderGroup.postDelayed({ applyGenderStyles(false) }, 500)
        drawable.start()
    }

    private fun applyGenderStyles(isChecked: Boolean) {
        setMaleStyle(isChecked)
        setFemaleStyle(isChecked)
        setSecretStyle(isChecked)
    }

    /**
     * Sets the text color and start icon for the checked state. The male and secret options also
     * get a divider as the end drawable; female gets none.
     */
    private fun setMaleStyle(isChecked: Boolean) {
        maleRadio.setTextColor(if (isChecked) ResourceUtils.getColor(R.color.common_base_text_color_2) else ResourceUtils.getColor(R.color.black))
        maleRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (isChecked) ResourceUtils.getDrawable(R.drawable.icon_cell_gender_male_hl) else ResourceUtils.getDrawable(R.drawable.icon_cell_gender_male),
                null,
                ResourceUtils.getDrawable(R.drawable.bg_gender_divider_),
                null)
    }

    private fun setFemaleStyle(isChecked: Boolean) {
        femaleRadio.setTextColor(if (isChecked) ResourceUtils.getColor(R.color.common_base_text_color_2) else ResourceUtils.getColor(R.color.black))
        femaleRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (isChecked) ResourceUtils.getDrawable(R.drawable.icon_cell_gender_female_hl) else ResourceUtils.getDrawable(R.drawable.icon_cell_gender_female),
                null, null, null)
    }

    private fun setSecretStyle(isChecked: Boolean) {
        secretRadio.setTextColor(if (isChecked) ResourceUtils.getColor(R.color.common_base_text_color_2) else ResourceUtils.getColor(R.color.black))
        secretRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (isChecked) ResourceUtils.getDrawable(R.drawable.icon_cell_gender_secret_hl) else ResourceUtils.getDrawable(R.drawable.icon_cell_gender_secret),
                null,
                ResourceUtils.getDrawable(R.drawable.bg_gender_divider_),
                null)
    }

}
