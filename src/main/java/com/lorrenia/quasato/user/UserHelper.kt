/*
 * Collects the account, VIP promotion, AccountKit sign-in, follow, block and type-change
 * operations as static calls on a companion object, and most of them return RxJava Observables
 * wrapped with CacheTransformers network schedulers. Login, register and anonymous login share one
 * path: optionally get a device attestation pair and copy it onto the request model, call the API,
 * store the returned credentials in UserPrefs with saveAuth, then fetch the full UserModel. That
 * fetch, getUserInfo, also makes the fetched user the current user in UserManager2. Follow, block
 * and type-change calls post an EventBus event only when the server emits a result. The AccountKit
 * helpers initialize the SDK first if needed, then start its activity for a result.
 */
package com.lorrenia.quasato.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.facebook.accountkit.AccountKit
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.google.android.gms.common.util.Hex
import com.milelin.antispam.DeviceVerifier
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.DeviceIdUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.user.model.AnonymousConfig
import com.lorrenia.quasato.user.model.AnonymousLoginModel
import com.lorrenia.quasato.user.model.BlockEvent
import com.lorrenia.quasato.user.model.BlockUserModel
import com.lorrenia.quasato.user.model.FollowModel
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginRespResult
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.NvInfo
import com.lorrenia.quasato.user.model.NvTypeChangedEvent
import com.lorrenia.quasato.user.model.RegisterModel
import com.lorrenia.quasato.user.model.UserFollowState
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.network.HttpClient
import com.lorrenia.quasato.user.view.AccountKitAdvancedUIManager
import com.lorrenia.quasato.user.vip.VipPromotion
import com.lorrenia.quasato.user.vip.VipPromotionDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state of its own; every operation is in the companion object UserActions, which reads
 * and writes the shared state in UserManager2 and UserPrefs.
 */
class UserHelper {

