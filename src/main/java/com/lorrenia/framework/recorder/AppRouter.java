/*
 * Static facade that forwards each call to Router.INSTANCE.navigate, passing a module name ("app"
 * or "user"), a path and the call's arguments in order. Returned Objects become typed values with
 * fallbacks: false for a null Boolean result, null when an instanceof check fails, and "" or 0L
 * when a cast throws. Some methods catch any exception and only print its stack trace, so callers
 * get no error.
 */
package com.lorrenia.framework.recorder;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.lorrenia.framework.router.Router;

import java.util.Locale;
import java.util.Map;

public class AppRouter {
    /**
     * A null result counts as false. A non-Boolean result would make the cast throw to the caller.
     */
    public static boolean isApiLoggingEnabled() {
        Object result = Router.INSTANCE.navigate("app", "/config/enableApiLogging");
        return result != null && (boolean) result;
    }

    public static Object getPhoneContacts() {
        return Router.INSTANCE.navigate("app", "/loadPhoneContacts");
    }

    /**
     * Yields null when nothing is returned or the result is not a Locale.
     */
    public static Locale getDeviceLocale() {
        Object result = Router.INSTANCE.navigate("app", "/getDeviceLocale");
        return (Locale) (result instanceof Locale ? result : null);
    }

    public static Fragment getWebPageFragment(String url) {
        Object result = Router.INSTANCE.navigate("app", "/getWebPageFragment", url);
        return (Fragment) (result instanceof Fragment ? result : null);
    }

