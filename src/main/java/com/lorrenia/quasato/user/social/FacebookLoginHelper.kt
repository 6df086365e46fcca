/*
 * Runs the Facebook SDK login and forwards its outcome to a FacebookLoginListener. login registers
 * a callback on the shared LoginManager through this helper's CallbackManager, clears any existing
 * session and starts the permission request. The host activity must pass its onActivityResult
 * calls to handleActivityResult so the CallbackManager can dispatch them to the callback.
 */
package com.lorrenia.quasato.user.social

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.model.ThirdPartyModel
import java.util.Arrays

class FacebookLoginHelper {

    /**
     * Created on first use and reused by every login call of this helper.
     */
    private val mCallbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }

    fun login(context: Activity, listener: FacebookLoginListener) {
        LoginManager.getInstance().registerCallback(mCallbackManager, FacebookLoginCallback(listener))
        // Make sure that there is no any information about facebook account.
        if (AccessToken.getCurrentAccessToken() != null) LoginManager.getInstance().logOut()
        // Spreads the permission array into a list for the SDK.
        LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList(*LoginTips.facebookPermissions))
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private class FacebookLoginCallback(private val listener: FacebookLoginListener) : FacebookCallback<LoginResult> {


        override fun onSuccess(loginResult: LoginResult) {
            // Only the access token string is passed on to the listener.
            val mConnectModel = ThirdPartyModel.FacebookModel(loginResult.accessToken.token)
            listener.onSuccess(mConnectModel)
        }

        /**
         * 用户主动取消授权
         */
        override fun onCancel() {
            LogUtils.info("User cancelled the connection with Facebook")
            listener.onCancel()
        }

        override fun onError(error: FacebookException) {
            // The exception is only logged; the listener receives no details.
            LogUtils.errorWithCause("Facebook connect error", error)
            listener.onError()
        }
    }

    interface FacebookLoginListener {
        fun onSuccess(model: ThirdPartyModel.FacebookModel)
        fun onCancel()
        fun onError()
    }

}
