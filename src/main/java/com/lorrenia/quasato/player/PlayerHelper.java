/*
 * Static helpers for the player package: posting player events on the shared EventBus, showing or
 * cancelling the playback notification, opening the play detail screen behind a network check,
 * comparing media entries, and sending click, view and invoke reports. It keeps no state; the
 * event bus and API client are looked up from their singletons on each call.
 */
package com.lorrenia.quasato.player;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.analytics.params.AnalyticsParams;
import com.lorrenia.quasato.api.ApiCallback2;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.RequestBean.RecordingEventBean;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.event.ClearEvent;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;

import java.util.Arrays;

import okhttp3.ResponseBody;

class PlayerHelper {

    /**
     * Updates only the notification: shows it for the current media source, or cancels it when
     * there is none.
     */
    public static void playCurrentMedia() {
        PlaybackMedia mediaSrc = PlayerFacade.getCurrentMediaSource();
        if (mediaSrc != null) {
            PlayNotification.getInstance().showNotification(mediaSrc);
        } else {
            PlayNotification.getInstance().cancelNotification();
        }
    }

    /**
     * Each post method forwards its event unchanged to the shared EventBus; PlaylistStatTracker,
     * for one, listens for PlayListEntry and PlayStopInfo.
     */
    public static void postPlaySwitch(MediaSrcHolder event) {
        getEventBus().post(event);
    }

    public static void postPlayUpdate(PlayListEntry event) {
        getEventBus().post(event);
    }

    public static void postPlayStop(PlayerPlaceholder event) {
        getEventBus().post(event);
    }

    public static void postPlayRelease(PlayerMarker event) {
        getEventBus().post(event);
    }

    public static void postPlayFinish(PlayStopInfo event) {
        getEventBus().post(event);
    }

    public static void postPlayError(PlayErrorEvent event) {
        getEventBus().post(event);
    }

    public static void postPlayEvent() {
        getEventBus().post(new ClearEvent());
    }

    /**
     * Synchronized on the class. A null context does nothing; without network only a toast is
     * shown; otherwise the play detail screen opens with no extras and a click_play event is
     * logged, the media being used only for that report.
     */
    synchronized static void playWithNetworkCheck(Context context, PlaybackMedia mediaSrcEntity) {
        if (context != null) {
            if (!NetworkUtils.isNetworkConnected(context)) {
                CommonUtils.showToast(context, ResourceUtils.getString(R.string.play_err_no_network));
            } else {
                openPlayDetail(context);
                reportClickPlay(context, mediaSrcEntity);
            }
        }
    }

    private static void openPlayDetail(Context context) {
        PlayDetailActivity.start(context, null, null);
        // Logs the app label with the current time in milliseconds as the event value.
        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("sing", "open_sing_before_prepared",
                QuasaToApplication.getAppComponent().appInfo().getLabel(), System.currentTimeMillis());
    }

    /**
     * True only when both entries exist, share a non-null recording id and also share a non-empty
     * media URL; two entries of one recording pointing at different URLs count as different.
     */
    public static boolean isSameRecording(PlaybackMedia mediaSrc1, PlaybackMedia mediaSrc2) {
        return mediaSrc1 != null && mediaSrc1.getRecordingId() != null
                && mediaSrc2 != null && mediaSrc1.getRecordingId().equals(mediaSrc2.getRecordingId())
                && isSameMediaUrl(mediaSrc1, mediaSrc2);
    }

    /**
     * Empty URLs never match, so two entries that both lack a URL are not the same.
     */
    public static boolean isSameMediaUrl(PlaybackMedia mediaSrc1, PlaybackMedia mediaSrc2) {
        return mediaSrc1 != null && !TextUtils.isEmpty(mediaSrc1.getMediaUrl())
                && mediaSrc2 != null && !TextUtils.isEmpty(mediaSrc2.getMediaUrl())
                && isSameUrl(mediaSrc1.getMediaUrl(), mediaSrc2.getMediaUrl());
    }

    /**
     * Compares the URLs after StringUtils.normalizeUrl, so forms that normalize alike are equal.
     */
    public static boolean isSameUrl(String url1, String url2) {
        return url1 != null && url2 != null
                && TextUtils.equals(StringUtils.normalizeUrl(url1), StringUtils.normalizeUrl(url2));
    }

    /**
     * True when the media's user id is the current user according to AppPreferences; null media
     * gives false.
     */
    public static boolean isCachedMedia(PlaybackMedia mediaSrcEntity) {
        return mediaSrcEntity != null && AppPreferences.getInstance().isCurrentUser(mediaSrcEntity.getUserId());
    }

    private static void reportClickPlay(Context context, PlaybackMedia mediaSrcEntity) {
        AnalyticsTracker.getInstance(context).logEvent("online_play", "click_play",
                AnalyticsParams.buildParams(AppPreferences.getInstance().getUserId(),
                        AppPreferences.getInstance().getLoginUserId(), mediaSrcEntity));
    }

    /**
     * Sends a single "full" view record with the given position and the media's page; the result
     * is only logged, with no retry.
     */
    public static void reportPlayPosition(PlaybackMedia mediaSrcEntity, long postion) {
        String recordingId = mediaSrcEntity.getRecordingId();
        getApiClient().recordView(
                Arrays.asList(new RecordingEventBean(recordingId, postion, "full", mediaSrcEntity.getPage())),
                new ApiCallback2<ResponseBody>() {
                    @Override
                    public void onFailure(String errorMessage) {
                        LogUtils2.warn("view2() : onFail");
                    }

                    @Override
                    public void onSuccess(ResponseBody result) {
                        LogUtils2.warn("view2() : onSuccess");

                    }
                });
    }

    public static void reportPlayInvoke(String action, String source) {
        AnalyticsTracker.getInstance(CommonUtils.getAppContext()).logEvent("play_invoke", action, source);
    }


    private static EventBus getEventBus() {
        return EventBus.getInstance();
    }

    /**
     * Fetched from the app component on each call rather than cached.
     */
    private static ApiClient getApiClient() {
        return QuasaToApplication.getAppComponent().apiClient();
    }

}
