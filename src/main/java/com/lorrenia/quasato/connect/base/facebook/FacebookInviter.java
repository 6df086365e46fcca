package com.lorrenia.quasato.connect.base.facebook;

import android.app.Activity;
import android.content.Context;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.connect.base.BaseInviter;
import com.lorrenia.quasato.share.ShareHelper;
import com.lorrenia.quasato.user.connect.bean.InviteUserModel;

import java.util.List;

/**
 * Facebook friends come only as users already in the app, so there is no invite list to page
 * through: both list calls end invite paging at once. Inviting opens Facebook's app invite dialog
 * with the app's link.
 */
public class FacebookInviter extends BaseInviter<InviteUserModel> {

    @Override
    public void invite(ApiClient apiClient) {
        if (mListener != null) {
            mListener.onInviteSuccess(null);
        }
    }

    @Override
    public void inviteByUrl(ApiClient apiClient, String url) {
        invite(apiClient);
    }

    @Override
    public void inviteBySms(ApiClient apiClient, Context context, List<String> users) {
        if (context instanceof Activity) {
            ShareHelper.ShareActions.inviteFriends((Activity) context);
        }
        if (mListener != null) {
            mListener.onComplete();
        }
    }
}
