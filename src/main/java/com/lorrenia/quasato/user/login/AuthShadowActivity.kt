/*
 * onCreate reads connectType from the intent and starts the matching flow. The Facebook and Google
 * helpers report back through listeners, and AccountKit reports through onActivityResult. Every
 * outcome ends in one of two finishWith overloads: one for success, carrying a Parcelable model,
 * and one carrying only a result code. connectType is the state they all share: it is set in
 * onCreate, dispatched on in onActivityResult, and copied into every result intent.
 */
package com.lorrenia.quasato.user.login

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.app.AppCompatActivity
import com.facebook.accountkit.AccountKitLoginResult
import com.facebook.accountkit.ui.LoginType
import com.google.android.gms.common.api.GoogleApiClient
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.model.ThirdPartyModel
import com.lorrenia.quasato.user.social.FacebookLoginHelper
import com.lorrenia.quasato.user.social.GoogleLoginHelper

/**
 * A screen without a view of its own that runs one third-party sign-in (Facebook, Google, or the
 * AccountKit phone or e-mail check) for BaseLoginActivity, and finishes with the account under
 * "key_connect_data" and the type under "key_connect_type". A cancel finishes with
 * AuthResultType.CANCELLED, an error with FAILED; the AccountKit footer results (205003, 205004)
 * are passed on as they come.
 */
class AuthShadowActivity : AppCompatActivity() {

    /**
     * These are the values the caller puts under "key_connect_type". Any other value, including
     * the default -1, makes onCreate finish with FAILED at once.
     */
    object ConnectType {
        const val FACEBOOK = 1
        const val GOOGLE = 2
        const val PHONE = 3
        const val EMAIL_REGISTER = 4
    }

    /**
     * CANCELLED reuses RESULT_CANCELED (0), the same code an activity finished without a result
     * reports. FAILED is 2, which is distinct from both RESULT_OK (-1) and RESULT_CANCELED.
     */
    object AuthResultType {
        const val CANCELLED = RESULT_CANCELED
        const val FAILED = 2
    }

    /**
     * It is read again on every onCreate, before the savedInstanceState check, so a recreated
     * screen still knows which flow's result to expect.
     */
    private var connectType = -1
    /**
     * The helpers are lazy, so each one is built only when its flow first uses it, either in
     * onCreate or in onActivityResult.
     */
    private val facebookHelper by lazy { FacebookLoginHelper() }
    private val googleHelper by lazy { GoogleLoginHelper() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        connectType = intent.getIntExtra("key_connect_type", -1)
        // A recreated screen is already waiting for the sign-in it started.
        if (savedInstanceState != null) return
        // This flag matters only for the phone and e-mail flows, where it is passed on to
        // UserHelper.startAccountKit.
        val custom = intent.getBooleanExtra("key_accountkit_custom", false)
        when (connectType) {
            ConnectType.FACEBOOK -> facebookHelper.login(this, object : FacebookLoginHelper.FacebookLoginListener {
                override fun onSuccess(model: ThirdPartyModel.FacebookModel) = finishWith(model)
                override fun onCancel() = finishWith(AuthResultType.CANCELLED)
                override fun onError() = finishWith(AuthResultType.FAILED)
            })
            ConnectType.GOOGLE -> {
                // A failure to connect the Google client ends the screen with FAILED; the sign-in
                // answer itself arrives in onActivityResult.
                googleHelper.connect(this, GoogleApiClient.OnConnectionFailedListener { finishWith(AuthResultType.FAILED) })
                googleHelper.signIn(this)
            }
            // AccountKit answers in onActivityResult under REQUEST_ACCOUNT_KIT.
            ConnectType.PHONE -> UserHelper.startAccountKit(this, REQUEST_ACCOUNT_KIT, custom, LoginType.PHONE)
            ConnectType.EMAIL_REGISTER -> UserHelper.startAccountKit(this, REQUEST_ACCOUNT_KIT, custom, LoginType.EMAIL)
            else -> finishWith(AuthResultType.FAILED)
        }
    }

    /**
     * The method dispatches on connectType, not on requestCode. The Facebook and Google helpers
     * therefore receive every result, and only the AccountKit branch checks the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (connectType) {
            ConnectType.FACEBOOK -> facebookHelper.handleActivityResult(requestCode, resultCode, data)
            ConnectType.GOOGLE -> {
                // A Google result without a data intent is treated as a cancel.
                if (data == null) {
                    finishWith(AuthResultType.CANCELLED)
                    return
                }
                googleHelper.handleSignInResult(requestCode, data, object : GoogleLoginHelper.GoogleLoginListener {
                    override fun onSuccess(model: ThirdPartyModel.GoogleModel) = finishWith(model)
                    // The helper's error code becomes the activity's result code unchanged.
                    override fun onError(code: Int) = finishWith(code)
                })
            }
            ConnectType.PHONE, ConnectType.EMAIL_REGISTER -> {
                if (requestCode != REQUEST_ACCOUNT_KIT) return
                // This check runs before the login result is read, so a footer switch is never
                // turned into CANCELLED by the missing-result branch below.
                if (resultCode == 205003 || resultCode == 205004) {
                    finishWith(resultCode)
                    return
                }
                // A missing data intent or a missing extra both yield null here.
                val result = data?.getParcelableExtra<AccountKitLoginResult>(AccountKitLoginResult.RESULT_KEY)
                // Cancel is checked before error, so a cancelled result counts as CANCELLED even
                // if it has an error. On success, the access token is used, and the authorization
                // code is used only when no token came back.
                when {
                    result == null || result.wasCancelled() -> finishWith(AuthResultType.CANCELLED)
                    result.error != null -> finishWith(AuthResultType.FAILED)
                    else -> finishWith(ThirdPartyModel.AccountKitModel(result.accessToken?.token ?: result.authorizationCode))
                }
            }
        }
    }

    /**
     * On success, the result is RESULT_OK, and the intent carries the connect type together with
     * the account model.
     */
    private fun finishWith(model: Parcelable) {
        setResult(RESULT_OK, Intent().putExtra("key_connect_type", connectType).putExtra("key_connect_data", model))
        finish()
    }

    /**
     * On a cancel, a failure or a passed-on code, that code is the result code and the intent
     * holds only the connect type.
     */
    private fun finishWith(resultCode: Int) {
        setResult(resultCode, Intent().putExtra("key_connect_type", connectType))
        finish()
    }

    companion object {
        /**
         * This request code starts AccountKit; in the phone and e-mail flows, results with any
         * other code are ignored.
         */
        private const val REQUEST_ACCOUNT_KIT = 10001
    }
}
