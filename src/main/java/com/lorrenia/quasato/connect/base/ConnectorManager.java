/*
 * Routes a connect request to the connector singleton for the chosen account type. It first gives
 * that connector this manager's listener, so the outcome of the attempt reaches the caller.
 * Results of activities the connectors start come back through onActivityResult. That method
 * forwards every result to the Facebook, Twitter and Contacts connectors without checking which
 * one started it.
 */
package com.lorrenia.quasato.connect.base;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.lorrenia.quasato.connect.contacts.ContactsConnector;
import com.lorrenia.quasato.connect.facebook.FacebookConnector;
import com.lorrenia.quasato.connect.instagram.InstagramConnector;
import com.lorrenia.quasato.connect.twitter.TwitterConnector;
import com.lorrenia.quasato.user.connect.ThirdPartyConstant.TYPE_ACCOUNT;

/**
 * Starts the connect (login) flow of an account type with its connector, which reports to the
 * listener, and hands activity results back to the connectors.
 */
public class ConnectorManager {

    private final BaseConnector.ConnectListener listener;

    public ConnectorManager(BaseConnector.ConnectListener listener) {
        this.listener = listener;
    }

    public void connect(TYPE_ACCOUNT type, AppCompatActivity activity) {
        // A null type does nothing: no connector is started and the listener is not called.
        if (type == null) {
            return;
        }
        switch (type) {
            // The listener is set before login or connect so that the result of this attempt is
            // reported to this manager's listener.
            case TYPE_FACEBOOK:
                FacebookConnector.getInstance().setListener(listener);
                FacebookConnector.getInstance().login(activity);
                break;
            case TYPE_TWITTER:
                TwitterConnector.getInstance().setListener(listener);
                TwitterConnector.getInstance().connect(activity);
                break;
            case TYPE_INSTAGRAM:
                InstagramConnector.getInstance().setListener(listener);
                InstagramConnector.getInstance().connect(activity);
                break;
            case TYPE_CONTACTS:
                ContactsConnector.getInstance().setListener(listener);
                ContactsConnector.getInstance().login(activity);
                break;
            default:
                // No connector for this type.
                listener.onFailure();
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookConnector.getInstance().onActivityResult(requestCode, resultCode, data);
        TwitterConnector.getInstance().onActivityResult(requestCode, resultCode, data);
        // The contacts connector's handler takes only the request code and the data, not the
        // result code.
        ContactsConnector.getInstance().onActivityResult(requestCode, data);
    }
}
