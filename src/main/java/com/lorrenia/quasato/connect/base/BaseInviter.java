/*
 * Base for friend-invite sources that fetch invite candidates through ApiClient and send
 * invitations through another app. Subclasses register the Disposable of each request with
 * addSubscription, which creates the CompositeDisposable on first use, and unsubscribe disposes
 * them all together. Results reach the InviteListener that was set with setListener.
 */
package com.lorrenia.quasato.connect.base;

import android.content.Context;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.user.connect.bean.InviteDataModel;
import com.lorrenia.quasato.user.connect.bean.InviteUserModel;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseInviter<T extends InviteUserModel> {

    protected InviteListener mListener;

    private CompositeDisposable subscriptions;


    public void setListener(InviteListener listener) {
        this.mListener = listener;
    }

    /**
     * The field is not reset after disposing, and a disposed CompositeDisposable disposes anything
     * added to it at once, so requests started after this call are cancelled immediately.
     */
    public void unsubscribe() {
        if (subscriptions != null && !subscriptions.isDisposed())
            subscriptions.dispose();
    }

    protected void addSubscription(Disposable subscription) {
        if (subscriptions == null)
            subscriptions = new CompositeDisposable();
        subscriptions.add(subscription);
    }

    public abstract void invite(ApiClient apiClient);

    public abstract void inviteByUrl(ApiClient apiClient, String url);

    public abstract void inviteBySms(ApiClient apiClient, Context context, List<String> users);

    public interface InviteListener {
        <T extends InviteUserModel> void onInviteSuccess(InviteDataModel<T> response);

        void onInviteStatus(int inviting);

        void onInviteError(int errorMsg);

        void onComplete();
    }
}
