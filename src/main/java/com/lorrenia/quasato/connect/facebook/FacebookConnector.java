/*
 * Connects a Facebook account through the Facebook login SDK. login registers a callback on this
 * connector's CallbackManager, logs out any current session and starts a read-permission login.
 * The hosting Activity must pass its result to onActivityResult, which hands it to the
 * CallbackManager so that the callback fires. On success the token and user id fill the inherited
 * model and are sent to the listener; cancellation and error both report onFailure.
 */
package com.lorrenia.quasato.connect.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.connect.base.BaseConnector;
import com.lorrenia.quasato.user.LoginTips;
import com.lorrenia.quasato.user.connect.bean.FacebookConnectModel;

import java.util.Arrays;

public class FacebookConnector extends BaseConnector<FacebookConnectModel> {

    private static FacebookConnector instance;
    private CallbackManager callbackManager;

    private FacebookConnector() {
        // A single CallbackManager lasts as long as the singleton, so the result of every login
        // goes through the same manager.
        callbackManager = CallbackManager.Factory.create();
    }

    public static FacebookConnector getInstance() {
        if (instance == null)
            synchronized (FacebookConnector.class) {
                if (instance == null)
                    instance = new FacebookConnector();
            }

        return instance;
    }

    // 打开Facebook登录
    public void login(Activity activity) {
        // The callback is registered on every call, before the login starts, so the result later
        // passed to onActivityResult has a callback to reach.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    public void handleLoginResult(final LoginResult loginResult) {
                        model = new FacebookConnectModel();
                        AccessToken accessToken = loginResult.getAccessToken();
                        model.token = accessToken.getToken();
                        model.userId = accessToken.getUserId();

                        if (mListener != null)
                            mListener.onSuccess(model);
                    }

                    @Override
                    public void onCancel() {
                        // A cancellation is logged and reported only when a listener is set.
                        if (mListener != null) {
                            LogUtils.info("User cancelled the connection with Facebook");
                            mListener.onFailure();
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (mListener != null) {
                            LogUtils.d(String.format("Facebook connect error: %s", exception.getMessage()));
                            mListener.onFailure();
                        }
                    }
                });

        // Logging out an existing token first means the login that follows does not reuse the
        // current session's token.
        if (AccessToken.getCurrentAccessToken() != null)
            LoginManager.getInstance().logOut();

        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(LoginTips.facebookPermissions));
    }

    /**
     * Passes on every result whatever its request code; the CallbackManager itself picks out the
     * results of the Facebook login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
