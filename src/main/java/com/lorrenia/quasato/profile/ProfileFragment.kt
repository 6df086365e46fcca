/*
 * Hosts the current user's profile screen by embedding a UserProfileFragment in its own layout and
 * wiring the top bar's friends, settings and check-in buttons around it. In onCreate it builds the
 * child, makes itself the child's click listener and subscribes to bus events, all of which reload
 * the child. It then shows either a one-time prompt to add an avatar or an email verification
 * dialog. Changing the avatar runs from a camera or album pick, through a square 640x640 crop in
 * onActivityResult, to a posted AvatarUpdateEvent and a base64 upload that reloads the child on
 * success. The child is created in onCreate, so every later callback that reads it assumes
 * onCreate has already run.
 */
package com.lorrenia.quasato.profile

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.common.view.dialog.ChangeCoverDialog
import com.lorrenia.common.view.dialog.TextButtonDialogFragment
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.preference.AppPrefs
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.bus.RxEventBus
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.SettingsActivity
import com.lorrenia.quasato.api.ApiCallback2
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.bean.ImageUploadBean
import com.lorrenia.quasato.event.PostTweetEvent
import com.lorrenia.quasato.general.placeholder.EmptyPlaceholder
import com.lorrenia.quasato.general.placeholder.ProfileUpdateEvent
import com.lorrenia.quasato.profile.event.AvatarUpdateEvent
import com.lorrenia.quasato.profile.placeholder.ClickableState
import com.lorrenia.quasato.profile.placeholder.NobleInfo
import com.lorrenia.quasato.profile.placeholder.ProfilePlaceholder
import com.lorrenia.quasato.profile.event.ProfileStyleEvent
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.checkIn.CheckInManager
import com.lorrenia.quasato.user.verify.VerifyEmailHelper
import com.lorrenia.quasato.util.ActivityJumpUtil

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class ProfileFragment : BaseFragment2(), View.OnClickListener, LogParams {

    /**
     * Read once in onCreate and passed to the child. The avatar upload also uses it, sending an
     * empty string when it is null.
     */
    private var userId: String? = null
    /**
     * Comes from the "cardKey" argument, is null when there are no arguments, and is handed to the
     * child unchanged.
     */
    private var cardKey: String? = null
    /**
     * Assigned in onCreate. onHiddenChanged, getLogPageName, the bus consumers and the upload
     * callback all read it, so none of them may run before onCreate.
     */
    private lateinit var profileFragment: UserProfileFragment
    private var friendsButton: ImageButton? = null
    private var topContainer: LinearLayout? = null
    private var settingsButton: ImageButton? = null
    private var checkInButton: ImageView? = null
    private var markerImage: ImageView? = null
    private var checkInDot: ImageView? = null
    /**
     * Set when the camera is launched and read back when request code 2 returns. It is kept only
     * as a field of this instance.
     */
    private var photoPath: String? = null

    private val commonInstance = com.lorrenia.quasato.common.AppPreferences.getInstance()
    private val apiService = QuasaToApplication.getAppComponent().provideApiClient()
    /**
     * Used here as an event bus: subscribeEvents observes on it and the crop result posts to it.
     */
    private val eventBus = QuasaToApplication.getAppComponent().provideAppExecutor()

    override fun getPage(): String {
        return PAGE
    }

    override fun getSource(): String {
        return SOURCE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuasaToApplication.getAppComponent().injectMeFragment(this)
        userId = UserManager2.getCurrentUserId()
        cardKey = arguments?.getString("cardKey")
        // The child must exist before subscribeEvents and the dialogs below, because their
        // callbacks call loadData on it.
        profileFragment = UserProfileFragment.newInstance(userId, getSource(), PAGE, cardKey)
        // Routes clicks from the child's views into onClick below, which is how the avatar tap
        // gets here.
        profileFragment.setExternalClickListener(this)
        subscribeEvents()
        // Runs before any view exists and uses activity!!, so it assumes the fragment is already
        // attached.
        promptAvatarOrContinue()
    }

    private fun promptAvatarOrContinue() {
        // At most one dialog is shown per call: the avatar prompt takes priority, and the email
        // check only runs when the prompt is skipped.
        if (AppPrefs.needShowNoAvatarDialog && !UserManager2.getCurrentUser()?.hasAvatar.isTrue()) {
            val dialog = TextButtonDialogFragment()
            dialog.setMessage(getString(R.string.user_tip_avatar))
            dialog.setButtonText(getString(R.string.user_text_add_avatar))
            dialog.setIconRes(R.drawable.icon_camera_colorful)
            dialog.setListener(object : TextButtonDialogFragment.TextButtonListener {
                override fun onConfirm() {
                    dialog.dismiss()
                    // Goes straight to the cover dialog without asking for the storage permission
                    // that the avatar tap in onClick requests.
                    showCoverDialog()
                }

                override fun onClose() {
                    dialog.dismiss()
                }
            })
            dialog.show(activity!!.supportFragmentManager, "")
            // Cleared as soon as the prompt is shown, whichever button the user later picks, so
            // the prompt appears only once.
            AppPrefs.needShowNoAvatarDialog = false
        } else {
            checkEmailVerification()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_me, container, false)
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        val ft = childFragmentManager.beginTransaction()
        // Attaches the child built in onCreate into the stb_profile container. commit does not run
        // the transaction immediately.
        ft.replace(R.id.stb_profile, profileFragment)
        ft.commit()
        friendsButton = v.findViewById<View>(R.id.imb_friends) as ImageButton
        topContainer = v.findViewById<View>(R.id.ll_profile_top_container) as LinearLayout
        friendsButton?.setOnClickListener(this)
        settingsButton = v.findViewById<View>(R.id.imb_settings) as ImageButton
        settingsButton?.setOnClickListener(this)
        checkInButton = v.findViewById<View>(R.id.imb_check_in) as ImageView
        checkInButton?.setOnClickListener(this)
        markerImage = v.findViewById<View>(R.id.img_marker) as ImageView
        checkInDot = v.findViewById<View>(R.id.img_dot_check_in) as ImageView
        // The dot can only be switched on here, when the view is created. Every later emission of
        // observeDotState hides it, whatever value it carries.
        if (CheckInManager.isShowDot()) {
            checkInDot?.visibility = View.VISIBLE
        }
        addDisposable(CheckInManager.observeDotState()
                .subscribe {
                    checkInDot?.visibility = View.GONE
                })
        // A dark style swaps the settings and friends icons to their black selectors, and any
        // other style restores the default ones.
        addDisposable(RxEventBus.getInstance().observe(ProfileStyleEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event: ProfileStyleEvent ->
                    if (event.isDarkStyle) {
                        settingsButton?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.navigation_settings_black_selector))
                        friendsButton?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.navigation_add_friend_black_selector))
                    } else {
                        settingsButton?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.navigation_settings_selector))
                        friendsButton?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.navigation_add_friend_selector))
                    }
                })
        addDisposable(RxEventBus.getInstance().observe(ClickableState::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event: ClickableState ->
                    topContainer?.isClickable = event.clickable
                    topContainer?.isFocusable = event.clickable
                })
    }

    /**
     * Each visible load calls refresh, but the page view is logged only on the first load.
     * onHiddenChanged logs again every time the fragment is shown.
     */
    override fun onVisibleLoad(isFirstLoad: Boolean) {
        refresh()
        if (isFirstLoad) logPageView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refresh()
            logPageView()
        }
        // Passed on so that the nested child also sees the hide or show, whichever way it went.
        profileFragment.onHiddenChanged(hidden)
    }

    /**
     * For example, once added, a child that reports "x" gives "profile:x". Before the fragment is
     * added, the name is just "profile".
     */
    override fun getLogPageName(): String = "$PAGE${if (isAdded) ":" + profileFragment.getLogPageName() else ""}"

    fun refresh() {
    }

    private fun logPageView() {
        EventLogger.getInstance().trackVisit(PAGE, null, SOURCE, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, requestCode.toString())
        // Only RESULT_OK is handled. A cancelled or failed result for any code, including unlisted
        // ones, is dropped without reaching super.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // picture chosen from the album
                1 -> {
                    data?.run {
                        val uri = getData() ?: return@run
                        // Album and camera picks both go through the same crop step, and its
                        // result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE, handled below.
                        val builder = CropImage.activity(uri).setMaxZoom(1).setAspectRatio(1, 1).setRequestedSize(640, 640)
                        startActivityForResult(builder.getIntent(activity!!), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
                    }
                }
                // photo taken with the camera into photoPath
                2 -> {
                    // When no camera path was stored in this instance, the camera result is
                    // ignored.
                    if (!TextUtils.isEmpty(photoPath)) {
                        val fileUri = FileUtils2.getFileUri(photoPath!!)
                        if (fileUri != null) {
                            val builder = CropImage.activity(fileUri).setMaxZoom(1).setAspectRatio(1, 1).setRequestedSize(640, 640)
                            startActivityForResult(builder.getIntent(activity!!), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
                        }
                    }
                }
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    val result = CropImage.getActivityResult(data)
                    // Uses the path of the cropped file. An empty or missing path skips both the
                    // event and the upload.
                    val path = result.uri?.path
                    if (!TextUtils.isEmpty(path)) {
                        val event = AvatarUpdateEvent()
                        event.path = path
                        // Posting this also fires the AvatarUpdateEvent consumer from
                        // subscribeEvents, which reloads the child before the upload finishes. A
                        // successful upload reloads it again.
                        eventBus.post(event)
                        val bmp = BitmapFactory.decodeFile(path)
                        uploadAvatar(bmp)
                    }
                }
                // This code only reloads the child and does nothing else.
                4097 -> profileFragment.loadData(false)
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imb_friends -> {
                activity?.let { activity ->
                    UrlRouter.openUrl(activity, DeepLinks.findFriend())
                }
            }
            R.id.imb_settings -> {
                // The marker is hidden on the first settings tap while it is visible, and
                // setClickIncomeSetting(true) records that tap.
                if (markerImage?.visibility == View.VISIBLE) {
                    markerImage?.visibility = View.GONE
                    commonInstance.setClickIncomeSetting(true)
                }
                val intent = Intent(activity, SettingsActivity::class.java)
                startActivity(intent)
            }
            R.id.img_avatar -> {
                // img_avatar is not bound in onViewCreated and arrives through the listener set on
                // the child. If the permission is granted, the cover dialog opens. If it is denied
                // with no rationale to show, app settings open with 0. A plain denial does
                // nothing.
                activity?.let { RxPermissions(it) }
                        ?.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                        ?.subscribe { permission ->
                            if (permission.granted) {
                                showCoverDialog()
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                PermissionUtils.openPermissionSettings(activity, 0)
                            }
                        }
            }
            R.id.imb_check_in -> {
                ActivityJumpUtil.openCheckIn(context)
                // The dot is hidden locally right away, without waiting for observeDotState.
                checkInDot?.visibility = View.GONE
            }
        }
    }

    private fun subscribeEvents() {
        // One shared consumer ignores the payload, so each of the six event types below simply
        // reloads the child with false.
        val consumer = Consumer<Any?> { profileFragment.loadData(false) }
        // Subscribed in onCreate and tracked through addDisposable, so these reloads can arrive
        // while no view exists.
        addDisposable(eventBus.observe(ProfileUpdateEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
        addDisposable(eventBus.observe(EmptyPlaceholder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
        addDisposable(eventBus.observe(AvatarUpdateEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
        addDisposable(eventBus.observe(NobleInfo::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
        addDisposable(eventBus.observe(ProfilePlaceholder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
        addDisposable(eventBus.observe(PostTweetEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
    }

    /**
     * Only the take-photo and album choices act. Cancel, remove and reset are no-ops.
     */
    private fun showCoverDialog() {
        ChangeCoverDialog(activity, ResourceUtils.getString(R.string.recording_publish_change_cover),
                object : ChangeCoverDialog.ChangeCoverListener {
                    override fun onTakePhoto() {
                        // The returned path is stored so that the request code 2 branch can find
                        // the photo.
                        photoPath = PhotoPickerUtil.launchCameraFromFragment(this@ProfileFragment)
                    }

                    override fun onChooseFromAlbum() {
                        PhotoPickerUtil.openAlbumFromFragment(this@ProfileFragment)
                    }

                    override fun onCancel() {}
                    override fun onRemove() {}
                    override fun onReset() {}
                })
    }

    private fun uploadAvatar(bitmap: Bitmap) {
        // The bitmap is encoded as base64 and labelled image/jpeg with type "profile".
        val avatar = BitmapUtils.bitmapToBase64(bitmap)
        val upLoadImage = ImageUploadBean(imageBase64 = avatar, imageSubType = "image/jpeg", imageType = "profile")
        apiService.uploadUserImageWithCallback(userId.orEmpty(), upLoadImage, object : ApiCallback2<ApiResponse>() {
            override fun onSuccess(noBodyEntity: ApiResponse) {
                profileFragment.loadData(false)
            }

            override fun onFailure(errorMsg: String) {
                // A failed upload is only logged under logTag, and the user sees no message.
                LogUtils2.verbose(logTag, "onFailure:$errorMsg")
            }
        })
    }

    private fun checkEmailVerification() {
        // The dialog shows only when there is a current user whose email is unverified and the
        // helper is enabled. The email!! below assumes such a user has an email.
        if (UserManager2.getCurrentUser() != null && !UserManager2.getCurrentUser()!!.isEmailVerify && VerifyEmailHelper.isEnabled()) {
            VerifyEmailHelper.setSource(VerifyEmailHelper.getSourceProfile())
            VerifyEmailHelper.showVerifyDialog(activity!!, UserManager2.getCurrentUser()?.email!!)
            // A show event is logged with this page every time the dialog is shown.
            EventLogger.getInstance().trackShow(getPage(), VerifyEmailHelper.getSourceEmailCheck(), null, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * The tag, the page name and the source all share the value "profile".
         */
        private const val TAG = "profile"

        private const val PAGE = "profile"

        private const val SOURCE = "profile"
    }
}
