/*
 * Static navigation helpers for the app's screens, reached in three ways. Some methods build an
 * explicit Intent with string-keyed extras and pass it to startActivitySafely. Some hand a link
 * built by DeepLinks to UrlRouter. Others call a screen's own start method, as with
 * PicassoActivity, TweetDetailNavigator and WebPage. The extra keys are the only contract with the
 * receiving screens, so a key renamed here must also be renamed where it is read. A few helpers
 * first read shared state: the current user id, media and recharge settings from AppPreferences,
 * and VIP status from UserManager2. openAlbumAdd hands its callback over through a static field on
 * AlbumAddActivity.
 */
package com.lorrenia.quasato.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.DeepLinks;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.recorderinterfacelib.bean.PublishMediaBean;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.AlreadyVipActivity;
import com.lorrenia.quasato.activity.ClearRecordingCacheActivity;
import com.lorrenia.quasato.activity.MainActivity;
import com.quavarex.griffin.Griffin;
import com.lorrenia.quasato.activity.NewMostSongsActivity;
import com.lorrenia.quasato.activity.SingSongDetailActivity;
import com.lorrenia.quasato.activity.SortArtistActivity;
import com.lorrenia.quasato.activity.TagSongListActivity;
import com.lorrenia.quasato.album.AlbumActivity;
import com.lorrenia.quasato.album.AlbumAddActivity;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.connect.activity.ContactsFriendActivity;
import com.lorrenia.quasato.connect.activity.ThirdPartyFriendActivity;
import com.lorrenia.quasato.detail.TweetDetailNavigator;
import com.lorrenia.quasato.general.album.AlbumExtra;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.bean.tweet.TweetBean;
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean;
import com.lorrenia.quasato.guide.GuideVersionAc;
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity;
import com.lorrenia.quasato.message.activity.MessageCollabActivity;
import com.lorrenia.quasato.message.activity.MessageGiftActivity;
import com.lorrenia.quasato.message.activity.MessageRankActivity;
import com.lorrenia.quasato.message.activity.MessageSystemActivity;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.profile.newentrance.activity.DraftsActivity;
import com.lorrenia.quasato.profile.profiletab.activity.ProfileTabAlbumActivity;
import com.lorrenia.quasato.profile.starlight.activity.ProfileGiftRankActivity;
import com.lorrenia.quasato.publish.PublishFailedActivity;
import com.lorrenia.quasato.publish.SaveLocalPostActivity;
import com.lorrenia.quasato.recommend.SMSongsRecommendActivity;
import com.lorrenia.quasato.share.InviteCollabActivity;
import com.lorrenia.quasato.share.ShareRecordActivity;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.checkIn.CheckInActivity;
import com.lorrenia.quasato.user.connect.ThirdPartyConstant;
import com.lorrenia.quasato.user.login.LoginPageActivity;
import com.lorrenia.quasato.web.WebPage;

import java.util.ArrayList;
import java.util.List;

public class ActivityJumpUtil {
    public ActivityJumpUtil() {
    }

    /**
     * Starts no web screen itself. It builds the link with DeepLinks.playlistSong from title and
     * url, with a null third argument, and lets UrlRouter decide what to open. A null context does
     * nothing.
     */
    public static void openWebPage(Context context, String title, String url) {
        if (context != null) {
            UrlRouter.INSTANCE.openUrl(context, DeepLinks.playlistSong(title, url, null));
        }
    }

