/*
 * Signs the user in to Twitter through the Twitter SDK's TwitterAuthClient and passes the token,
 * secret and user id to the connect listener. connect starts authorization from an activity. The
 * hosting activity must then forward its onActivityResult here so the client can finish the flow,
 * which is why the client is kept in a field between the two calls. One instance is created lazily
 * and shared.
 */
package com.lorrenia.quasato.connect.twitter;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.connect.base.BaseConnector;
import com.lorrenia.quasato.user.connect.bean.TwitterConnectModel;

/**
 * Twitter account connector
 *
 */

public class TwitterConnector extends BaseConnector<TwitterConnectModel> {

    private static TwitterConnector instance;
    /**
     * Replaced on each connect; before the first connect it is null and onActivityResult ignores
     * every result.
     */
    private TwitterAuthClient twitterAuthClient;

    /**
     * Double-checked creation: the inner null check stops two threads that both passed the outer
     * check from each creating an instance.
     */
    public static TwitterConnector getInstance() {
        if (null == instance) {
            synchronized (TwitterConnector.class) {
                if (null == instance) {
                    instance = new TwitterConnector();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the connector.
     */
    private TwitterConnector() {}

    public void connect(final Activity activity) {
        twitterAuthClient = new TwitterAuthClient();
        twitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession twitterSession = result.data;

                // Token and secret come from the session's auth token and the id from the session
                // itself; all three are needed by the listener's upload.
                model = new TwitterConnectModel();
                model.token = twitterSession.getAuthToken().token;
                model.twitterId = twitterSession.getUserId();
                model.secret = twitterSession.getAuthToken().secret;

                if (null != mListener) {
                    mListener.onSuccess(model);
                }
            }

            @Override
            public void failure(TwitterException e) {
                if (null != mListener) {
                    // Failures are reported only when a listener is set, and the log line is
                    // skipped along with them.
                    LogUtils.error(String.format("Contacts connect error: %s", e.getMessage()));
                    mListener.onFailure();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != twitterAuthClient) {
            // Only results carrying the auth client's request code are forwarded, so other
            // activity results are left untouched.
            if (twitterAuthClient.getRequestCode() == requestCode) {
                twitterAuthClient.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
