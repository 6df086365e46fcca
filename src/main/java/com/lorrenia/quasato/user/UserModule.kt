/*
 * Registers the user module with the app. It answers case-insensitive route queries about login
 * state and content language, adds two API error middlewares, caches the last user's details on
 * every observed logout, and maps login and registration paths to their activities. A
 * login-required error from a signed-in user shows one logout dialog at a time;
 * LogoutErrorHandler's flag guards it until the dialog's button clears it. The forced-logout code
 * instead posts a task that opens the login dialog.
 */
package com.lorrenia.quasato.user

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.router.ModuleProvider
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiMiddleware
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.HandlerUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.quasato.user.login.EmailConfirmActivity
import com.lorrenia.quasato.user.login.EmailLoginActivity
import com.lorrenia.quasato.user.login.EmailRegisterActivity
import com.lorrenia.quasato.user.login.LoginDialogActivity
import com.lorrenia.quasato.user.login.LoginPageActivity
import com.lorrenia.quasato.user.model.LogoutEvent
import io.reactivex.functions.Consumer

class UserModule : ModuleProvider {

    override fun getName(): String = "user"
    /**
     * Error code that LogoutErrorHandler turns into the logout dialog.
     */
    val loginRequiredCode: Int = 600001

    /**
     * Error code that the second middleware answers by opening the login dialog.
     */
    val forcedLogoutCode: Int = 140010

    override fun route(uri: Uri, vararg params: Any?): Any? {
        // Both sides are lowercased, so "/getUserId" and "/GETUSERID" match alike. A URI with no
        // path throws here, and unknown paths return null.
        return when (uri.path!!.toLowerCase()) {
            "/islogin".toLowerCase() -> {
                return UserManager2.isLoggedIn()
            }
            "/getUserId".toLowerCase() -> {
                UserManager2.getCurrentUserId()
            }
            "/getContentLanguageCode".toLowerCase() -> {
                // Returns an empty code while UserPrefs.trendLangOpen is false, whatever code is
                // stored.
                if (UserPrefs.trendLangOpen) AppPreferences.contentLanguageCode else ""
            }
            "/getContentLanguage".toLowerCase() -> {
                UserPrefs.contentLanguage
            }
            "/setContentLanguageCode".toLowerCase() -> {
                // Needs a String as the first param, or the index or the cast throws; this route
                // returns Unit.
                AppPreferences.contentLanguageCode = params[0] as String
            }
            else -> {
                null
            }
        }
    }

    override fun onRegister() {
        com.quavarex.lego.Lego.addFactory(com.quavarex.lego.factory.UserModelFactory::class.java)
        ApiSubscriber.addMiddleware(LogoutErrorHandler())
        ApiSubscriber.addMiddleware(
            object : ApiMiddleware {
                override fun onApiError(errorCode: Int, errorMessage: String?): Boolean {
                    // Returns true only for the forced-logout code and leaves every other code
                    // unhandled here.
                    if (errorCode == forcedLogoutCode) {
                        HandlerUtils.post(ShowLoginTask)
                        return true
                    }
                    return false
                }
            }
        )

        // Each logout event emitted by UserManager2 is cached into AppPreferences by
        // LogoutEventConsumer.
        UserManager2.observeLogout().subscribe(LogoutEventConsumer)

        registerRoutes()
    }

    private fun registerRoutes() {
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/register/email", EmailRegisterActivity::class.java), false)
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/login/email", EmailLoginActivity::class.java), false)
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/login/confirm/email", EmailConfirmActivity::class.java), false)
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/login_dialog", LoginDialogActivity::class.java), false)
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/login_page", LoginPageActivity::class.java), false)
    }

    inner class LogoutErrorHandler : ApiMiddleware {
        // Set while the logout dialog is pending, so it is shown only once.
        private var handling = false

        override fun onApiError(errorCode: Int, errorMessage: String?): Boolean {
            // While a dialog is pending, further errors, including repeated login-required ones,
            // are not consumed.
            if (handling) return false
            // Only a signed-in user gets the dialog; a login-required error while already signed
            // out falls through.
            if (errorCode == loginRequiredCode && UserManager2.isLoggedIn()) {
                handling = true
                EventLogger.getInstance().logEvent(
                    StateManager.getInstance().topPageName, "api", "logout", StateManager.getInstance().sourceName,
                    MapUtils.of("code", errorCode, "message", errorMessage)
                )
                // With no top activity, or one that is not an AppCompatActivity, nothing is shown
                // and the flag is reset below.
                StateManager.getInstance().topActivity?.let {
                    if (it is AppCompatActivity) {
                        // The dialog is built on the main looper, and the flag stays set until its
                        // OK button calls setHandling(false).
                        Handler(Looper.getMainLooper()).post(LogoutDialogRunnable(this, it, errorMessage))
                        return true
                    }
                }
            }
            handling = false
            return false
        }

        fun setHandling(handling: Boolean) {
            this.handling = handling
        }
    }

    private object ShowLoginTask : Runnable {
        override fun run() {
            UserManager2.showLoginDialog(App.INSTANCE).subscribeQuietly()
        }
    }

    private object LogoutEventConsumer : Consumer<LogoutEvent> {
        override fun accept(logoutEvent: LogoutEvent) {
            cacheUserInfo(logoutEvent)
        }

        private fun cacheUserInfo(logoutEvent: LogoutEvent) {
            // Positional destructuring, so the order must match LogoutEvent's components: user,
            // token, secret, account type.
            val (user, token, secret, accountType) = logoutEvent
            // Null fields are stored as empty strings or 0, so none of these six preferences is
            // set to null.
            AppPreferences.latestUserId = user?.userID ?: ""
            AppPreferences.latestUsername = user?.stageName ?: ""
            AppPreferences.latestUserAvatar = user?.avatar ?: ""
            AppPreferences.latestAccountType = accountType ?: 0
            AppPreferences.latestAccessToken = token ?: ""
            AppPreferences.latestOauthTokenSecret = secret ?: ""
        }
    }
}
