/*
 * Invites friends from the contacts source. invite fetches invite candidates through ApiClient,
 * and inviteByUrl fetches them from a given URL; each wraps the inherited listener in a new
 * InviteDataSubscriber and registers its Disposable so unsubscribe can cancel it. inviteBySms
 * opens the device's messaging app addressed to the chosen numbers, with the invitation text
 * already filled in.
 */
package com.lorrenia.quasato.connect.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.connect.base.BaseInviter;
import com.lorrenia.quasato.connect.subscriber.InviteDataSubscriber;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.connect.bean.ContactsInviteModel;

import java.util.List;

public class ContactsInviter extends BaseInviter<ContactsInviteModel> {

    @Override
    public void invite(ApiClient apiClient) {
        InviteDataSubscriber<ContactsInviteModel> mInviteDataSubscriber = new InviteDataSubscriber<>(mListener);
        apiClient.getContactsInviteFriends(mInviteDataSubscriber);
        addSubscription(mInviteDataSubscriber.getDisposable());
    }

    @Override
    public void inviteByUrl(ApiClient apiClient, String url) {
        InviteDataSubscriber<ContactsInviteModel> mInviteDataSubscriber = new InviteDataSubscriber<>(mListener);
        apiClient.getMoreContactsInviteFriends(url, mInviteDataSubscriber);
        addSubscription(mInviteDataSubscriber.getDisposable());
    }

    @Override
    public void inviteBySms(ApiClient apiClient, Context context, List<String> users) {
        // Copies the list into an array in the same order for sendSms.
        String address[] = new String[users.size()];
        for (int i = 0; i < users.size(); i++) {
            address[i] = users.get(i);
        }
        ContactsInviter.sendSms(address, context);
    }

    /**
     * Joins the numbers with commas into one smsto: URI, so numbers A and B give smsto:A,B, and
     * puts the invitation text followed directly by the app link in the sms_body extra. At least
     * one number is needed, because the trailing comma is removed by deleting the last character.
     */
    private static void sendSms(String[] numbers, Context context) {
        StringBuilder address = new StringBuilder();
        // Uses an empty name when no user is signed in, and replaces a literal name in the
        // formatted text with the app_name resource.
        String shareContent = ResourceUtils.getStringFormatted(R.string.share_invite_friend_description, UserManager2.INSTANCE.getCurrentUser() != null ? UserManager2.INSTANCE.getCurrentUser().stageName : "").replace("QuasaTo", ResourceUtils.getString(R.string.app_name));
        String shareLink = AppConfig.INSTANCE.getAppLinkUrl();
        for (String strAddress : numbers) {
            address.append(strAddress).append(",");
        }

        address.deleteCharAt(address.length() - 1);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", shareContent + shareLink);
        intent.setData(Uri.parse("smsto:" + address.toString()));
        context.startActivity(intent);
    }
}
