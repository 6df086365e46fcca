/*
 * Turns app events into log records. Each track method fixes an action name and some also fix
 * page, object or source. Several read the current page and source from StateManager's activity
 * stack, and all end in logEvent. logEvent copies the caller's params into a new map, adds the
 * current network state, and passes page, action, object, source and params to LogRecorder. flush
 * and setMaxRecordCount pass straight through to LogRecorder. The API and resource helpers build
 * their own params, adding the carrier name looked up through NetworkUtils.
 */
package com.lorrenia.framework.log;

import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.NetworkChecker;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {

    /**
     * Defaults to 20 and is public and non-final, so any caller can reassign it.
     */
    public static int maxBatchSize = 20;
    private static EventLogger instance;

    /**
     * Private so the only instance comes from getInstance.
     */
    private EventLogger() {

    }

    /**
     * Creates the single instance on first call; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static EventLogger getInstance() {
        if (instance == null) {
            synchronized (EventLogger.class) {
                if (instance == null) {
                    instance = new EventLogger();
                }
            }
        }
        return instance;
    }


    /**
     * Asks LogRecorder to upload what it currently holds.
     */
    public void flush() {
        LogRecorder.INSTANCE.upload();
    }


    public void trackClick(String page, String obj, String source, Map<String, Object> params) {
        logEvent(page, "click", obj, source, params);
    }

    /**
     * Page and source are read from the activity stack at call time; with no TrackedActivity alive
     * both are empty strings.
     */
    public void trackClick(String obj, Map<String, Object> params) {
        logEvent(StateManager.getInstance().getTopPageName(), "click", obj, StateManager.getInstance().getSourceName(), params);
    }

    /**
     * Performance events carry no object and no source.
     */
    public void trackPerformance(String page, Map<String, Object> params) {
        logEvent(page, "performance", null, null, params);
    }

    public void trackVipSubscribe(String page, String sourceCopy, String obj, Map<String, Object> params) {
        logEvent(page, "vip_subscribe", obj, sourceCopy, params);
    }

    /**
     * Like the two-argument trackClick, page and source come from the activity stack.
     */
    public void trackLatencyTest(String obj, Map<String, Object> params) {
        logEvent(StateManager.getInstance().getTopPageName(), "latency_test", obj, StateManager.getInstance().getSourceName(), params);
    }
    /**
     * The engine name goes into logEvent's object slot and obj into its source slot.
     */
    public void trackAudioEngineLoad(String page, String engine, String obj,  Map<String, Object> params) {
        logEvent(page, "loadaudioengine", engine, obj, params);
    }

    public void trackAudioServerException(String page, String obj, String source,  Map<String, Object> params) {
        logEvent(page, "audio_server_exception", obj, source, params);
    }

    public void trackPlay(String page, String obj, String source, Map<String, Object> params) {
        logEvent(page, "play", obj, source, params);
    }


    public void trackView(String page, String obj, String source, Map<String, Object> params) {
        logEvent(page, "view", obj, source, params);
    }

    public void trackShow(String page, String obj, String source, Map<String, Object> params) {
        logEvent(page, "show", obj, source, params);
    }

    public void trackVisit(String page, String obj, String source, Map<String, Object> params) {
        logEvent(page, "visit", obj, source, params);
    }

    public void trackVisit(String obj, Map<String, Object> params) {
        // Page and source come from the activity stack, as in the two-argument trackClick.
        logEvent(StateManager.getInstance().getTopPageName(), "visit", obj, StateManager.getInstance().getSourceName(), params);
    }

    public void trackReceive(String page, String obj, String source, Map<String, Object> params) {
        logEvent(page, "receive", obj, source, params);
    }

    public void trackForbidden(String page, String obj, String source, Map<String, Object> params) {
        logEvent(page, "forbidden", obj, source, params);
    }

    public void trackRegister(String page, String obj, String source, Map<String, Object> params) {
        logEvent(page, "register", obj, source, params);
    }

    public void trackLoad(String page, String obj, String source, Map<String, Object> params) {
        logEvent(page, "load", obj, source, params);
    }

    /**
     * Logged as action "api" with the API name as page, the IP as object and the host as source.
     * duration is stored under "index" and rct under "rtt". reason is added only when error is
     * non-empty, so a null or "" error leaves no reason key.
     */
    public void trackApiResult(String apiName, String host, String ip, long starttime, long time, String action, long size, int duration, String error, String protoconol, boolean quic, long rct) {
        Map<String, Object> params = new HashMap<>();
        params.put("provider", NetworkUtils.getOperatorName(App.INSTANCE));
        params.put("start_time", starttime);
        params.put("loading_time", time);
        params.put("action", action);
        params.put("size", size);
        params.put("index", duration);
        params.put("protocol", protoconol);
        params.put("support_quic", quic);
        params.put("rtt", rct);
        if (!TextUtils.isEmpty(error)) {
            params.put("reason", error);
        }
        logEvent(apiName, "api", ip, host, params);

    }

    /**
     * Nothing is logged when apiName is null or empty. Otherwise this uses the same
     * page/object/source layout as trackApiResult, with only timing and action fields.
     */
    public void trackApiCall(String apiName, String host, String ip, long starttime, long time, String action) {
        if (!TextUtils.isEmpty(apiName)) {
            Map<String, Object> params = new HashMap<>();
            params.put("provider", NetworkUtils.getOperatorName(App.INSTANCE));
            params.put("start_time", starttime);
            params.put("loading_time", time);
            params.put("action", action);
            logEvent(apiName, "api", ip, host, params);
        }
    }

    /**
     * Reuses the "api" action with the resource key as page. progress goes under "index" and total
     * under "size", the same keys trackApiResult uses. Nothing is logged when the key is empty.
     */
    public void trackResourceProgress(final String resourceKey, String host, String ip, long starttime, long time, String action, int progress, long total) {
        if (!TextUtils.isEmpty(resourceKey)) {
            Map<String, Object> params = new HashMap<>();
            params.put("provider", NetworkUtils.getOperatorName(App.INSTANCE));
            params.put("start_time", starttime);
            params.put("loading_time", time);
            params.put("action", action);
            params.put("index", progress);
            params.put("size", total);
            logEvent(resourceKey, "api", ip, host, params);
        }

    }

    public void trackUpload(String page, String obj, String source, Map<String, Object> params) {
        logEvent(page, "upload", obj, source, params);
    }

    public void trackDownload(String page, String obj, String source, Map<String, Object> params) {
        logEvent(page, "download", obj, source, params);
    }


    //没有页面,没有source的事件
    public void trackAppCreate() {
        Map<String, Object> params = new HashMap<>();
        // Whole seconds since the epoch by integer division of the millisecond clock, e.g. 1234567
        // ms becomes 1234.
        params.put("start_timestamp", System.currentTimeMillis() / 1000);
        logEvent(null, "application_create", null, null, params);
    }

    public void trackRecordingEnter(String musicId, int seq, String pageName, String sourceCopy) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", musicId);
        params.put("index", seq);
        EventLogger.getInstance().trackClick(pageName, "enter_recording", sourceCopy, params);
        // Asks LogRecorder to upload right after recording, unlike trackSing below, which records
        // the same fields without flushing.
        flush();
    }

    public void trackSing(String musicId, int seq, String pageName, String sourceCopy) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", musicId);
        params.put("index", seq);
        EventLogger.getInstance().trackClick(pageName, "sing", sourceCopy, params);
    }


    public void trackPlaylistPlay(Map<String, Object> params) {
        // Page and source are both the literal "playlist" and no object is set.
        logEvent("playlist", "play", null, "playlist", params);
    }

    public void trackFollow(String pageName, String sourceCopy, Map<String, Object> params) {
        // Writes page and source to the debug log before recording; trackFollowResult also passes
        // through here.
        LogUtils.info("page = " + pageName + " source = " + sourceCopy);
        trackClick(pageName, "follow", sourceCopy, params);
    }

    public void trackFollowResult(String pageName, String sourceCopy, String userId, String targetId, boolean result) {
        // A true result is stored as "success" and false as "failed", and the event is recorded as
        // a follow click.
        trackFollow(pageName, sourceCopy, MapUtils.of("user_id", userId,
                "target_id", targetId,
                "result",
                result ? "success" : "failed"));
    }

    public void trackUnfollow(String pageName, String sourceCopy, Map<String, Object> params) {
        trackClick(pageName, "unfollow", sourceCopy, params);
    }

    public void trackUnfollowResult(String pageName, String sourceCopy, String userId, String targetId, boolean result) {
        trackUnfollow(pageName, sourceCopy, MapUtils.of("user_id", userId,
                "target_id", targetId,
                "result",
                result ? "success" : "failed"));
    }


    public void trackLike(String pageName, String sourceCopy, Map<String, Object> params) {
        trackClick(pageName, "like", sourceCopy, params);
    }

    public void trackUnlike(String pageName, String sourceCopy, Map<String, Object> params) {
        trackClick(pageName, "unlike", sourceCopy, params);
    }

    /**
     * A new map is always built, so the caller's params are never changed and null or empty params
     * are accepted. network_state is put last, so it overwrites any network_state key the caller
     * passed. Any Throwable from copying, the network check or LogRecorder is caught and only
     * printed.
     */
    public void logEvent(String page, String action, String obj, String source, Map<String, Object> params) {
        try {
            Map<String, Object> allParams = new HashMap<>();
            if (params != null && params.size() > 0) {
                allParams.putAll(params);
            }
            allParams.put("network_state", NetworkChecker.getInstance().getNetworkState());
            LogRecorder.INSTANCE.recordLog(page, action, obj, source, allParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * An event of a page itself: logEvent with no source.
     */
    public void logPageEvent(String page, String action, String obj, Map<String, Object> params) {
        logEvent(page, action, obj, null, params);
    }

    /**
     * build visit log params
     */
    public static Map<String, Object> buildVisitParams(long starttime) {
        // duration is whole seconds from starttime to now. For example, starttime 10000 with now
        // at 75500 ms gives 65500 / 1000 = 65. starttime must be in milliseconds like endtime; a
        // starttime later than now gives a negative duration.
        Map<String, Object> params = new HashMap<>();
        params.put("action", "visit");
        long endtime = System.currentTimeMillis();
        params.put("start_timestamp", starttime);
        params.put("end_timestamp", endtime);
        params.put("duration", (endtime - starttime) / 1000);
        return params;
    }

    public void setMaxRecordCount(int maxCount) {
        // Passes the limit straight to LogRecorder; this class keeps no copy.
        LogRecorder.INSTANCE.setMaxRecordCount(maxCount);
    }

    /**
     * Page and source are both "login_page" and the object is "deeplink".
     */
    public void trackLoginResult(boolean success, String action) {
        logEvent("login_page", "request", "deeplink",
                "login_page", MapUtils.of("result", success ? "success" : "failed", "action", action));

    }

    /**
     * Also records the hasLoadPopular flag as AppPreferences holds it at call time.
     */
    public void trackDeeplinkDefer(String callbackURL, String action) {
        logEvent("splash", "request", "defer_deeplink",
                "splash", MapUtils.of("link_from", callbackURL,
                        "hasLoadPopular", AppPreferences.INSTANCE.getHasLoadPopular(), "action", action));

    }

    public void trackDeeplinkResult(boolean success, String msg, String pageName, String sourceCopy) {
        // Unlike trackLoginResult, result is stored as the boolean itself, not as "success" or
        // "failed".
        logEvent(pageName, "api", "defer_deeplink",
                sourceCopy, MapUtils.of("result", success, "message", msg));

    }

    /**
     * Where an install came from: the referring service and the link it passed.
     */
    public void trackReferralSource(String source, String url) {
        // Page and source are both "splash" and the object is "referral".
        logEvent("splash", "request", "referral",
                "splash", MapUtils.of("source", source, "link_from", url));
    }

    /**
     * An event of the current page with its own action name.
     */
    /**
     * An event of the given page with its action and object names.
     */
    public void trackEvent(String page, String action, String obj, Map<String, Object> params) {
        // The source still comes from the activity stack even though the page is given explicitly.
        logEvent(page, action, obj, StateManager.getInstance().getSourceName(), params);
    }

    public void trackEvent(String action, Map<String, Object> params) {
        // Page and source come from the activity stack, and the object is an empty string rather
        // than null.
        logEvent(StateManager.getInstance().getTopPageName(), action, "",
                StateManager.getInstance().getSourceName(), params);
    }

    /**
     * Same layout as trackGetUserResult and trackAnonymousGetUserResult, differing only in the
     * object name; result stays a boolean.
     */
    public void trackAnonymousResult(boolean success, String msg) {
        logEvent(StateManager.getInstance().getTopPageName(), "api", "anonymous",
                StateManager.getInstance().getSourceName(), MapUtils.of("result", success, "message", msg));

    }

    public void trackGetUserResult(boolean success, String msg) {
        logEvent(StateManager.getInstance().getTopPageName(), "api", "get_user",
                StateManager.getInstance().getSourceName(), MapUtils.of("result", success, "message", msg));

    }

    public void trackAnonymousGetUserResult(boolean success, String msg) {
        logEvent(StateManager.getInstance().getTopPageName(), "api", "anonymous_getuser",
                StateManager.getInstance().getSourceName(), MapUtils.of("result", success, "message", msg));

    }

    /**
     * Keys not starting with "af_" are wrapped as "af_" + key + "_qm", so "campaign" becomes
     * "af_campaign_qm", while "af_status" stays as is; values are copied unchanged. If the input
     * also holds a wrapped key exactly, whichever comes later in iteration overwrites the other.
     * map must not be null, because it is iterated outside logEvent's catch.
     */
    public void trackInstall(Map<String,String> map ){
        Map<String, Object> attributiontData = new HashMap<>();
        java.util.Iterator iterator = map.keySet().iterator();
        while(iterator.hasNext()) {
            String attrName = (String)iterator.next();
            if(!attrName.startsWith("af_")) {
                attributiontData.put("af_" + attrName + "_qm", map.get(attrName));
            } else {
                attributiontData.put(attrName, map.get(attrName));
            }
        }

        logEvent("af_page", "api", "install", "af_page", attributiontData);
    }

    public void trackConnTest(String obj) {
        // Logged under page "runtime" with no source; the object is the fixed "conn_test" and obj
        // is stored as the result value.
        logEvent("runtime", "request", "conn_test", null, MapUtils.of("result", obj));
    }


}
