/*
 * Fetches Twitter friends who can be invited and sends invitations to chosen Twitter names,
 * reporting every outcome through the InviteListener held in mListener. List pages go through
 * InviteDataSubscriber, which receives that same listener. Each request's disposable is registered
 * with addSubscription so the presenter can cancel it.
 */
package com.lorrenia.quasato.connect.twitter;

import android.content.Context;

import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.connect.base.BaseInviter;
import com.lorrenia.quasato.connect.subscriber.InviteDataSubscriber;
import com.lorrenia.quasato.user.connect.bean.TwitterInviteModel;

import java.util.List;

/**
 * Twitter third party friends inviter
 *
 */
public class TwitterInviter extends BaseInviter<TwitterInviteModel> {

    @Override
    public void invite(ApiClient client) {
        InviteDataSubscriber<TwitterInviteModel> subscriber = new InviteDataSubscriber<>(mListener);
        client.getTwitterInviteFriends(subscriber);
        addSubscription(subscriber.getDisposable());
    }

    @Override
    public void inviteByUrl(ApiClient client, String loadMoreLink) {
        InviteDataSubscriber<TwitterInviteModel> subscriber = new InviteDataSubscriber<>(mListener);
        client.getMoreTwitterInviteFriends(loadMoreLink, subscriber);
        addSubscription(subscriber.getDisposable());
    }

    @Override
    public void inviteBySms(ApiClient client, Context context, List<String> twitterNames) {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                if (null != mListener) {
                    mListener.onComplete();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onApiError(final int errorCode, String responseBody) {
                if (null != mListener) {
                    // API errors pass the server's status code, so the presenter can pick out 400.
                    mListener.onInviteStatus(errorCode);
                }
            }

            @Override
            public void onNetworkError() {
                if (null != mListener) {
                    // Network failures use the fixed code 10500, which the presenter handles as
                    // the offline state.
                    mListener.onInviteStatus(10500);
                }
            }
        };
        client.sendTwitterInvite(twitterNames, subscriber);
        addSubscription(subscriber.getDisposable());
    }
}
