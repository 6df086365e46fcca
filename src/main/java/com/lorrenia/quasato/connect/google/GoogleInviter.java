/*
 * Invites friends from the Google source. invite and inviteByUrl fetch candidates through
 * ApiClient in the same way as the contacts inviter. inviteBySms here sends the invitation as an
 * email to the given addresses, through a chooser of email apps.
 */
package com.lorrenia.quasato.connect.google;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.connect.base.BaseInviter;
import com.lorrenia.quasato.connect.subscriber.InviteDataSubscriber;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.connect.bean.GoogleInviteModel;

import java.util.List;

public class GoogleInviter extends BaseInviter<GoogleInviteModel> {

    @Override
    public void invite(ApiClient apiClient) {
        InviteDataSubscriber<GoogleInviteModel> mInviteDataSubscriber = new InviteDataSubscriber<>(mListener);
        apiClient.getGoogleInviteFriends(mInviteDataSubscriber);
        addSubscription(mInviteDataSubscriber.getDisposable());
    }

    @Override
    public void inviteByUrl(ApiClient apiClient, String url) {
        InviteDataSubscriber<GoogleInviteModel> mInviteDataSubscriber = new InviteDataSubscriber<>(mListener);
        apiClient.getMoreGoogleInviteFriends(url, mInviteDataSubscriber);
        addSubscription(mInviteDataSubscriber.getDisposable());
    }

    @Override
    public void inviteBySms(ApiClient apiClient, Context context, List<String> users) {
        String shareEmailSubject = ResourceUtils.getString(R.string.share_work_email_subject);
        String shareEmailCall = ResourceUtils.getString(R.string.share_work_email_call);
        // The body is the invitation description formatted with the current user's stage name,
        // with a literal name replaced by the app_name resource; the app link is appended directly
        // after it.
        String shareContent = ResourceUtils.getStringFormatted(R.string.share_invite_friend_description, UserManager2.INSTANCE.getCurrentUser().stageName).replace("QuasaTo", ResourceUtils.getString(R.string.app_name));
        String shareLink =  AppConfig.INSTANCE.getAppLinkUrl();
        // The addresses are joined with commas here and split on commas again in sendEmail, so an
        // address that contains a comma would become two. At least one address is needed, because
        // the last character is deleted.
        StringBuilder emailAddress = new StringBuilder();
        for (String strAddress : users) {
            emailAddress.append(strAddress).append(",");
        }
        emailAddress.deleteCharAt(emailAddress.length() - 1);
        sendEmail(context, shareEmailSubject, shareEmailCall, shareContent + shareLink, emailAddress.toString());
    }

    /*
     * 发送邮件
    */
    private void sendEmail(Context context, String title, String call, String content, String emailAddress) {
        // Returns without sending when there is no context or no body text. An empty greeting
        // leaves the body as the content alone; otherwise the body is the greeting, a blank line,
        // then the content.
        if (context == null || TextUtils.isEmpty(content))
            return;

        String emailBody = TextUtils.isEmpty(call) ? content : call + "\n\n" + content;

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        intent.setType("message/rfc822"); 	//邮件格式
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        // EXTRA_EMAIL expects an array of recipient addresses
        intent.putExtra(Intent.EXTRA_EMAIL, emailAddress.split(","));
        // The chooser is shown every time instead of using a saved default app.
        Intent chooser = Intent.createChooser(intent, ResourceUtils.getString(R.string.share_send_email));
        context.startActivity(chooser);

    }
}
