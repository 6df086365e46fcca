package com.lorrenia.quasato.connect.subscriber;

import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.quasato.connect.base.BaseInviter;
import com.lorrenia.quasato.user.connect.bean.InviteDataModel;
import com.lorrenia.quasato.user.connect.bean.InviteUserModel;

/**
 * Hands one page of people to invite to the inviter's listener: the page on success, the error code
 * on failure (10500 for a network failure, as the inviters report it).
 */
public class InviteDataSubscriber<T extends InviteUserModel> extends ApiSubscriber<InviteDataModel<T>> {

    private final BaseInviter.InviteListener listener;

    public InviteDataSubscriber(BaseInviter.InviteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(InviteDataModel<T> model) {
        if (listener != null) {
            listener.onInviteSuccess(model);
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onApiError(int code, String errorMsg) {
        if (listener != null) {
            listener.onInviteError(code);
        }
    }

    @Override
    public void onNetworkError() {
        if (listener != null) {
            listener.onInviteError(10500);
        }
    }
}