    /**
     * Unlike most helpers, there is no null check on context before the Intent is built. The four
     * extras carry the user, the rank type, a title shown as "category_title" and a count passed
     * as a string.
     */
    public static void openGiftRank(Context context, String userId, int rank_type, String title, String giftRankCount) {
        Intent intent = new Intent(context, ProfileGiftRankActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("rank_type", rank_type);
        intent.putExtra("category_title", title);
        intent.putExtra("gift_rank_count", giftRankCount);
        startActivitySafely(context, intent);
    }

    /**
     * Every Intent-based helper ends here. Starting an activity from a non-Activity context, such
     * as the application, requires FLAG_ACTIVITY_NEW_TASK, or Android throws instead of starting.
     * A missing target screen only prints its stack trace, while other exceptions still propagate.
     * A null context or intent is silently ignored.
     */
    private static void startActivitySafely(Context context, Intent intent) {
        if (context != null && intent != null) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Equivalent to openSongDetailWithSource with from 0 and no source name.
     */
    public static void openSongDetail(Context context, String songName, String songId) {
        openSongDetailWithSource(context, songName, songId, 0, null);
    }

    /**
     * The from argument is passed on as from_int, and the detail screen receives no source name.
     */
    public static void openSongDetailFrom(Context context, String songName, String songId, int from) {
        openSongDetailWithSource(context, songName, songId, from, null);
    }

    /**
     * The from_int extra is always present, even when it is 0. KEY_SOURCENAME is added only when
     * StringUtils.isEmpty is false, so for a null or empty sourceName the receiver finds no such
     * extra rather than an empty one.
     */
    public static void openSongDetailWithSource(Context context, String songName, String songId, int from, String sourceName) {
        if (context != null) {
            Intent intent = new Intent(context, SingSongDetailActivity.class);
            intent.putExtra("songName", songName);
            intent.putExtra("songId", songId);
            intent.putExtra("from_int", from);
            if (!StringUtils.isEmpty(sourceName)) {
                intent.putExtra("KEY_SOURCENAME", sourceName);
            }

            startActivitySafely(context, intent);
        }
    }

    /**
     * Resolved through the singerSong deep link, so the screen that opens is chosen by UrlRouter,
     * not by a class named here.
     */
    public static void openSingerPage(Context context, String singerName, String singerId, int from) {
        if (context != null) {
            UrlRouter.INSTANCE.openUrl(context, DeepLinks.singerSong(singerName, singerId, from));
        }
    }

    /**
     * This screen reads the origin under "from", not "from_int" as the song detail screen does,
     * and reads the tag name under "name".
     */
    public static void openTagSongList(Context context, String tagName, String tagId, int from) {
        if (context != null) {
            Intent intent = new Intent(context, TagSongListActivity.class);
            intent.putExtra("name", tagName);
            intent.putExtra("tagId", tagId);
            intent.putExtra("from", from);
            startActivitySafely(context, intent);
        }
    }

    public static void openSortArtist(Context context, String actionTitle, String actionUrl) {
        if (context != null) {
            Intent intent = new Intent(context, SortArtistActivity.class);
            intent.putExtra("actionTitle", actionTitle);
            intent.putExtra("actionUrl", actionUrl);
            startActivitySafely(context, intent);
        }

    }

    public static void openCheckIn(Context context) {
        if (context != null) {
            startActivitySafely(context, new Intent(context, CheckInActivity.class));
        }
    }

    /**
     * Routes to whatever UrlRouter resolves for DeepLinks.thirdParty().
     */
    public static void openWallet(Context context) {
        if (context != null) {
            UrlRouter.INSTANCE.openUrl(context, DeepLinks.thirdParty());
        }
    }

    public static void openThirdPartyFriends(Context context, ThirdPartyConstant.TYPE_ACCOUNT type) {
        if (context != null) {
            Intent intent = new Intent(context, ThirdPartyFriendActivity.class);
            // The type is stored as a Parcelable. The cast throws ClassCastException at run time
            // if the TYPE_ACCOUNT value does not implement Parcelable.
            intent.putExtra("type", (Parcelable) type);
            startActivitySafely(context, intent);
        }
    }

    /**
     * Despite the method name, it opens the link built by DeepLinks.followers for this user id.
     */
    public static void openUserProfile(Context context, String userID) {
        if (context != null) {
            UrlRouter.INSTANCE.openUrl(context, DeepLinks.followers(userID));
        }
    }

    /**
     * Opens the link built by DeepLinks.followees for this user id.
     */
    public static void openUserRelation(Context context, String userID) {
        if (context != null) {
            UrlRouter.INSTANCE.openUrl(context, DeepLinks.followees(userID));
        }
    }

    public static void openContactsFriends(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ContactsFriendActivity.class);
            startActivitySafely(context, intent);
        }
    }

