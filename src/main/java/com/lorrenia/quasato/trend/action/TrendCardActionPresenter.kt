/*
 * Reacts to permission and onboarding guide cards in the trend feed. Every tap is logged and then
 * dispatched on the card type string: location permission with a location upload, app settings,
 * contact or Facebook friend lists, email verification, or a one-time invite dialog. Unknown types
 * are only logged. Dismissing a card updates the stored GPS guide counters for the location card
 * and then hands the model to closeCallback. rxPermissions, locationRequested and inviteDialog
 * keep state across taps for the life of the presenter.
 */
package com.lorrenia.quasato.trend.action

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.facebook.accountkit.ui.LoginType
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.common.LocationUploader
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.adapter4.GuideBinder.GuideListener
import com.lorrenia.quasato.trend.bean.GuideModel
import com.lorrenia.quasato.trend.decor.InviteShareClickListener
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.connect.ThirdPartyConstant
import com.lorrenia.quasato.user.UserSettings
import com.lorrenia.quasato.user.verify.VerifyEmailHelper
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.view.FollowDialog

class TrendCardActionPresenter(private var pageName: String?, private var sourceName: String?, private var closeCallback: ResultCallback2? = null, private var  permissionCallback:PermissionListener? = null): GuideListener {
    /**
     * Built from the first Activity that taps the location card, and reused for later taps.
     */
    private var rxPermissions: RxPermissions? = null
    /**
     * Set by startLocation and cleared by the upload callback, so only one location request runs
     * at a time on that path.
     */
    private var locationRequested: Boolean = false
    /**
     * Never cleared in this class, so the invite dialog is built and shown at most once per
     * presenter.
     */
    private var inviteDialog: FollowDialog? = null

    /**
     * Built on first use with the application instance, not the tapping Activity.
     */
    private val mLocationUploader: LocationUploader by lazy {
        LocationUploader(App.INSTANCE)
    }

    override fun onGuideCardClick(ctx: Context, adapterPosition: Int, cardType: String?) {
        // Logging happens before dispatch, so unknown card types are still recorded.
        TrendLogger.logAuthorityGuide(adapterPosition, cardType, pageName, sourceName)
        when (cardType) {
            "gps_auth" -> {
                // Taps from a non-Activity context do nothing for this card beyond the log.
                if (ctx is Activity) {
                    if (rxPermissions == null) {
                        rxPermissions = RxPermissions(ctx)
                    }
                    requestGpsPermission(ctx)
                }
            }
            "push_auth" -> {
                DeviceUtils.openAppSettings(ctx)
            }
            "contact_friend_auth" -> {
                ActivityJumpUtil.openThirdPartyFriends(ctx, ThirdPartyConstant.TYPE_ACCOUNT.TYPE_CONTACTS)
            }
            "email_auth" -> {
                // Stays empty when there is no current user; a null user email becomes "" at the
                // call below.
                var email: String? = ""
                UserManager2.getCurrentUser()?.apply {
                    email = this.email
                }
                VerifyEmailHelper.onVerifyStart()
                if (ctx is Activity) {
                    // onVerifyStart runs for any context, but the email login only starts from an
                    // Activity, with request code 105.
                    UserManager.startAccountKitWithEmail(ctx, 105, true, LoginType.EMAIL, email ?: "")
                }
            }
            "invite_friends" -> {
                // A second tap while a dialog exists, or from a non-Activity context, is ignored.
                if (inviteDialog == null && ctx is Activity) {
                        // The listener is made at the tap, once inviteDialog is set, so it can close the dialog.
                        inviteDialog = FollowDialog(ctx, View.OnClickListener { InviteShareClickListener(ctx, inviteDialog).onClick(it) })
                        // Anchored to the first child of the content view at the bottom centre;
                        // the safe cast lets the anchor be null.
                        inviteDialog?.showAtLocation((ctx.findViewById(android.R.id.content) as? ViewGroup)?.getChildAt(0), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                }

            }
            "fb_friend_auth" -> {
                ActivityJumpUtil.openThirdPartyFriends(ctx, ThirdPartyConstant.TYPE_ACCOUNT.TYPE_FACEBOOK)
            }
        }
    }

    override fun onGuideDismiss(model: GuideModel) {
        // Only the location card is counted. For example, a stored count of 2 becomes 3, and the
        // dismissal time is saved as well.
        if (model.guideCard?.guideCardType == "gps_auth") {
            val count = UserSettings.gpsGuideCount
            UserSettings.setGpsGuideCount(count + 1)
            UserSettings.setGpsLastShowTime(System.currentTimeMillis())
        }
        // Called for every dismissed card type, with the GuideModel passed as Any.
        closeCallback?.onResult(model)
    }

    override fun onGuideCardExposed(adapterPosition: Int, cardType: String?) {
        TrendLogger.postAuthorityGuideLog(adapterPosition, cardType, pageName, sourceName)
    }

    private fun requestGpsPermission(activity: Activity) {
        // The callback is replaced on each tap. After an upload it clears the in-flight flag and
        // releases the uploader.
        mLocationUploader.setCallback(object : LocationUploader.LocationCallback {
            override fun onLocationUploaded() {
                locationRequested = false
                stopLocation()
            }
        })

        // If access is already granted, the upload starts at once; otherwise a permission request
        // is made.
        if (rxPermissions?.isGranted(Manifest.permission.ACCESS_FINE_LOCATION).isTrue()) {
            startLocation()
        } else {
            observePermissionResult(activity)
        }
    }

    private fun observePermissionResult(activity: Activity) {
        // Each result arrives on its own. A grant calls requestLocation directly, without the
        // locationRequested flag. A deny with rationale is only logged. A permanent deny opens the
        // settings screen with request code 666.
        rxPermissions?.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                ?.subscribe { permission ->
                    if (permission.granted) {
                        // 请求GPS权限成功后上传GPS位置
                        mLocationUploader.requestLocation()
                        // This is the only place the listener is told, so the already-granted path
                        // never calls it.
                        permissionCallback?.onPermissionGranted()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                       LogUtils.error( "shouldShowRequestPermissionRationale")
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        PermissionUtils.openPermissionSettings(activity, 666)
                    }
                }
    }

    private fun startLocation() {
        // Ignores repeated taps while an earlier request is still pending.
        if (!locationRequested) {
            locationRequested = true
            mLocationUploader.requestLocation()
        }
    }

    private fun stopLocation() {
        // The callback is removed before release.
        mLocationUploader.setCallback(null)
        mLocationUploader.release()
    }

    /**
     * Receives the dismissed guide model from onGuideDismiss.
     */
    interface ResultCallback2 {
        fun onResult(result: Any)
    }

    /**
     * Fired only after a grant from the runtime permission dialog.
     */
    interface  PermissionListener{
        fun onPermissionGranted()
    }
}
