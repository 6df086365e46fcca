/*
 * Handles clicks on the invite-sharing views. Each click builds two share texts and the app link,
 * makes one ShareHelper.ShareActions call chosen by the clicked view's id, then dismisses the
 * dialog given at construction. Both texts are rebuilt on every click. The general one uses the
 * current user id from UserManager2, and the Twitter one uses the login user id from the
 * AppPreferences object. In both, every literal "QuasaTo" is replaced by the app_name string.
 */
package com.lorrenia.quasato.trend.decor;

import android.app.Activity;
import android.view.View;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.share.ShareHelper;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.view.FollowDialog;
import com.lorrenia.config.AppConfig;

public class InviteShareClickListener implements View.OnClickListener {
    private Activity activity;
    /**
     * May be null; onClick checks for this before dismissing.
     */
    private FollowDialog followDialogButton;

    public InviteShareClickListener(Activity activity, FollowDialog followDialog) {
        this.activity = activity;
        this.followDialogButton = followDialog;
    }

    @Override
    public void onClick(View view) {
        AppPreferences appPreferences = QuasaToApplication.getAppComponent().getUserId();
        String emailShareDes = ResourceUtils.getStringFormatted(R.string.share_invite_friend_description, UserManager2.INSTANCE.getCurrentUserId())
                .replace("QuasaTo", ResourceUtils.getString(R.string.app_name));
        String twitterShareDes = ResourceUtils.getStringFormatted(R.string.share_invite_friend_description_twtr, appPreferences.getLoginUserId())
                .replace("QuasaTo", ResourceUtils.getString(R.string.app_name));
        String shareLink = AppConfig.INSTANCE.getAppLinkUrl();
        // An id not listed here shares nothing, but the dialog below is still dismissed.
        switch (view.getId()) {
            case R.id.tv_message:
                // Text and link are joined with no separator, so any space between them must come
                // from the string resource itself.
                ShareHelper.ShareActions.shareTextBySms(activity, emailShareDes + shareLink);
                break;
            case R.id.guide_facebook_txt:
                // The Facebook invite takes only the activity, so the texts and link built above
                // go unused on this path.
                ShareHelper.ShareActions.inviteFriends(activity);

                break;
            case R.id.tv_email:
                ShareHelper.ShareActions.shareTextByEmail(activity, emailShareDes + shareLink);

                break;
            case R.id.tv_twitter:
                // Unlike SMS, email and the generic share, Twitter gets its own text and the link
                // as separate arguments rather than one concatenated string.
                ShareHelper.ShareActions.shareToTwitter(activity, twitterShareDes, shareLink, null);
                break;
            case R.id.tv_more:
                ShareHelper.ShareActions.shareText(activity, emailShareDes + shareLink);
                break;
        }

        if (followDialogButton != null) {
            followDialogButton.dismiss();
        }
    }
}