    /**
     * A null result is returned as null. A result of another type makes the cast throw, and the
     * method returns 0L.
     */
    public static Long getGold() {
        Object result = Router.INSTANCE.navigate("app", "/getGold");
        try {
            return (Long) result;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * The three arguments are passed in this order. A null result reads as false.
     */
    public static boolean checkFull(Activity activity, boolean isNeedJumpToClearCache, boolean finishActivity) {
        Object result = Router.INSTANCE.navigate("app", "/checkFull", activity, isNeedJumpToClearCache, finishActivity);
        return result != null && (boolean) result;
    }

    /**
     * Asks the "user" module. Null passes through, and a non-String result yields "".
     */
    public static String getUserId() {
        Object result = Router.INSTANCE.navigate("user", "/getUserId");
        try {
            return (String) result;
        } catch (Exception e) {
            return "";
        }
    }


    public static void setGold(long gold) {
        Router.INSTANCE.navigate("app", "/setGold", gold);
    }

    public static void openTermsOfService(Context context) {
        Router.INSTANCE.navigate("app", "/web/termsofservice", context);
    }

    public static void openPrivacyPolicy(Context context) {
        Router.INSTANCE.navigate("app", "/web/privacypolicy", context);
    }

    public static void jumpToMain(Context context) {
        Router.INSTANCE.navigate("app", "/jumpToMain", context);
    }

    public static void setLanguageAndResetApp(Context context, Locale locale) {
        Router.INSTANCE.navigate("app", "/setLanguageResetApp", context, locale);
    }


    public static void launchWeb(Context context, String url) {
        Router.INSTANCE.navigate("app", "/launchWeb", context, url);
    }

    /**
     * 调用app内嵌web模块
     */
    public static void openWebPage(Context context, String url) {
        Router.INSTANCE.navigate("app", "/web/webpage", context, url);
    }

    public static void openWebActivity(Context context, String url) {
        Router.INSTANCE.navigate("app", "/web/webactivity", context, url);
    }

    public static void launchImageViewer(Context context, Uri uri) {
        Router.INSTANCE.navigate("app", "/launchImageViewer", context, uri);
    }

    public static void launchRecordSelector(Activity activity, int requestId, int type) {
        Router.INSTANCE.navigate("app", "/launchRecordSelector", activity, requestId, type);
    }

    public static void jumpToVip(Context context) {
        Router.INSTANCE.navigate("app", "/jumpToVip", context);
    }

    public static void jumpToDiamonds(Context context, int from) {
        Router.INSTANCE.navigate("app", "/jumpToDiamondsActivity", context, from);
    }

    public static boolean isAppInForeground() {
        Object result = Router.INSTANCE.navigate("app", "/app/isAppInForeground");
        return result != null && (boolean) result;

    }

    /**
     * Yields null unless the route returns a SpannableStringBuilder.
     */
    public static SpannableStringBuilder replaceHashAtTagToSpanText(String source, Context context, int normalColor, int pressedColor) {
        Object result = Router.INSTANCE.navigate("app", "/replaceHashAtTagToSpanText", source, context, normalColor, pressedColor);
        return (SpannableStringBuilder) (result instanceof SpannableStringBuilder ? result : null);
    }

    /**
     * 错误监控
     */
    public static void reportCaughtException(Throwable e) {
        // A null throwable is dropped without reaching the router.
        if (e != null) {
            Router.INSTANCE.navigate("app", "/postCatchedException", e);
        }
    }

    /**
     * Chain example: code "E1" with map {k=v} becomes message "" and params "{k=v}", then
     * reportErrorDetails sends ("E1", "", "{k=v}").
     */
    public static void reportErrorWithParams(String errorCode, Map params) {
        reportErrorWithMessage(errorCode, "", params);
    }

    public static void reportErrorWithMessage(String errorCode, String errorMsg, Map params) {
        // A null map is sent as an empty string.
        String paramString = params != null ? params.toString() : "";
        reportErrorDetails(errorCode, errorMsg, paramString);
    }

    public static void reportErrorDetails(String errorCode, String errorMsg, String params) {
        // TextUtils.isEmpty treats null and "" the same, so both skip the report.
        if (!TextUtils.isEmpty(errorCode)) {
            Router.INSTANCE.navigate("app", "/errorReport", errorCode, errorMsg, params);
        }
    }

    public static void jumpToAge(Context context, boolean needBack, int target) {
        Router.INSTANCE.navigate("app", "/jumpToAge", context, needBack, target);
    }

    public static void jumpToDevelopActivity(Context context) {
        Router.INSTANCE.navigate("app", "/jumpToDevelopActivity", context);
    }

    public static void jumpToReport(Context context, int type, String sourceId) {
        // A fixed 0 is appended as the fourth argument after the source id.
        Router.INSTANCE.navigate("app", "jumpToReport", context, type, sourceId, 0);
    }

    public static String getContentLanguageCode() {
        Object result = Router.INSTANCE.navigate("user", "/getContentLanguageCode");
        try {
            return (String) result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Any failure is printed, not thrown.
     */
    public static void registerRoute(com.quavarex.griffin.Route route, boolean needLogin) {
        try {
            Router.INSTANCE.navigate("app", "/registerRoute", route, needLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts as false, so any exception, including a null result failing the unboxing cast,
     * returns false.
     */
    public static Boolean openRoute(Context context, String url, Integer requestCode, Map<String, String> params) {
        Boolean opened = false;
        try {
            boolean ret = (boolean) Router.INSTANCE.navigate("app", "/openRoute", context, url, requestCode, params);
            opened = true == ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return opened;
    }

    /**
     * Same pattern as getUserId: "" only when the result is not a String.
     */
    public static String getGaid() {
        Object result = Router.INSTANCE.navigate("app", "/getGAID");
        try {
            return (String) result;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppsFlyerUid() {
        Object result = Router.INSTANCE.navigate("app", "/getAppsFlyerUID");
        try {
            return (String) result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Failures are printed and swallowed.
     */
    public static final void postTweetWithTopicEvent(String topic, String topicId) {
        try {
            Router.INSTANCE.navigate("app", "postTweetWithTopicEvent", topic, topicId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void cleanTopicStickyEvent() {
        try {
            Router.INSTANCE.navigate("app", "cleanTopicStickyEvent");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event type and bundle go straight through, and any exception is printed only.
     */
    public static void logFirebaseAnalyticsRecord(String type, Bundle bundle) {
        try {
            Router.INSTANCE.navigate("app", "/logRecordFirebaseAnalytics", type, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
