/*
 * Wraps Google Sign-In through a GoogleApiClient and turns its result into a
 * ThirdPartyModel.GoogleModel. connect must run first to build the client with the requested
 * scopes, server auth code and ID token. signIn then launches the sign-in intent with request code
 * 10002. The host activity passes the result to handleSignInResult, which reports success,
 * cancellation or failure to a GoogleLoginListener.
 */
package com.lorrenia.quasato.user.social

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.lorrenia.quasato.user.login.AuthShadowActivity
import com.lorrenia.quasato.user.model.ThirdPartyModel

class GoogleLoginHelper {

    /**
     * Null until connect builds it; signIn throws if called before connect.
     */
    private var apiClient: GoogleApiClient? = null

    /**
     * Status code that handleSignInResult reports as a cancellation.
     */
    private val cancelCode = 12501

    fun signIn(context: AppCompatActivity) {
        if (apiClient!!.isConnected) Auth.GoogleSignInApi.signOut(apiClient)
        // Request code 10002 here must match the check in handleSignInResult.
        context.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(apiClient), 10002)
    }

    fun connect(context: AppCompatActivity, listener: GoogleApiClient.OnConnectionFailedListener) {
        // The client is built once; later calls keep the first activity and listener.
        if (apiClient == null) {
            val id = "YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com"
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode(id)
                .requestScopes(
                        Scope("https://www.googleapis.com/auth/contacts.readonly"),
                        Scope("https://www.googleapis.com/auth/plus.login"),
                        Scope("https://www.googleapis.com/auth/user.addresses.read"),
                        Scope("https://www.googleapis.com/auth/user.birthday.read"),
                        Scope("https://www.googleapis.com/auth/user.emails.read"),
                        Scope("https://www.googleapis.com/auth/user.phonenumbers.read"),
                        Scope("https://www.googleapis.com/auth/userinfo.email"),
                        Scope("https://www.googleapis.com/auth/userinfo.profile"))
                .requestIdToken(id)
                .requestEmail()
                .requestProfile()
                .build()

            // enableAutoManage ties the client's connection to the activity's lifecycle and
            // reports connection failures to the listener.
            apiClient = GoogleApiClient.Builder(context)
                .enableAutoManage(context, listener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()
        }
    }

    fun handleSignInResult(requestCode: Int, data: Intent?, listener: GoogleLoginListener) {
        // Other request codes and a null intent are ignored without calling the listener.
        if (requestCode == 10002) {
            if (data != null) {
                val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
                val account = result.signInAccount
                val resultCode = result.status.statusCode
                val mConnectModel = ThirdPartyModel.GoogleModel(account?.idToken, account?.serverAuthCode)
                // Success needs both the ID token and the server auth code. Otherwise status 12501
                // maps to CANCELLED and any other status to FAILED; for example, a missing account
                // with status 12501 reports CANCELLED.
                if (mConnectModel.token != null && mConnectModel.serviceAuthCode != null) {
                    apiClient?.run {
                        // Reconnects the client when it is neither connected nor connecting.
                        if (!isConnecting && !isConnected) {
                            connect()
                        }
                    }
                    listener.onSuccess(mConnectModel)
                } else if (resultCode == cancelCode) {
                    //cancel
                    listener.onError(AuthShadowActivity.AuthResultType.CANCELLED)
                } else {
                    listener.onError(AuthShadowActivity.AuthResultType.FAILED)
                }
            }
        }
    }

    interface GoogleLoginListener {
        fun onSuccess(model: ThirdPartyModel.GoogleModel)
        fun onError(code: Int)
    }
}
