/*
 * Base for login connectors: subclasses fill the protected model after a successful connection and
 * report it, or a failure, to the ConnectListener.
 */
package com.lorrenia.quasato.connect.base;

import com.lorrenia.quasato.user.connect.bean.BaseConnectModel;

public abstract class BaseConnector<T extends BaseConnectModel> {

    protected T model;
    protected ConnectListener mListener;

    public void setListener(ConnectListener listener) {
        this.mListener = listener;
    }

    public interface ConnectListener {
        <T extends BaseConnectModel> void onSuccess(T bean);

        void onFailure();
    }
}