    public static void openMain(Context context) {

        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivitySafely(context, intent);
        }
    }

    /** The main screen, given the link it was opened for (the tab it names), as the router hands it on. */
    public static void launchMainPage(Context context, String url) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(Griffin.KEY_FULL_URL, url);
            startActivitySafely(context, intent);
        }
    }

    /**
     * deep_link_url is attached only when non-empty, so the login screen sees it as absent for
     * both null and "".
     */
    public static void openLogin(Context context, String deepLinkUrl) {
        if (context != null) {
            Intent intent = new Intent(context, LoginPageActivity.class);
            if (!TextUtils.isEmpty(deepLinkUrl)) {
                intent.putExtra("deep_link_url", deepLinkUrl);
            }
            startActivitySafely(context, intent);
        }
    }

    /**
     * The song list variant is chosen by the int under SONG_TYPE_KEY.
     */
    public static void openMostSongs(Context context, int type) {
        if (context != null) {
            Intent intent = new Intent(context, NewMostSongsActivity.class);
            intent.putExtra("SONG_TYPE_KEY", type);
            startActivitySafely(context, intent);
        }
    }


    /**
     * Shares the "id" and "bean" keys with openInviteCollab, but targets a different screen.
     */
    public static void openShareRecord(Context context, String recordingId, PublishRecordBean bean) {
        if (context != null) {
            Intent intent = new Intent(context, ShareRecordActivity.class);
            intent.putExtra("id", recordingId);
            intent.putExtra("bean", bean);
            startActivitySafely(context, intent);
        }
    }

    public static void openInviteCollab(Context context, String recordingId, PublishRecordBean bean) {
        if (context != null) {
            Intent intent = new Intent(context, InviteCollabActivity.class);
            intent.putExtra("id", recordingId);
            intent.putExtra("bean", bean);
            startActivitySafely(context, intent);
        }
    }

    /**
     * Both steps happen only when a current media is stored. It is cleared first and the main
     * screen is then opened. If no media is stored, the call does nothing, including no
     * navigation.
     */
    public static void resetRecordingAndGoMain(Context context) {
        if (context != null) {
            AppPreferences appDataUtils = AppPreferences.getInstance();
            if (appDataUtils.getCurrentMedia() != null) {
                appDataUtils.setCurrentMedia((SMMediaBean) null);
                openMain(context);
            }
        }

    }

    /**
     * mediaBean must be non-null. Only a video bean starts the editor; any other bean returns
     * without effect.
     */
    public static void openPicassoMedia(Context context, PublishMediaBean mediaBean) {
        if (mediaBean.isVideo()) {
            PicassoActivity.startFromVideo(context, mediaBean);
        }

    }

    /**
     * Passes null in place of an album path list; openPicassoCaptureWithAlbum passes one.
     */
    public static void openPicassoCapture(Context context, CaptureInfo captureInfo) {
        PicassoActivity.startFromCapture(context, captureInfo, null);
    }

    public static void openPicassoCaptureWithAlbum(Context context, CaptureInfo captureInfo, List<String> albumPathList) {
        PicassoActivity.startFromCapture(context, captureInfo, albumPathList);
    }

    /**
     * Uses the user id stored in AppPreferences, so this opens the signed-in user's album. Use
     * openAlbumForUser for another user.
     */
    public static void openAlbum(Context context, AlbumExtra extra) {
        AppPreferences appDataUtils = AppPreferences.getInstance();
        String userId = appDataUtils.getUserId();

        openAlbumForUser(context, userId, extra);
    }

    public static void openAlbumForUser(Context context, String userId, AlbumExtra extra) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("param_user_id", userId);
        intent.putExtra("param_extra", extra);

        startActivitySafely(context, intent);
    }

    public static void openAlbumPhotos(Context context, List<UserAlbum.UserAlbumPhoto> userPhotoList, UserAlbum.UserAlbumPhoto starPhoto) {
        Intent intent = new Intent(context, ProfileTabAlbumActivity.class);
        // putParcelableArrayListExtra needs an ArrayList. The cast throws ClassCastException if
        // the caller passes any other List implementation.
        intent.putParcelableArrayListExtra("param_user_photo_list", (ArrayList) userPhotoList);
        intent.putExtra("param_user_photo_to_show", starPhoto);

        startActivitySafely(context, intent);
    }

    public static void openPublishFailed(Context context) {
        Intent intent = new Intent(context, PublishFailedActivity.class);
        startActivitySafely(context, intent);
    }

    /**
     * Same as openProfile, plus a LogRecordBean under "logBean" for the profile screen's logging.
     */
    public static void openProfileWithLog(Context context, String userId, LogRecordBean logBean) {
        if (context != null) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("logBean", logBean);
            intent.putExtra("userId", userId);
            startActivitySafely(context, intent);
        }
    }

    public static void openProfile(Context context, String userId) {
        if (context != null) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("userId", userId);
            startActivitySafely(context, intent);
        }
    }

    public static void openPurchasePage(Context context) {
        UrlRouter.INSTANCE.openUrl(context, DeepLinks.INSTANCE.vipPurchase());
    }

    /**
     * Does nothing when there is no current user. A VIP user gets AlreadyVipActivity, and anyone
     * else is routed to the purchase deep link.
     */
    public static void openVipOrPurchase(Context context) {
        if (UserManager2.INSTANCE.getCurrentUser() != null) {
            if (UserManager2.INSTANCE.isVip()) {
                startActivitySafely(context, new Intent(context, AlreadyVipActivity.class));
            } else {
                openPurchasePage(context);
            }
        }
    }


    /**
     * The id travels as a long under key_recording_id; the other recording helpers use a string
     * under "id".
     */
    public static void openSaveLocalPost(Context context, long recordingId) {
        Intent intent = new Intent(context, SaveLocalPostActivity.class);
        intent.putExtra("key_recording_id", recordingId);
        startActivitySafely(context, intent);
    }

    public static void openRecordingDetail(Context context, String songId, String streamId, Recordings recordings, Recordings.StarBean starBean, int tab) {
        // Intentionally does nothing.
    }

    public static void openClearRecordingCache(Context context) {
        Intent intent = new Intent(context, ClearRecordingCacheActivity.class);
        startActivitySafely(context, intent);
    }


    /**
     * The callback is stored in a static field before the screen starts so that AlbumAddActivity
     * can pick it up. overridePendingTransition(0, 0) must follow startActivity to suppress that
     * launch's animation. It is applied only when context is an Activity.
     */
    public static void openAlbumAdd(Context context, AlbumAddActivity.AlbumAddCallback interactor) {
        AlbumAddActivity.pendingCallback = interactor;
        Intent intent = new Intent(context, AlbumAddActivity.class);
        startActivitySafely(context, intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * All tweet detail helpers end in TweetDetailNavigator. The variants without options pass null
     * for the Bundle.
     */
    public static void openTweetDetailWithOptions(Context context, String tweetId, TweetContainerBean container, Boolean requestFocus, TweetTrendLogBean dataSource, Bundle options) {
        TweetDetailNavigator.Companion.launchTweetDetail(context, tweetId, container, requestFocus, dataSource, options);
    }

    public static void openTweetDetail(Context context, String tweetId, TweetContainerBean container, Boolean requestFocus, TweetTrendLogBean dataSource) {
        openTweetDetailWithOptions(context, tweetId, container, requestFocus, dataSource, null);
    }

    /**
     * Same as openTweetDetailWithOptions, but takes a TweetBean instead of a TweetContainerBean.
     */
    public static void openTweetBeanDetailWithOptions(Context context, String tweetId, TweetBean container, Boolean requestFocus, TweetTrendLogBean dataSource, Bundle options) {
        TweetDetailNavigator.Companion.launchTweetDetailForBean(context, tweetId, container, requestFocus, dataSource, options);
    }

    public static void openTweetBeanDetail(Context context, String tweetId, TweetBean container, Boolean requestFocus, TweetTrendLogBean dataSource) {
        openTweetBeanDetailWithOptions(context, tweetId, container, requestFocus, dataSource, null);
    }

    /**
     * The url is logged before any check, even when nothing opens. WebPage starts only when
     * context is non-null and url is non-empty.
     */
    public static void openIncomePage(Context context, String url) {
        LogUtils2.debug("ActivityJumpUtil", "Jump to income page, url:" + url);
        if (context != null) {
            if (!TextUtils.isEmpty(url)) {
                WebPage.start(context, url);
            }
        }
    }

    /**
     * Direct recharge is used only when it is enabled and a non-empty recharge url is stored. For
     * example, if direct recharge is enabled but the url is empty, the code falls through to the
     * recharge deep link.
     */
    public static void openIncomeOrDiamonds(Context context, int from) {
        AppPreferences appDataUtils = AppPreferences.getInstance();
        if (appDataUtils.isDirectRecharge() && !TextUtils.isEmpty(appDataUtils.getRechargeUrl())) {
            openIncomePage(context, appDataUtils.getRechargeUrl());
        } else {
            LogUtils2.debug("ActivityJumpUtil", "Jump to diamonds!!!");
            UrlRouter.INSTANCE.openUrl(context, DeepLinks.recharge());
        }
    }

    /**
     * Maps category to a screen: 0 system, 1 collab, 2 gift, 3 rank. Any other value leaves
     * messageCls null and nothing opens. For example, category 2 starts MessageGiftActivity with
     * sourceName under "SOURCE".
     */
    public static void openMessageCenter(Context context, int category, String sourceName) {
        Class messageCls = null;
        switch (category) {
            case 1:
                messageCls = MessageCollabActivity.class;
                break;
            case 0:
                messageCls = MessageSystemActivity.class;
                break;
            case 3:
                messageCls = MessageRankActivity.class;
                break;
            case 2:
                messageCls = MessageGiftActivity.class;
                break;
            default:
                break;
        }
        if (messageCls != null) {
            Intent intent = new Intent(context, messageCls);
            intent.putExtra("SOURCE", sourceName);
            startActivitySafely(context, intent);
        }
    }

    public static void openSongsRecommend(Context context, SMMediaBean mediaBean, String sourceName) {
        Intent intent = new Intent(context, SMSongsRecommendActivity.class);
        // Sets the class loader this Intent uses when its extras are unparcelled, so the
        // SMMediaBean under "container data" (a key with a space) can be read back.
        intent.setExtrasClassLoader(SMMediaBean.class.getClassLoader());
        intent.putExtra("KEY_SOURCENAME", sourceName);
        intent.putExtra("container data", mediaBean);
        startActivitySafely(context, intent);
    }

    /**
     * Calls startActivity directly, without the NEW_TASK flag or the ActivityNotFoundException
     * catch. Context should therefore be an Activity, and a missing screen throws to the caller.
     */
    public static void openDrafts(Context context) {
        Intent intent = new Intent(context, DraftsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Routes to whatever UrlRouter resolves for DeepLinks.imageCreation().
     */
    public static void openInviteRewards(Context context) {
        UrlRouter.INSTANCE.openUrl(context, DeepLinks.imageCreation());
    }

    public static void openGuide(Context context) {
        Intent intent = new Intent(context, GuideVersionAc.class);
        startActivitySafely(context, intent);
    }
}
