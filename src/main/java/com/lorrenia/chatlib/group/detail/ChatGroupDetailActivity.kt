/*
 * Shows and edits one group chat's settings: name, avatar, description, members, mute and pin
 * switches, history clearing, leaving and reporting. The group id comes in through the launch
 * intent and is handed on whole to the presenter, which answers through the show and open
 * callbacks below. User taps are forwarded to the presenter. Avatar changes run from the picker
 * dialog to the camera or album, then the square cropper, then an upload. Text edits come back
 * through onActivityResult. The camera path is kept in pendingPhotoPath between the launch and its
 * result, and views resolve lazily, so they are only used after setContentView.
 */
package com.lorrenia.chatlib.group.detail

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.connection.ConnectionAwareActivity
import com.lorrenia.chatlib.view.ChatSearchAvatarContainer
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.common.view.dialog.ImagePickerDialog
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.general.dialog.AlertDialogs
import java.util.concurrent.TimeUnit

/**
 * 群聊详情
 */
class ChatGroupDetailActivity : ConnectionAwareActivity<GroupDetailContract.Presenter>(), GroupDetailContract.View2 {


    companion object Launcher {
        /**
         * A null or empty id starts nothing and gives the caller no signal; onCreate repeats the
         * same check for intents built elsewhere.
         */
        fun start(context: Context, groupId: String?) {
            if (groupId.isNullOrEmpty()) {
                return
            }
            val intent = Intent(context, ChatGroupDetailActivity::class.java)
            intent.putExtra("group_id", groupId)
            context.startActivity(intent)
        }
    }

    /**
     * Each view is looked up on first access, so none of these may be touched before
     * setContentView in onCreate.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val tvGroupName by lazy { findViewById<TextView>(R.id.tv_group_name) }
    private val rlGroupAvatar by lazy { findViewById<ViewGroup>(R.id.rl_group_avatar) }
    private val groupAvatar by lazy { findViewById<ImageView>(R.id.iv_group_avatar) }
    private val tvGroupDescription by lazy { findViewById<TextView>(R.id.tv_group_description) }
    private val tvMemberCount by lazy { findViewById<TextView>(R.id.tv_members) }
    private val memberAvatarContainer by lazy { findViewById<ChatSearchAvatarContainer>(R.id.avatar_container) }
    //成员身份
    private val memberStateContainer by lazy { findViewById<LinearLayout>(R.id.ll_member_state_container) }
    private val tvInvite by lazy { findViewById<TextView>(R.id.tv_invite) }
    private val manipulateDivider by lazy { findViewById<View>(R.id.manipulate_divider) }
    private val tvRemove by lazy { findViewById<TextView>(R.id.tv_remove) }

    private val cbMuteNotification by lazy { findViewById<CheckBox>(R.id.cb_mute_notification) }
    private val cbPinToChat by lazy { findViewById<CheckBox>(R.id.cb_pin_to_chat) }
    private val tvCleanHistory by lazy { findViewById<TextView>(R.id.tv_clean_history) }
    private val tvLeave by lazy { findViewById<TextView>(R.id.tv_leave) }
    private val tvReport by lazy { findViewById<TextView>(R.id.tv_report) }
    private val membersContainer by lazy { findViewById<LinearLayout>(R.id.members_container) }

    /**
     * One dialog is created lazily and reused by showProgress and hideProgress.
     */
    private val progressBarUtil by lazy {
        LoadingDialog(this)
    }

    /**
     * Written by the camera choice in showChangeImageDialog and read back when request code 2
     * returns; it stays empty until the camera is launched.
     */
    private var pendingPhotoPath = ""

