/*
 * Shows a user's profile as one sectioned list and lets the signed-in user edit it when the shown
 * profile is their own. The presenter turns the user from the intent into header, info, education,
 * career and signature rows, which loadProfileData hands to the adapter. Row clicks come back
 * through the adapter's listener and open pickers, text dialogs, a photo chooser or the detail
 * editors. Simple field edits are written at once to UserManager's stored user, shown on their row
 * and gathered in mEditProfileModel, which the save button sends through the presenter. Editor and
 * cropper results arrive in onActivityResult, and finish asks for confirmation while
 * mEditProfileModel holds changes.
 */
package com.lorrenia.quasato.user.profile

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.common.adapter.SectionAdapter.SectionModel
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.dialog.PhotoChooserDialog
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.PhotoPickerUtil as PhotoUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.profile.CareerInfoAdapter.CareerItem
import com.lorrenia.quasato.user.profile.EducationInfoComponent.EducationInfoModel2
import com.lorrenia.quasato.user.profile.PlusInfoComponent.PlusInfoModel
import com.lorrenia.quasato.user.profile.EditAvatarComponent.AvatarModel
import com.lorrenia.quasato.user.profile.SignatureItemBinder.SignatureModel
import com.lorrenia.quasato.user.profile.UserInfoItemBinder.UserInfoItem

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as both the host screen and the view side of the profile-edit contract, so the presenter
 * can call back into it.
 */
class ProfileInfoActivity : PresenterActivity<ProfileEditContract.ProfileEditBasePresenter, ProfileEditContract.ProfileEditView>(), ProfileEditContract.ProfileEditView {

    /**
     * The TAG_ values are request codes matched in onActivityResult; the TYPE_ values match the
     * keys of the info rows passed to onUserInfoClick.
     */
    companion object {
        private const val TYPE_HOMETOWN = "hometown"
        private const val TYPE_GENDER = "gender"
        private const val TYPE_EMAIL = "email"
        private const val TAG_UPLOAD_AVATAR = 203
        private const val TAG_PLUS_CAREER = 10201
        private const val TAG_PLUS_EDUCATION = 10202
    }

    private val mToolbar: Toolbar by bindView(R.id.toolbar)

    private val mRvUserInfo: RecyclerView by bindView(R.id.rv_profile)

    private val mBtnSave: TextView by bindView(R.id.btn_save)

    /**
     * May be null when the intent lacks the extra; loadProfileData checks this before any other
     * code dereferences it with !!.
     */
    private val mUserModel by lazy {
        intent.getParcelableExtra<UserModel>("profile_user")
    }

    /**
     * Evaluated once on first use; every listener handler and the plus rows depend on it, so a
     * viewer of someone else's profile gets a read-only list.
     */
    private val mIsEditMode by lazy {
        UserManager.isCurrentUser(mUserModel?.userID)
    }

    private val mSTProgress by lazy {
        STProgress(this)
    }

    /**
     * These row models are replaced on every loadProfileData call; updateTextItem and
     * updateIntItem mutate infoItems in place and then refresh the adapter.
     */
    private var headerModel = AvatarModel()
    private var infoItems = arrayListOf<UserInfoItem>()
    private var educationItems = arrayListOf<EducationInfoModel2>()
    private var careerItems = arrayListOf<CareerItem>()
    private var signatureItem = SignatureModel()
    /**
     * Holds the cropped image until the upload succeeds, so uploadCallback can show it in the
     * header.
     */
    private var avatarBitmap: Bitmap? = null
    /**
     * Set only by the exit dialog's OK button so the second finish call skips the prompt.
     */
    private var exitConfirmed: Boolean = false

