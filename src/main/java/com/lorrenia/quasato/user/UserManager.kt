/*
 * Central access point for the signed-in user. State is kept in UserPrefs, network work is handed
 * to UserHelper, and changes are announced on the app-wide EventBus. The current user is read back
 * from UserPrefs on every access, so callers always see what was last stored. Sign-in state
 * depends only on whether a stored user id is non-empty, not on the stored model. The observe
 * methods let screens react to login, logout, follow and block events without holding a reference
 * to the code that posted them.
 */
package com.lorrenia.quasato.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import com.facebook.accountkit.ui.LoginType
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2 as Logger
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.user.loginstatus.LoginStatus
import com.lorrenia.quasato.user.loginstatus.LoginStatusProvider
import com.lorrenia.quasato.user.model.BlockEvent
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.model.FollowSuccessEvent
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.RegisterModel
import com.lorrenia.quasato.user.model.LogoutEvent
import com.lorrenia.quasato.user.model.UserFollowState
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

@SuppressLint("StaticFieldLeak")
object UserManager {

    /**
     * The application context, not an Activity, is held for the lifetime of this singleton.
     */
    val appContext: Context = App.INSTANCE

    var currentUser: UserModel?
        get() = UserPrefs.userModel
        set(user) {
            // Must run before the model is overwritten, because it compares the new level with the
            // one still stored. For example, a stored level of 3 and a new level of 5 set the
            // level-up dialog flag.
            checkLevelUpgrade(user)
            // A null user clears the id, which makes isLoggedIn return false.
            UserPrefs.currentUserId = user?.userID
            UserPrefs.userModel = user
            Logger.debug("UserManager -> setCurrentUser", "currentUser:" + user)
        }

    val currentUserId: String?
        get() = UserPrefs.currentUserId

    val currentStageName: String?
        get() = currentUser?.stageName

    val userStorage: UserPrefs
        get() = UserPrefs

    // The forms most callers write (UserManager2.getCurrentUserId(), .follow(...)); the JVM names
    // keep clear of the property getters above.
    @JvmName("currentUserOf") fun getCurrentUser(): UserModel? = currentUser
    @JvmName("setCurrentUserTo") fun setCurrentUser(user: UserModel?) { currentUser = user }
    @JvmName("currentUserIdOf") fun getCurrentUserId(): String? = currentUserId
    @JvmName("currentStageNameOf") fun getCurrentStageName(): String? = currentStageName
    fun getCurrentUserName(): String? = currentStageName
    fun getUserId(): String? = currentUserId
    val user: UserModel? get() = currentUser
    val instance: UserManager get() = this
    fun isOfficial(): Boolean = isVerifiedOfficial()
    fun isLoggedOut(): Boolean = !isLoggedIn()
    val isAnonymous: Boolean @JvmName("anonymousNow") get() = isAnonymous()
    fun follow(tag: String, targetID: String) = followUser(tag, targetID)
    fun unfollow(tag: String, targetID: String?) = unfollowUser(tag, targetID)
    fun unblockUser(tag: String, targetID: String?): Observable<ApiResponse> = UserHelper.unblockUser(tag, targetID)
    fun startAccountKitWithEmail(activity: Activity, code: Int, isCustom: Boolean, loginType: LoginType, initEmail: String) =
            UserHelper.startAccountKitWithEmail(activity, code, isCustom, loginType, initEmail)
    fun startAccountKitLogin(activity: Activity, code: Int, isBinding: Boolean, loginType: LoginType) =
            UserHelper.startAccountKit(activity, code, isBinding, loginType)

    /**
     * Unlike the currentUser setter, this stores the model without changing the id or checking for
     * a level-up.
     */
    fun saveUser(userModel: UserModel) {
        UserPrefs.userModel = userModel
    }

    /**
     * Returns false when either id is null or empty, so two empty ids never count as a match.
     */
    @JvmStatic
    fun isCurrentUser(userID: String?) =
            !currentUserId.isNullOrEmpty() && !userID.isNullOrEmpty() && currentUserId.equals(userID)

    fun isVip(): Boolean = currentUser?.isVip.isTrue()

    /**
     * A missing user, or a gender of 0 or below, counts as unset.
     */
    fun isGenderUnset(): Boolean = (currentUser?.gender ?: 0) <= 0

    /**
     * Only ever raises the level. With a stored level of 4, passing 2 changes nothing and passing
     * 6 stores 6. Does nothing when no user is stored.
     */
    fun updateUserLevel(userLevel: Int) {
        currentUser?.apply {
            if (this.userLevel < userLevel) {
                this.userLevel = userLevel
                UserPrefs.userModel = this
            }
        }
    }

    fun login(loginModel: LoginModel): Observable<LoginResultModel> = UserHelper.login(loginModel)

    fun register(registerModel: RegisterModel): Observable<LoginResultModel> = UserHelper.register(registerModel)

    fun saveLoginResult(user: LoginResultModel, accountType: Int): Boolean = UserHelper.handleLoginResult(user, accountType)