    /**
     * The layout is set before the id check so the lazy views stay valid; without a usable group
     * id the screen closes before the presenter or any listener is touched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_group_detail)
        if (intent == null) {
            finish()
            return
        }
        val groupId = intent.getStringExtra("group_id")
        if (groupId.isNullOrEmpty()) {
            finish()
            return
        }
        presenter().setIntent(intent)
        bindListeners()
    }

    private fun bindListeners() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // Caps the avatar strip at the screen width minus a fixed dimension, so its maxItemCount
        // read in showGroupDetail depends on this call.
        memberAvatarContainer.setMaxWidth(ScreenUtils.getScreenWidth() - resources.getDimensionPixelOffset(R.dimen.chatlib_create_conversation_search_text_min_width))
        tvReport.setOnClickListener {
            presenter().reportGroup()
        }
        tvCleanHistory.setOnClickListener {
            presenter().confirmClearHistory()
        }
        membersContainer.setOnClickListener {
            presenter().openGroupMembers(this)
        }
        // Only taps are passed on, not the states the presenter shows. Only the last checked state
        // within a 500 ms window is passed on, so rapid toggling makes a single presenter call.
        RxView.clicks(cbMuteNotification).map { cbMuteNotification.isChecked }.debounce(500L, TimeUnit.MILLISECONDS).subscribe {
            presenter().setMuteNotification(it)
        }
        // Debounce emits on RxJava's computation scheduler by default, so both switch callbacks
        // reach the presenter off the main thread.
        RxView.clicks(cbPinToChat).map { cbPinToChat.isChecked }.debounce(500L, TimeUnit.MILLISECONDS).subscribe {
            presenter().setTopPinned(it)
        }
    }

    /**
     * The new intent goes to the presenter without the empty group id check made in onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        presenter().setIntent(intent)
    }

    /**
     * Cancelled or failed results are ignored. Album results carry the picked Uri in data, while
     * camera results rebuild the Uri from pendingPhotoPath. Results 9961 and 9962 deliver the
     * edited text under the "edit_result" extra, and a missing extra changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                // 相册
                1 -> showCropper(data?.data)
                // 拍照
                2 -> {
                    val uri = FileUtils2.getFileUri(pendingPhotoPath)
                    showCropper(uri)
                }
                // 头像裁切
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> if (data != null) {
                    val result = CropImage.getActivityResult(data)
                    presenter().uploadGroupAvatar(result?.getUri())
                }
                9961 -> if (data != null) {
                    (data.getStringExtra("edit_result"))?.apply {
                        presenter().updateGroupName(this)
                    }
                }
                9962 -> if (data != null) {
                    (data.getStringExtra("edit_result"))?.apply {
                        presenter().updateGroupDescription(this)
                    }
                }
            }
        }
    }

    /**
     * A null Uri, such as an album result without data, opens no cropper. Otherwise the crop is
     * fixed to a 1:1 ratio at 640 by 640, and its result returns under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private fun showCropper(uri: Uri?) {
        if (uri != null) {
            CropImage.activity(uri)
                    .setAspectRatio(1, 1)
                    .setRequestedSize(640, 640)
                    .start(this)
        }

    }

    override fun onConnectionReady() {

    }

    override fun showMuteNotification(isMuted: Boolean) {
        cbMuteNotification.isChecked = isMuted
    }

    override fun showTopPinned(isTop: Boolean) {
        cbPinToChat.isChecked = isTop
    }

    /**
     * Role 0 hides the member actions, role 2 shows invite and leave only, and role 1 also allows
     * editing and removal. Any other value leaves the views as they were.
     */
    override fun showUserRole(userState: Int) {
        when (userState) {
            0 -> {
                hideMemberState()
            }

            1 -> {
                showManipulateOptions()
            }

            2 -> {
                showMemberState()
            }
        }
    }

    private fun hideMemberState() {
        memberStateContainer.visibility = View.GONE
    }

    /**
     * showMemberState must run first, because it hides the divider and remove option and clears
     * the avatar listener; the lines after it then turn those back on for this role.
     */
    private fun showManipulateOptions() {
        showMemberState()
        manipulateDivider.visibility = View.VISIBLE
        tvRemove.visibility = View.VISIBLE
        tvGroupName.setOnClickListener {
            presenter().editGroupName(this)
        }
        tvGroupDescription.setOnClickListener {
            presenter().editGroupDescription(this)
        }
        rlGroupAvatar.setOnClickListener {
            showChangeImageDialog()
        }
        tvRemove.setOnClickListener {
            presenter().openRemoveMember(this)
        }
    }

    /**
     * Clearing the avatar listener matters when the role changes from 1 to 2, so the picker set up
     * by showManipulateOptions no longer opens.
     */
    private fun showMemberState() {
        memberStateContainer.visibility = View.VISIBLE
        manipulateDivider.visibility = View.GONE
        tvRemove.visibility = View.GONE
        tvInvite.setOnClickListener {
            presenter().inviteMembers(this)
        }
        tvLeave.setOnClickListener {
            presenter().confirmLeaveGroup()
        }
        rlGroupAvatar.setOnClickListener(null)
    }

    /**
     * A null image becomes an empty string, so the loader falls back to the default group avatar.
     */
    override fun showGroupDetail(groupDetailBean: GroupDetailBean) {
        tvGroupName.text = groupDetailBean.groupName
        loadGroupAvatar(groupDetailBean.image ?: "")
        tvGroupDescription.text = groupDetailBean.description
        var members = groupDetailBean.members
        // Old avatars are cleared first, so repeated updates do not add duplicates.
        memberAvatarContainer.clearAvatars()
        val conversationSize = members.size
        // Only the first maxItemCount members get avatars. For example, 12 members with a limit of
        // 5 shows the first 5, while the count text still uses memberCount.
        if (conversationSize > memberAvatarContainer.maxItemCount) {
            members = members.subList(0, memberAvatarContainer.maxItemCount)
        }
        members?.forEach {
            memberAvatarContainer.addAvatar(it.id, it.profileImage)
        }
        updateMemberCount(groupDetailBean.memberCount, groupDetailBean.maxMemberCount)
    }