    companion object UserActions {
        // region Account
        fun handleLoginResult(model: LoginResultModel, accountType: Int): Boolean {
            return model.user?.takeIf { !it.userID.isNullOrEmpty() }?.let {
                UserManager2.setCurrentUser(it)
                UserPrefs.accountType = accountType

                // The IM token is overwritten only when the response carries one, so a previously
                // stored token survives a response without it.
                if (it.imToken != null) UserPrefs.imToken = it.imToken!!

                UserManager2.postLoginEvent()

                return true
            } ?: return false
        }

        /**
         * Emits a LoginResultModel holding the freshly fetched user. Credentials from the login
         * response are stored by saveAuth before the user fetch is subscribed, because both run in
         * the same flatMap in that order.
         */
        fun login(loginModel: LoginModel): Observable<LoginResultModel> {

            if (UserManager2.isLoggedOut() && UserManager2.isAnonymous()) { // 此时还是匿名用户而且已登出，锁定上一次的deviceId
                loginModel.anonDeviceId = DeviceIdUtils.getDeviceId()
            }
            // requestAttestation may return null, and then the request goes out without _qm2k and
            // _qm2v. A null device id is passed as an empty string.
            val request = DeviceVerifier.requestAttestation(App.INSTANCE, DeviceIdUtils.getDeviceId() ?: "")
            if (request != null) {
                // For each attestation pair, the first element is bytes written as uppercase hex
                // into _qm2k and the second is copied to _qm2v. Only then is the login call built,
                // so the fields are set before it is sent.
                return request.flatMap {
                    loginModel._qm2k = Hex.bytesToStringUppercase(it.first)
                    loginModel._qm2v = it.second
                    HttpClient.API.login(loginModel)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap { loginResult ->
                            saveAuth(loginResult)
                            fetchUserModel(loginResult)
                        }
                }
            } else {
                // Without attestation, the thread setup comes from the CacheTransformers network
                // schedulers applied at the end of the chain instead of an explicit subscribeOn.
                return HttpClient.API.login(loginModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { loginResult ->
                        saveAuth(loginResult)
                        fetchUserModel(loginResult)
                    }
                    .compose(CacheTransformers.applyNetworkSchedulers())
            }
        }

        /**
         * Follows the same steps as login but calls the register endpoint. It also copies the
         * device id onto the model when an anonymous user is logged out, so the registration is
         * tied to that device.
         */
        fun register(registerModel: RegisterModel): Observable<LoginResultModel> {
            if (UserManager2.isLoggedOut() && UserManager2.isAnonymous()) {
                registerModel.anonDeviceId = DeviceIdUtils.getDeviceId()
            }
            val request =
                DeviceVerifier.requestAttestation(App.INSTANCE, DeviceIdUtils.getDeviceId() ?: "")
            if (request != null) {
                return request.flatMap { pair ->
                    registerModel._qm2k = Hex.bytesToStringUppercase(pair.first)
                    registerModel._qm2v = pair.second
                    HttpClient.API.register(registerModel)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap { loginResult ->
                            saveAuth(loginResult)
                            fetchUserModel(loginResult)
                        }
                }
            } else {
                return HttpClient.API.register(registerModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { loginResult ->
                        saveAuth(loginResult)
                        fetchUserModel(loginResult)
                    }
                    .compose(CacheTransformers.applyNetworkSchedulers())
            }
        }

        /**
         * Builds an empty AnonymousLoginModel with no user input. Besides the credentials, it
         * stores the anonymous config. Success and failure of the anonymous call and of the
         * follow-up user fetch are logged and tracked as separate results, so analytics can tell
         * which step failed.
         */
        fun anonymousLogin(): Observable<LoginResultModel> {
            val anonymousLoginModel = AnonymousLoginModel()
            val request =
                DeviceVerifier.requestAttestation(App.INSTANCE, DeviceIdUtils.getDeviceId() ?: "")
            if (request != null) {
                return request.flatMap { pair ->
                    anonymousLoginModel._qm2k = Hex.bytesToStringUppercase(pair.first)
                    anonymousLoginModel._qm2v = pair.second
                    HttpClient.API.anonymousLogin(anonymousLoginModel)
                        .doOnNext {
                            Log.w("Login", "anonymousLogin success")
                            EventLogger.getInstance().trackAnonymousResult(true, "success")
                        }.doOnError {
                            Log.e("Login", "anonymousLogin ${it.localizedMessage}")
                            EventLogger.getInstance().trackAnonymousResult(
                                false,
                                "error: ${it.localizedMessage}"
                            )
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap { loginResult ->
                            saveAuth(loginResult)
                            // anonymousConfig may be null; saveAnonymousConfig then leaves the
                            // stored language-selector flag as it was.
                            val anonConfig = loginResult.anonymousConfig
                            saveAnonymousConfig(anonConfig)
                            fetchUserModel(loginResult)
                                .doOnNext {
                                    Log.w("Login", "getUserModel success")
                                    EventLogger.getInstance().trackGetUserResult(true, "success")
                                }.doOnError {
                                    Log.e("Login", "getUserModel ${it.localizedMessage}")
                                    EventLogger.getInstance().trackGetUserResult(
                                        false,
                                        "error: ${it.localizedMessage}"
                                    )
                                }
                        }
                }
            } else {
                return HttpClient.API.anonymousLogin(anonymousLoginModel)
                    .doOnNext {
                        Log.w("Login", "anonymousLogin success")
                        EventLogger.getInstance().trackAnonymousResult(true, "success")
                    }
                    .doOnError {
                        Log.e("Login", "anonymousLogin ${it.localizedMessage}")
                        EventLogger.getInstance()
                            .trackAnonymousResult(false, "error ${it.localizedMessage}")
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { loginResult ->
                        saveAuth(loginResult)
                        val anonConfig = loginResult.anonymousConfig
                        saveAnonymousConfig(anonConfig)
                        fetchUserModel(loginResult)
                            .doOnNext {
                                Log.w("Login", "getUserModel success")
                                EventLogger.getInstance().trackGetUserResult(true, "success")
                            }
                            .doOnError {
                                Log.e("Login", "getUserModel ${it.localizedMessage}")
                                EventLogger.getInstance()
                                    .trackGetUserResult(false, "error: ${it.localizedMessage}")
                            }
                    }
                    .compose(CacheTransformers.applyNetworkSchedulers())
            }
        }

        /**
         * Writes the user id, token and secret into UserPrefs. If userAuth or one of these fields
         * is null, the !! throws NullPointerException inside the caller's flatMap. RxJava turns
         * that into an error on the returned stream, so no user fetch happens. Fields written
         * before the null one stay written.
         */
        private fun saveAuth(loginResult: LoginRespResult) {
            UserPrefs.currentUserId = loginResult.userAuth?.userID!!
            UserPrefs.oauthToken = loginResult.userAuth?.oauthToken!!
            UserPrefs.oauthSecret = loginResult.userAuth?.oauthTokenSecret!!
        }

        private fun saveAnonymousConfig(anonymousConfig: AnonymousConfig?) {
            if (anonymousConfig != null) {
                // A config whose isShowLangSelector is null sets the flag to false rather than
                // keeping the old value.
                UserPrefs.isNeedShowLangSelector = anonymousConfig.isShowLangSelector ?: false
            }
        }

        /**
         * Wraps the fetched UserModel in a new LoginResultModel with only user set, the same type
         * that handleLoginResult accepts. The id comes from the login response, not from
         * UserPrefs.
         */
        private fun fetchUserModel(loginResult: LoginRespResult): Observable<LoginResultModel> {
            return getUserInfo(loginResult.userAuth?.userID)
                .map { userModel ->
                    LoginResultModel().apply {
                        user = userModel
                    }
                }
        }

        /**
         * A null or empty id fails at once with NullPointerException, and no request is made. On
         * success, doOnNext makes the user current before subscribers receive it. The braced
         * segments in the path are passed as literal text by this code.
         */
        fun getUserInfo(userID: String?): Observable<UserModel> {
            return if (userID.isNullOrEmpty()) {
                Observable.error(NullPointerException())
            } else {
                HttpClient.API.getUserInfo("/api/v17/android/{flavor}/{language}/phone/{density}/users/$userID")
                    .doOnNext { UserManager2.setCurrentUser(it) }
                    .compose(CacheTransformers.applyNetworkSchedulers())
            }
        }
        // endregion Account

        // region VIP
        fun handleVipInvite(intent: Intent, context: Context?) {
            // Only intents whose "from" extra equals "vip_invite" lead to a promotion. It is
            // requested with autoShow false, so the two-show limit is skipped and the stored count
            // is not raised.
            if (isVipInviteIntent(intent)) {
                showVipPromotion(context, false, intent.getStringExtra("vip_invite_user_id"))
            }
        }

        private fun isVipInviteIntent(intent: Intent): Boolean {
            return "vip_invite" == intent.getStringExtra("from")
        }

        private fun showVipPromotion(context: Context?, autoShow: Boolean, inviterId: String?) {
            val showCount = UserPrefs.userShowVipPromotionCount
            // With autoShow true, the promotion is fetched only while fewer than two have been
            // shown: a count of 1 proceeds and a count of 2 stops. With autoShow false, the check
            // is skipped.
            if (!autoShow || showCount < 2) {
                getVipPromotion(inviterId)
                    .subscribe(object : ApiSubscriber<VipPromotion>() {
                        override fun onSuccess(promotion: VipPromotion) {
                            // The response arrives later, so the context is checked again here. A
                            // non-Activity context or a finished Activity drops the promotion with
                            // no logging and no count change.
                            if (context is Activity && !context.isActivityFinished()) {
                                if (promotion.flag.isTrue()) { // show via actionUrl
                                    UrlRouter.openUrl(context, promotion.actionUrl)
                                } else { // show via local dialog
                                    val dialog = VipPromotionDialog(context, promotion)
                                    dialog.show()
                                }
                                // The shown event carries the current source name and the
                                // promotion's actionUrl, whichever display path was taken.
                                EventLogger.getInstance().logEvent("library", "show", "vip_share", StateManager.getInstance().sourceName, MapUtils.of("action_url", promotion.actionUrl))
                                if (autoShow) {
                                    // Saves the count read before the request plus one, e.g. 1
                                    // becomes 2, which blocks further automatic shows.
                                    UserPrefs.userShowVipPromotionCount = showCount + 1
                                }
                            }
                        }

                        // API errors, network errors and finish are all ignored, so a failed fetch
                        // shows nothing and reports nothing.
                        override fun onApiError(code: Int, message: String) {}

                        override fun onNetworkError() {
                        }

                        override fun onFinish() {
                        }
                    })
            }
        }

        private fun getVipPromotion(inviterId: String?): Observable<VipPromotion> {
            return HttpClient.API.getVipPromotion(inviterId)
                .compose(CacheTransformers.applyNetworkSchedulers())
        }
        // endregion VIP

        // region AccountKit
        fun startAccountKit(
            activity: Activity,
            code: Int,
            isBinding: Boolean,
            loginType: LoginType
        ) {
            // If the SDK is not initialized, the launch waits for the init callback; otherwise it
            // starts right away. isBinding is passed on as enableAdvancedUI.
            if (!AccountKit.isInitialized()) {
                AccountKit.initialize(App.INSTANCE, object : AccountKit.InitializeCallback {
                    override fun onInitialized() {
                        launchAccountKit(activity, code, isBinding, loginType)
                    }
                })
            } else {
                launchAccountKit(activity, code, isBinding, loginType)
            }
        }

        /**
         * Same as startAccountKit, but it passes an email to prefill, and isCustom becomes
         * enableAdvancedUI.
         */
        fun startAccountKitWithEmail(
            activity: Activity,
            code: Int,
            isCustom: Boolean,
            loginType: LoginType,
            initEmail: String
        ) {
            if (!AccountKit.isInitialized()) {
                AccountKit.initialize(App.INSTANCE, object : AccountKit.InitializeCallback {
                    override fun onInitialized() {
                        launchAccountKitWithEmail(activity, code, isCustom, loginType, initEmail)
                    }
                })
            } else {
                launchAccountKitWithEmail(activity, code, isCustom, loginType, initEmail)
            }
        }

        private fun launchAccountKit(
            activity: Activity,
            requestCode: Int,
            enableAdvancedUI: Boolean,
            loginType: LoginType
        ) {
            // The configuration always asks AccountKit for a TOKEN response type with the given
            // login type.
            val intent = Intent(activity, AccountKitActivity::class.java)
            val builder =
                AccountKitConfiguration.AccountKitConfigurationBuilder(loginType, AccountKitActivity.ResponseType.TOKEN)

            // enable advanced UI.
            if (enableAdvancedUI) {
                // The advanced UI manager gets null for its first three arguments and true as its
                // last; the email variant passes false there.
                builder.setUIManager(
                    AccountKitAdvancedUIManager(
                        null,
                        null,
                        null, loginType, true
                    )
                )
            }
            // The built configuration travels as an intent extra. The result comes back to the
            // activity's onActivityResult under requestCode.
            intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, builder.build())
            activity.startActivityForResult(intent, requestCode)
        }

        private fun launchAccountKitWithEmail(
            activity: Activity,
            requestCode: Int,
            enableAdvancedUI: Boolean,
            loginType: LoginType,
            initEmail: String
        ) {
            val intent = Intent(activity, AccountKitActivity::class.java)
            val builder =
                AccountKitConfiguration.AccountKitConfigurationBuilder(loginType, AccountKitActivity.ResponseType.TOKEN)

            // enable advanced UI.
            if (enableAdvancedUI) {
                builder.setUIManager(
                    AccountKitAdvancedUIManager(
                        null,
                        null,
                        null, loginType, false
                    )
                )
            }

            // An empty email leaves the email field without a prefill.
            if (!TextUtils.isEmpty(initEmail))
                builder.setInitialEmail(initEmail)
            intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, builder.build())
            activity.startActivityForResult(intent, requestCode)
        }
        // endregion AccountKit

        // region Follow
        fun postFollowEvent(tag: String, targetID: String, isFollow: Boolean) {
            // This only posts locally and makes no network call. Listeners get the same event type
            // that followUser and unfollowUser post after success.
            EventBus.getInstance().post(UserFollowState(targetID, isFollow, tag))
        }

        /**
         * Without a current user id, it fails with NullPointerException and makes no request. The
         * FollowModel carries the tag and the state manager's source name, or an empty string when
         * that is null. The follow event with true is posted only after the server emits a result.
         */
        fun followUser(tag: String, targetID: String): Observable<FollowResult> {
            val currentUserId = UserManager2.getCurrentUserId()
            return if (currentUserId != null) {
                HttpClient.API.followUser(
                    "/api/v17/android/{flavor}/{language}/phone/{density}/users/$currentUserId/followees/$targetID",
                    FollowModel(tag, StateManager.getInstance().sourceName ?: "")
                ).doOnNext { EventBus.getInstance().post(UserFollowState(targetID, true, tag)) }
                    .compose(CacheTransformers.applyNetworkSchedulers())
            } else {
                Observable.error(NullPointerException())
            }
        }

        /**
         * Mirrors followUser for the unfollow endpoint, which takes both ids directly instead of a
         * built path. It posts the same event type with false.
         */
        fun unfollowUser(tag: String, targetID: String): Observable<ApiResponse> {
            val currentUserId = UserManager2.getCurrentUserId()
            return if (currentUserId != null) {
                HttpClient.API.unfollowUser(currentUserId, targetID)
                    .doOnNext { EventBus.getInstance().post(UserFollowState(targetID, false, tag)) }
                    .compose(CacheTransformers.applyNetworkSchedulers())
            } else {
                Observable.error(NullPointerException())
            }
        }
        // endregion Follow

        // region Block
        fun blockUser(tag: String, targetID: String?): Observable<ApiResponse> {
            // Block and unblock call the same endpoint and differ only in the BlockUserModel flag
            // and the event's boolean. A null target fails with NullPointerException before any
            // request.
            return if (targetID != null) {
                HttpClient.API.blockUser(targetID, BlockUserModel(true))
                    .doOnNext { EventBus.getInstance().post(BlockEvent(targetID, true, tag)) }
                    .compose(CacheTransformers.applyNetworkSchedulers())
            } else {
                Observable.error(NullPointerException())
            }
        }

        fun unblockUser(tag: String, targetID: String?): Observable<ApiResponse> {
            return if (targetID != null) {
                HttpClient.API.blockUser(targetID, BlockUserModel(false))
                    .doOnNext { EventBus.getInstance().post(BlockEvent(targetID, false, tag)) }
                    .compose(CacheTransformers.applyNetworkSchedulers())
            } else {
                Observable.error(NullPointerException())
            }
        }
        // endregion Block

        // region NvType
        fun updateNvType(isAdult: Boolean, source: Int): Observable<ApiResponse> {
            // isAdult maps to type 1, otherwise 2; that number is sent to the server, stored on
            // the cached user and broadcast.
            val nvType = if (isAdult) 1 else 2
            val nvInfo = NvInfo(nvType, source)
            // Here compose comes before doOnNext, so the local updates run after the scheduler
            // transformer, unlike the other calls, where doOnNext precedes it.
            return HttpClient.API.updateNvType(nvInfo)
                .compose(CacheTransformers.applyNetworkSchedulers())
                .doOnNext {
                    // The cached userModel is changed in place and assigned back, so UserPrefs
                    // stores the updated model. When no model is cached, only isNvUser and the
                    // event reflect the change.
                    UserPrefs.userModel?.apply {
                        this.nvType = nvType
                        UserPrefs.userModel = this
                    }
                    UserPrefs.isNvUser = isAdult
                    EventBus.getInstance().post(NvTypeChangedEvent(nvType))
                }
        }
        // endregion NvType
    }
}