    /**
     * Only sets the dialog flag and never clears it. A missing stored user or a null newInfo
     * leaves the flag untouched.
     */
    fun checkLevelUpgrade(newInfo: UserModel?) {
        currentUser?.apply {
            if (newInfo != null) {
                LogUtils.error("local level : $userLevel new level : ${newInfo.userLevel}")
                if (this.userLevel < newInfo.userLevel) {
                    UserPrefs.userShowLevelUpDialog = true
                }
            }
        }
    }


    //Follow and followers===================================================
    fun setFollowState(tag: String, targetID: String, isFollow: Boolean) = UserHelper.postFollowEvent(tag, targetID, isFollow)

    fun followUser(tag: String, targetID: String): Observable<FollowResult> = UserHelper.followUser(tag, targetID)

    /**
     * A null target becomes an empty string before it reaches UserHelper.
     */
    fun unfollowUser(tag: String, targetID: String?): Observable<ApiResponse> = UserHelper.unfollowUser(tag, targetID.orEmpty())

    fun blockUser(tag: String, targetID: String?): Observable<ApiResponse> = UserHelper.blockUser(tag, targetID)

    fun updateAdultStatus(isAdult: Boolean, source: Int): Observable<ApiResponse> = UserHelper.updateNvType(isAdult, source)

    @JvmStatic
    fun showLoginDialog(context: Context?, interrupt: Boolean = false, tipText: String? = null): Observable<LoginStatus> =
            LoginStatusProvider(context).loginStatusObservable(interrupt, tipText)

    fun fetchUserInfo(): Observable<UserModel> = UserHelper.getUserInfo(currentUserId)


    /**
     * Captures the user and credentials before clearing the id, so the LogoutEvent still carries
     * them after the prefs are reloaded.
     */
    fun logout() {
        val user = currentUser
        val accountType = UserPrefs.accountType
        val accessToken = UserPrefs.oauthToken
        val tokenSecret = UserPrefs.oauthSecret
        // Emptying the id is what makes isLoggedIn return false from here on.
        UserPrefs.currentUserId = ""
        UserPrefs.reloadPrefs()
        EventBus.getDefault().post(LogoutEvent(user, accessToken, tokenSecret, accountType))
    }

    /**
     * Posts nothing when no id is stored.
     */
    fun postLoginEvent() {
        currentUserId?.also {
            EventBus.getDefault().post(LoginEvent(it))
        }
    }

    fun isLoggedIn(): Boolean = UserPrefs.currentUserId.isNullOrEmpty().not()

    /**
     * With no stored user, this returns false while isAnonymous returns true, so a missing user
     * counts as anonymous.
     */
    fun isNonAnonymous(): Boolean = currentUser?.anonymous == false

    fun isAnonymous(): Boolean = currentUser?.anonymous ?: true

    /**
     * This and isVerifiedOfficial each match one exact verifiedType value; any other value, or a
     * missing user, makes both false.
     */
    fun isVerified(): Boolean = currentUser?.verifiedInfo?.verifiedType == 1

    fun isVerifiedOfficial(): Boolean = currentUser?.verifiedInfo?.verifiedType == 3

    /**
     * Emits true at once when already signed in. Otherwise it signs in anonymously, saves the
     * result with account type 5, and emits whether a user came back. Errors are logged and
     * tracked, then still passed downstream, because doOnError does not consume them.
     */
    fun checkAnonymousLogin(interrupt: Boolean): Observable<Boolean> =
            if (!UserManager.isLoggedIn()) {
                UserHelper.anonymousLogin().map {
                    UserManager.saveLoginResult(it, 5)
                    it.user != null
                }.doOnError { exception ->
                    Log.e("Login", "anonymousLogin getUser error: $exception")
                    EventLogger.getInstance().trackAnonymousGetUserResult(false, "error: $exception ${exception.message}")
                }
            } else {
                Observable.just(true)
            }


    fun observeLogout(): Observable<LogoutEvent> = EventBus.getDefault().toObservable(LogoutEvent::class.java)

    fun observeLogin(): Observable<LoginEvent> = EventBus.getDefault().toObservable(LoginEvent::class.java)

    /**
     * Only this stream is moved to the main thread; the other observe methods add no observeOn.
     */
    fun observeMainThreadEvent(): Observable<UserFollowState> = EventBus.getDefault().toObservable(UserFollowState::class.java).observeOn(AndroidSchedulers.mainThread())

    fun observeBlockEvent(): Observable<BlockEvent> = EventBus.getDefault().toObservable(BlockEvent::class.java)

    fun observeFollowSuccess(): Observable<FollowSuccessEvent> = EventBus.getDefault().toObservable(FollowSuccessEvent::class.java)

}

/**
 * The names some callers give [UserManager] for showing the login dialog and saving a sign-in.
 */
typealias LoginHelper = UserManager
typealias LoginResultHandler = UserManager