    /**
     * Shared by the save button and item deletion; onFinish hides the progress indicator that the
     * save button shows.
     */
    private val updateCallback = object : ApiSubscriber<ApiResponse>() {
        override fun onSuccess(model: ApiResponse) {
            ToastUtils.showShort(getString(R.string.user_tip_edit_profile_success))
        }

        override fun onFinish() {
            mSTProgress.dismissProgress()
        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(message ?: getString(R.string.tip_unknown_error))
        }

        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
        }

    }

    /**
     * On success the header's text is cleared and the kept bitmap is placed in the header, so the
     * new avatar appears without rebuilding the list.
     */
    private val uploadCallback = object : ApiSubscriber<ApiResponse>() {
        override fun onSuccess(model: ApiResponse) {
            headerModel.text = null
            headerModel.avatarBitmap = avatarBitmap
            mAdapter.notifyDataSetChanged()
        }

        override fun onFinish() {
            //no op
        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(message ?: getString(R.string.failed_to_upload))
        }

        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
        }

    }

    private val mAdapter: ProfileEditComponent by lazy { ProfileEditComponent() }
    /**
     * Collects every pending change; its isEmpty result decides both whether Save sends anything
     * and whether leaving asks for confirmation.
     */
    private val mEditProfileModel: EditProfileModel by lazy { EditProfileModel() }

    override fun createPresenter(): ProfileEditContract.ProfileEditBasePresenter {
        return ProfileEditPresenterImpl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_profile_info)
        initViews()
    }

    private fun initViews() {
        setupViews()
        bindListeners()
    }

    private fun setupViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener {
            finish()
        }

        mRvUserInfo.layoutManager = LinearLayoutManager(this)
        mRvUserInfo.adapter = mAdapter
        // Runs before the Save button's visibility is set; with a null user it calls finish, which
        // passes straight to super.finish because no changes are pending yet.
        loadProfileData()
        mBtnSave.visibility = if (mIsEditMode) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds the whole list from mUserModel in a fixed order: header, info section, education
     * section with a plus row, career section with a plus row, and signature section. For example,
     * with 3 info items, 2 education and 1 career entry, edit mode gives 14 rows, and view mode
     * gives 12 because the two plus rows are left out.
     */
    private fun loadProfileData() {
        // The early return keeps the !! dereferences below from running on a null user.
        if (mUserModel == null) {
            //mUserModel is not valid
            ToastUtils.showShort(R.string.tip_unknown_error)
            finish()
            return
        }
        val models = arrayListOf<Any>()
        headerModel = presenter().toUserPayload(mUserModel!!)
        infoItems = presenter().buildUserInfoList(mUserModel!!)
        educationItems = presenter().buildEducationList(mUserModel!!)
        careerItems = presenter().buildCareerList(mUserModel!!)
        signatureItem = presenter().buildSignatureModel(mUserModel!!)

        models.add(headerModel)
        models.add(
            SectionModel(
                getString(R.string.user_text_info), R.color.background_activity, ResourceUtils.dpToPx(8f),
                ResourceUtils.dpToPx(10f)
            )
        )
        models.addAll(infoItems)

        models.add(
            SectionModel(
                getString(R.string.user_text_education), R.color.background_activity, ResourceUtils.dpToPx(8f),
                ResourceUtils.dpToPx(10f)
            )
        )
        models.addAll(educationItems)
        if (mIsEditMode) {
            models.add(PlusInfoModel("education"))
        }

        models.add(
            SectionModel(
                getString(R.string.user_text_career), R.color.background_activity, ResourceUtils.dpToPx(8f),
                ResourceUtils.dpToPx(10f)
            )
        )
        models.addAll(careerItems)
        if (mIsEditMode) {
            models.add(PlusInfoModel("career"))
        }

        models.add(
            SectionModel(
                getString(R.string.user_text_signature), R.color.background_activity, ResourceUtils.dpToPx(8f),
                ResourceUtils.dpToPx(10f)
            )
        )
        models.add(signatureItem)
        mAdapter.updateModels(models)
    }

    /**
     * Deletion runs only after OK; the dialog is shown only while the activity is still alive.
     */
    private fun confirmDeleteInfo(type: String, infoID: Int) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(R.string.user_tip_delete_dialog_content)
        dialogBuilder.setPositiveButton(
            R.string.user_text_ok
        ) { dialog, _ ->
            dialog.dismiss()
            deleteInfoItem(type, infoID)
        }
        dialogBuilder.setNegativeButton(R.string.user_text_cancel) { _, _ ->
        }
        if (ActivityUtils.isActivityAlive(this)) {
            dialogBuilder.show()
        }
    }

    /**
     * Builds a fresh EditProfileModel holding only the filtered list, separate from
     * mEditProfileModel, and saves it immediately. For example, career ids 3, 5 and 8 with infoID
     * 5 send 3 and 8; a null list leaves that field unset.
     */
    private fun deleteInfoItem(type: String, infoID: Int) {
        val model = EditProfileModel()
        when (type) {
            "career" -> {
                val temp = mUserModel!!.career?.filter { it.infoId != infoID }
                if (temp != null) {
                    model.career = ArrayList(temp)
                }
            }
            "education" -> {
                val temp = mUserModel!!.education?.filter { it.infoId != infoID }
                if (temp != null) {
                    model.education = ArrayList(temp)
                }
            }
        }
        presenter().saveProfile(model).subscribe(updateCallback)
        addDisposable(updateCallback.getDisposable())
    }

    private fun bindListeners() {
        mBtnSave.setOnClickListener {
            // Nothing is sent when no change has been collected; the progress shown here is
            // dismissed by updateCallback.onFinish.
            if (!mEditProfileModel.isEmpty()) {
                mSTProgress.showProgress()
                presenter().saveProfile(mEditProfileModel).subscribe(updateCallback)
                addDisposable(updateCallback.getDisposable())
            }
        }

        // Each handler returns early outside edit mode, so taps on another user's profile do
        // nothing.
        mAdapter.listener = object : ProfileEditComponent.ProfileEditListener {
            override fun onEducationInfoLongClick(infoID: Int) {
                if (!mIsEditMode) return
                confirmDeleteInfo("education", infoID)
            }

            override fun onCareerInfoLongClick(infoID: Int) {
                if (!mIsEditMode) return
                confirmDeleteInfo("career", infoID)
            }

            override fun onEducationInfoClick(infoID: Int) {
                if (!mIsEditMode) return
                val intent = Intent(this@ProfileInfoActivity, EditDetailInfoActivity::class.java)
                intent.putExtra("type_profile", "education")
                intent.putExtra("detail_info_id", infoID)
                // The editor receives the whole list plus the tapped entry's id rather than a
                // single entry.
                val list = mUserModel?.education as ArrayList<EducationInfoModel>
                intent.putParcelableArrayListExtra(
                    "detail_info",
                    list
                )
                startActivityForResult(intent, TAG_PLUS_EDUCATION)
            }

            override fun onCareerInfoClick(infoID: Int) {
                if (!mIsEditMode) return
                val intent = Intent(this@ProfileInfoActivity, EditDetailInfoActivity::class.java)
                intent.putExtra("type_profile", "career")
                intent.putExtra("detail_info_id", infoID)
                val list = mUserModel!!.career as ArrayList<CareerInfoModel>
                intent.putParcelableArrayListExtra("detail_info", list)
                startActivityForResult(intent, TAG_PLUS_CAREER)
            }

            override fun onPlusInfoClick(type: String) {
                if (!mIsEditMode) return
                val intent = Intent(this@ProfileInfoActivity, EditDetailInfoActivity::class.java)
                intent.putExtra("type_profile", type)
                // -1 is passed instead of an existing infoId, because the plus row adds a new
                // entry; a profile with no entries yet passes an empty list.
                intent.putExtra("detail_info_id", -1)
                when (type) {
                    "career" -> {
                        val list = (mUserModel!!.career ?: ArrayList()) as ArrayList<CareerInfoModel>
                        intent.putParcelableArrayListExtra("detail_info", list)
                    }
                    "education" -> {
                        val list = (mUserModel!!.education ?: ArrayList()) as ArrayList<EducationInfoModel>
                        intent.putParcelableArrayListExtra("detail_info", list)
                    }
                }
                // Any type other than "career" uses the education request code.
                startActivityForResult(intent, if (type == "career") TAG_PLUS_CAREER else TAG_PLUS_EDUCATION)
            }

            override fun onEditAvatarClick() {
                if (!mIsEditMode) return
                showPhotoChooserDialog()
            }

            override fun onSignatureClick() {
                if (!mIsEditMode) {
                    return
                }
                val intent = Intent(this@ProfileInfoActivity, EditMainBodyActivity::class.java)
                intent.putExtra("profile_signature", mUserModel!!.signature)
                // Uses the education request code, so the signature editor's result runs the
                // TAG_PLUS_EDUCATION branch of onActivityResult.
                startActivityForResult(intent, TAG_PLUS_EDUCATION)
            }

            // Gender opens a picker, birthday opens a date picker, user_id and email cannot be
            // edited, and every other key falls through to the free-text dialog.
            override fun onUserInfoClick(type: String, title: String, content: String) {
                if (!mIsEditMode) return
                when (type) {
                    TYPE_GENDER -> {
                        showGenderPicker(type)
                        return
                    }
                    "user_id", TYPE_EMAIL -> {
                        return
                    }
                    "birthday" -> {
                        showDatePickerDialog(type)
                        return
                    }
                }
                showInputTextDialog(type, title, content)
            }
        }
    }

    private fun showDatePickerDialog(type: String) {
        // The picker opens on today's date.
        val c = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            val mFormat = DecimalFormat("00")
            // Joins the picked date into a yyyyMMdd number; month is zero-based, so 7 March 1990
            // arrives as 1990, 2, 7 and becomes "1990" + "03" + "07", stored as 19900307.
            val birthday = String.format(
                "%s%s%s", year.toString(), mFormat.format(month + 1),
                mFormat.format(dayOfMonth)
            )
            saveIntInfo(type, Integer.parseInt(birthday))
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        if (ActivityUtils.isActivityAlive(this)) {
            datePickerDialog.show()
        }
    }

    private fun showGenderPicker(type: String) {
        val genderDialog = GenderPickerDialog(this@ProfileInfoActivity)
        genderDialog.setListener(object : GenderPickerDialog.GenderPickerListener {
            override fun onGenderSelected(gender: Int) {
                saveIntInfo(type, gender)
            }

            override fun onCancel() {

            }
        })
        if (ActivityUtils.isActivityAlive(this)) {
            genderDialog.show()
        }
    }

    private fun showInputTextDialog(type: String, title: String, content: String) {
        val dialog = InfoInputDialog(this)
        // The dialog title embeds the row's title in lower case.
        val s = ResourceUtils.getString(R.string.user_text_input_info, title.toLowerCase())
        dialog.setTitle(s)
        dialog.setInputText(content)
        dialog.setListener(object : InfoInputDialog.InfoInputListener {
            override fun onConfirm(result: String) {
                saveTextInfo(type, result)
            }

            override fun onCancel() {
                //no op
            }
        })
        if (ActivityUtils.isActivityAlive(this)) {
            dialog.show()
        }
    }

    /**
     * Returns with no change when there is no current user. Known keys are written to the stored
     * user first; the row and pending model are then updated for any key.
     */
    private fun saveTextInfo(type: String, content: String) {
        val userModel = UserManager.getCurrentUser() ?: return
        when (type) {
            TYPE_HOMETOWN -> {
                userModel.hometown = content
                UserManager.saveUser(userModel)
            }
            "fullname" -> {
                userModel.fullName = content
                UserManager.saveUser(userModel)
            }
            "stagename" -> {
                userModel.stageName = content
                UserManager.saveUser(userModel)
            }
        }
        updateTextItem(type, content)
    }

    /**
     * Same flow as saveTextInfo for integer values; birthday is stored on the user as a string but
     * kept as an int in mEditProfileModel.
     */
    private fun saveIntInfo(type: String, content: Int) {
        val userModel = UserManager.getCurrentUser() ?: return
        when (type) {
            TYPE_GENDER -> {
                userModel.gender = content
                UserManager.saveUser(userModel)
            }
            "birthday" -> {
                userModel.birthday = content.toString()
                UserManager.saveUser(userModel)
            }
        }
        updateIntItem(type, content)
    }

    private fun updateTextItem(type: String, content: String) {
        // When no row has this key the method returns before recording the change, so
        // mEditProfileModel only collects edits for rows on screen.
        val item = infoItems.firstOrNull { it.key == type }
        if (item != null) {
            item.value = content
            mAdapter.notifyDataSetChanged()
        } else {
            return
        }
        when (type) {
            TYPE_HOMETOWN -> mEditProfileModel.hometown = content
            "fullname" -> mEditProfileModel.fullName = content
            "stagename" -> mEditProfileModel.stageName = content
        }
    }

    private fun updateIntItem(type: String, content: Int) {
        val item = infoItems.firstOrNull { it.key == type }

        if (item != null) {
            when (item.key) {
                TYPE_GENDER -> {
                    // The row shows the presenter's text for the gender code while the pending
                    // model keeps the integer.
                    item.value = presenter().getGenderText(content)
                    mEditProfileModel.gender =(content)
                }
                "birthday" -> {
                    item.value = content.toString()
                    mEditProfileModel.birthday = (content)
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun getPage(): String {
        return "profile_info"
    }

    /**
     * Written when the camera is launched and read when the camera result returns, to locate the
     * photo that was taken.
     */
    private var path: String = ""

    private fun showPhotoChooserDialog() {
        val changeImgTitle = resources.getString(R.string.change_my_profile_photo)
        PhotoChooserDialog(
                this,changeImgTitle,object : PhotoChooserDialog.OnChooseListener {
            override fun onCancelClick() {
                //no op
            }

            override fun onCameraClick() {
                path = PhotoUtil.launchCamera(this@ProfileInfoActivity)
            }

            override fun onAlbumClick() {
                PhotoUtil.openAlbum(this@ProfileInfoActivity)
            }

            override fun onDeleteClick() {
                //no op
            }

            override fun onViewClick() {
                //no op
            }
        })
    }

    /**
     * Cancelled or failed results are ignored for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // photo picked from the gallery
            1 -> {
                if (data != null) {
                    data.data?.let {
                        // Both photo sources go through the cropper with a square aspect ratio and
                        // a requested size of 640 by 640, started from this activity.
                        CropImage.activity(it).setAspectRatio(1, 1).setRequestedSize(640, 640)
                            .start(this)
                    }
                } else {
                    LogUtils.d("get gallery photo failed")
                }
            }

            // photo taken with the camera
            2 -> {
                LogUtils.d("get photo result")
                // If no URI can be made from the saved path, the photo is silently dropped.
                FileUtils2.getFileUri(path)?.let {
                    CropImage.activity(it).setAspectRatio(1, 1).setRequestedSize(640, 640)
                        .start(this)
                }
            }
            TAG_UPLOAD_AVATAR -> {
                if (data != null) {
                    // The bitmap is kept in the field before uploading so uploadCallback can place
                    // it in the header on success.
                    avatarBitmap = presenter().getCroppedBitmap(data)
                    if (avatarBitmap != null) {
                        presenter().uploadAvatar(avatarBitmap!!).subscribe(uploadCallback)
                    }
                }
            }
            // Copies the stored user's career list into the pending changes and rebuilds the list;
            // when the user or the list is null nothing changes.
            TAG_PLUS_CAREER -> {
                val model = UserManager.getCurrentUser()
                model?.career?.let {
                    mEditProfileModel.career = (it as ArrayList<CareerInfoModel>)
                    loadProfileData()
                }
            }
            // Also runs after the signature editor returns, since that editor shares this request
            // code.
            TAG_PLUS_EDUCATION -> {
                val model = UserManager.getCurrentUser()
                model?.education?.let {
                    mEditProfileModel.education = (it as ArrayList<EducationInfoModel>)
                    loadProfileData()
                }
            }
        }
    }

    public override fun getContext(): Context {
        return this
    }

    /**
     * Overridden so the toolbar's back button and every other finish call pass through the exit
     * prompt. OK sets exitConfirmed and calls finish again, which then reaches super.finish;
     * Cancel keeps the screen open.
     */
    override fun finish() {
        if (!mEditProfileModel.isEmpty() && !exitConfirmed) {
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setTitle(R.string.user_tip_exit_dialog_content)
            dialogBuilder.setPositiveButton(
                R.string.user_text_ok
            ) { dialog, _ ->
                dialog.dismiss()
                exitConfirmed = true;finish()
            }
            dialogBuilder.setNegativeButton(R.string.user_text_cancel
            ) { _, _ ->
            }
            if (ActivityUtils.isActivityAlive(this)) {
                dialogBuilder.show()
            }
        } else {
            super.finish()
        }
    }
}
