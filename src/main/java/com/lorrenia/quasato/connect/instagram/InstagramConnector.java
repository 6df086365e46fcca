/*
 * Runs Instagram sign-in inside an InstagramDialog and passes the resulting access token to the
 * connect listener. connect builds an authorization address from the configured client id and a
 * fixed redirect address and gives both to the dialog. The dialog's callback becomes an
 * InstagramConnectModel on success or an onFailure call on cancel or error. One instance is
 * created lazily and shared.
 */
package com.lorrenia.quasato.connect.instagram;

import android.content.Context;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.connect.base.BaseConnector;
import com.lorrenia.quasato.user.connect.bean.InstagramConnectModel;

/**
 * Instagram account connector
 *
 */
public class InstagramConnector extends BaseConnector<InstagramConnectModel> {

    private static InstagramConnector instance;

    /**
     * Creates the instance on the first call; the second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static InstagramConnector getInstance() {
        if (instance == null) {
            synchronized (InstagramConnector.class) {
                if (null == instance) {
                    instance = new InstagramConnector();
                }
            }
        }
        return instance;
    }

    public void connect(Context context) {
        // Fills the authorization endpoint, client id and redirect address into a single query
        // string that requests the follower_list scope and a code response.
        String authUrl = String.format("%sclient_id=%s&redirect_uri=%s&response_type=code&scope=follower_list",
                "https://instagram.com/oauth/authorize/?", com.lorrenia.config.AppConfig.INSTANCE.getInstagramClientId(),
                "http://www.redirect.example") ;
        InstagramDialog dialog = new InstagramDialog(context, authUrl, "http://www.redirect.example", new InstagramDialog.InstagramDialogCallback() {
            @Override
            public void onSuccess(String accessToken) {
                // Stored in the inherited model field, which is replaced on each successful
                // sign-in.
                model = new InstagramConnectModel();
                model.token = accessToken;
                if (null != mListener) {
                    mListener.onSuccess(model);
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error both end in onFailure. With no listener set, they are dropped
                // without even the log line.
                if (null != mListener) {
                    LogUtils.info("User cancelled the connection with Instagram");
                    mListener.onFailure();
                }
            }

            @Override
            public void onError(String error) {
                if (null != mListener) {
                    LogUtils.error(String.format("Instagram connect error: %s", error));
                    mListener.onFailure();
                }
            }
        });

        dialog.show();
    }
}