    override fun showProgress() {
        progressBarUtil.show(false, false)

    }

    override fun hideProgress() {
        progressBarUtil.hide()
    }

    /**
     * At or above the limit, invite is disabled and greyed, and the shown count is clamped: 52
     * members with a maximum of 50 reads as 50 of 50. With 10 of 50, invite stays enabled in pink.
     * Equality counts as full.
     */
    private fun updateMemberCount(memberCount: Int, maxCount: Int) {
        var mCount = memberCount
        if (mCount >= maxCount) {
            tvInvite.isEnabled = false
            tvInvite.setTextColor(ResourceUtils.getColor(R.color.common_gray_secondary))
            mCount = maxCount
        } else {
            tvInvite.isEnabled = true
            tvInvite.setTextColor(ResourceUtils.getColor(R.color.st_pink))
        }
        tvMemberCount.text = ResourceUtils.getStringFormatted(R.string.chatlib_count_template, mCount, maxCount)
    }


    /**
     * Only the camera and album choices do anything; dismiss, delete and cancel are empty.
     */
    private fun showChangeImageDialog() {
        val changeImgTitle = ResourceUtils.getString(R.string.chatlib_change_group_profile_photo)
        ImagePickerDialog(this, changeImgTitle, object : ImagePickerDialog.Listener {
            override fun onDismissClick() {}
            override fun onDeleteClick() {}
            override fun onCancelClick() {}
            override fun onCameraClick() {
                // The returned path must be kept until the camera result arrives, since request
                // code 2 rebuilds the Uri from it.
                pendingPhotoPath = PhotoPickerUtil.launchCamera(this@ChatGroupDetailActivity)
            }

            override fun onAlbumClick() {
                PhotoPickerUtil.openAlbum(this@ChatGroupDetailActivity)
            }

        })
    }

    override fun showClearHistoryDialog() {
        val dialog = createClearHistoryDialog()
        dialog.show()
    }

    /**
     * YES calls clearHistory and CANCEL only dismisses. The dialog is built again on each call.
     */
    private fun createClearHistoryDialog(): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setPositiveButton(ResourceUtils.getString(R.string.chatlib_YES),
                DialogInterface.OnClickListener { _, _ ->
                    presenter().clearHistory()
                })
        dialogBuilder.setNegativeButton(ResourceUtils.getString(R.string.chatlib_CANCEL),
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )
        dialogBuilder.setMessage(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_clear_dialog_content))
        return dialogBuilder.create()
    }

    override fun openReport(groupId: String) {
        AppRouter.jumpToReport(this, 4, groupId)
    }

    /**
     * The alive check stops a confirmation from being shown on a finishing or destroyed activity.
     * A null dialog from the builder is skipped.
     */
    override fun showLeaveGroupDialog() {
        if (ActivityUtils.isActivityAlive(this)) {
            val dialog = createLeaveGroupDialog()
            dialog?.show()
        }
    }

    /**
     * The same default drawable serves as both placeholder and error image, so an empty or failed
     * URL still shows a circular default avatar.
     */
    fun loadGroupAvatar(groupAvatar: String) {
        ImageLoader.with(this)
                .load(groupAvatar)
                .placeholder(R.drawable.chatlib_icon_default_group_avatar)
                .error(R.drawable.chatlib_icon_default_group_avatar).circleCrop().into(this.groupAvatar)
    }

    /**
     * Leaving closes this screen as soon as the presenter reports success.
     */
    override fun onGroupLeft() {
        finish()
    }

    //退群确认
    private fun createLeaveGroupDialog(): AlertDialog? {
        // YES asks the presenter to leave, and the group is only left after this confirmation.
        // CANCEL only dismisses.
        return AlertDialogs.showTwoButtonDialog(
            this,
            getString(R.string.chatlib_leave_group_title),
            getString(R.string.chatlib_leave_group_content),
            getString(R.string.chatlib_YES),
            DialogInterface.OnClickListener { _, _ ->
                presenter().leaveGroup()
            },
            getString(R.string.chatlib_cancel),
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )
    }

    /**
     * Each activity instance gets its own GroupDetailPresenter.
     */
    override fun createPresenter(): GroupDetailContract.Presenter {
        return GroupDetailPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
