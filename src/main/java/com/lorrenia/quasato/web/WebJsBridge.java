/*
 * Wires named JavaScript handlers into a WebPageFragment so a hosted web page can drive native
 * features. These cover posting app events, toasts, the navigation bar's title, colours and
 * visibility, a loading dialog, closing the screen, sharing, a feedback email, recharge screens
 * and contest state. Other handlers let the page read auth, device and asset data. Each handler
 * receives the page's JSON arguments, and the read calls answer through the JsCallback with a JSON
 * text. registerHandlers installs all of them, including the share-dialog and asset handlers added
 * by the two private helpers.
 */
package com.lorrenia.quasato.web;

import android.text.TextUtils;

import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.event.AppEventBus;
import com.lorrenia.live.network.GiftApi;
import com.lorrenia.live.network.model.response.StatisticsAssetsResponse;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.dialog.FeedbackHelper;
import com.lorrenia.quasato.profile.placeholder.NobleInfo;
import com.lorrenia.quasato.profile.placeholder.ProfilePlaceholder;
import com.lorrenia.quasato.share.ShareManager2;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.model.ShareType;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPrefs;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.milelin.antispam.AntiSpam;
import com.lorrenia.quasato.contest.ContestManager;

import java.util.Locale;

import org.json.JSONObject;

public class WebJsBridge {

    /**
     * Registers each handler by name on the given fragment. Handlers that read with getString or
     * getBoolean throw when the page omits the key, while those that read through optString get
     * null instead.
     */
    public static void registerHandlers(WebPageFragment fragment) {
        fragment.registerJsHandler("sendEvent", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                // The two event checks are independent ifs, so an event name matching neither is
                // ignored without error.
                String event = jsonObject.getString("event");
                if ("reloadProfileData".equals(event)) {
                    ProfilePlaceholder profilePlaceholder = new ProfilePlaceholder();
                    AppEventBus.getInstance().post(profilePlaceholder);
                }

                if("updateNobleUserData".equals(event)){
                    // noble_icon is required for this event; without it getString throws and no
                    // NobleInfo is posted.
                    String nobleLogo = jsonObject.getString("noble_icon");
                    NobleInfo userUpdateEvent = new NobleInfo(true, nobleLogo);
                    AppEventBus.getInstance().post(userUpdateEvent);
                }
            }
        });

        fragment.registerJsHandler("toast", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                String message = jsonObject.getString("message");
                ToastUtils.showShort(message);
            }
        });

        fragment.registerJsHandler("setTitle", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                String title = jsonObject.getString("title");
                fragment.setTitle(title);
            }
        });

        fragment.registerJsHandler("setNavigationColor", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                String color = jsonObject.getString("color");
                fragment.setNavigationColor(color);
            }
        });

        fragment.registerJsHandler("showNavigation", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                boolean visible = jsonObject.getBoolean("show");
                fragment.setNavigationVisible(visible);
            }
        });

        fragment.registerJsHandler("showLoadingDialog", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                boolean isShow = jsonObject.getBoolean("show");
                fragment.setLoadingVisible(isShow);
            }
        });

        fragment.registerJsHandler("setNavigationTextColor", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                String color = jsonObject.getString("color");
                fragment.setNavigationTextColor(color);
            }
        });

        fragment.registerJsHandler("close", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                LogUtils.info("close click");
                // Finishes the whole hosting activity, not just the fragment, so the page closes
                // with it.
                fragment.getActivity().finish();
            }
        });

        fragment.registerJsHandler("getAuth", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                String oauth_token = UserPrefs.INSTANCE.getOauthToken();
                String oauth_secret = UserPrefs.INSTANCE.getOauthSecret();
                String uid = UserManager.INSTANCE.getCurrentUserId();
                // Answers with a hand-built JSON text. For example, uid 42, token t and secret s
                // resolve to {"uid": "42", "oauth_token": "t", "oauth_secret": "s"}.
                String authStr = String.format("{\"uid\": \"%s\", \"oauth_token\": \"%s\", \"oauth_secret\": \"%s\"}", uid, oauth_token, oauth_secret);
                result.resolve(authStr);
            }
        });

        fragment.registerJsHandler("getASid", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                // Resolves the anti-spam device id wrapped as {"asId": "..."}, built by hand in
                // the same way as getAuth.
                String asId = AntiSpam.Companion.getInstance().getDeviceId();
                result.resolve(String.format("{\"asId\": \"%s\"}", asId));
            }
        });

        fragment.registerJsHandler("share", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                // Fields read through optString become null when absent, so a page may send any
                // subset of them.
                String title = optString(jsonObject, "title");
                String content = optString(jsonObject, "content");
                String image = optString(jsonObject, "img");
                String url = optString(jsonObject, "link");
                String typeName = optString(jsonObject, "typeName");
                // With a typeName, the share goes straight to one app through shareWithPromotion,
                // whose first argument is false here and true in vip_share. A typeName that
                // matches neither the WhatsApp nor the Facebook tag does nothing.
                if (!StringUtils.isEmpty(typeName)) {
                    ShareParams params = new ShareParams();
                    params.title = title;
                    params.content = content;
                    params.imageUrl = image;
                    params.link = url;
                    if (typeName.equals(ShareType.TYPE_WHATSAPP.getTag())) {
                        ShareManager2.INSTANCE.shareWithPromotion(false, fragment.getActivity(), ShareType.TYPE_WHATSAPP.getTypeId(), params);
                    } else if (typeName.equals(ShareType.TYPE_FACEBOOK.getTag())) {
                        ShareManager2.INSTANCE.shareWithPromotion(false, fragment.getActivity(), ShareType.TYPE_FACEBOOK.getTypeId(), params);
                    }
                } else {
                    // When the page sends no typeName and no title, the title is built from the
                    // fragment's current title through the share_web_activity_title_template
                    // string.
                    if(TextUtils.isEmpty(title)){
                        CharSequence webTitle = fragment.getTitle();
                        title = ResourceUtils.getStringFormatted(R.string.share_web_activity_title_template, webTitle);
                    }
                    ShareManager2.INSTANCE.shareLink(title, content, image, url);
                }
            }
        });

        // Follows the same flow as share, except that the promotion flag is true. The fallback
        // path calls shareLinkOnly with the title exactly as given, possibly null, with no
        // template default.
        fragment.registerJsHandler("vip_share", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                String title = optString(jsonObject, "title");
                String content = optString(jsonObject, "content");
                String image = optString(jsonObject, "img");
                String url = optString(jsonObject, "link");
                String typeName = optString(jsonObject, "typeName");
                if (!StringUtils.isEmpty(typeName)) {
                    ShareParams params = new ShareParams();
                    params.title = title;
                    params.content = content;
                    params.imageUrl = image;
                    params.link = url;
                    if (typeName.equals(ShareType.TYPE_WHATSAPP.getTag())) {
                        ShareManager2.INSTANCE.shareWithPromotion(true, fragment.getActivity(), ShareType.TYPE_WHATSAPP.getTypeId(), params);
                    } else if (typeName.equals(ShareType.TYPE_FACEBOOK.getTag())) {
                        ShareManager2.INSTANCE.shareWithPromotion(true, fragment.getActivity(), ShareType.TYPE_FACEBOOK.getTypeId(), params);
                    }
                } else {
                    ShareManager2.INSTANCE.shareLinkOnly(title, content, image, url);
                }
            }
        });

        fragment.registerJsHandler("appsupport", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                // The subject joins the app name, platform, channel and device id with
                // underscores; for example, name Q, channel gp and id abc give Q_Android_gp_abc.
                String title = ResourceUtils.getString(R.string.app_name) + "_Android_" + DeviceUtils.getChannel()
                        + "_" + CommonUtils.getDeviceId();
                String des = ResourceUtils.getString(R.string.feedback_new_content);
                FeedbackHelper.sendFeedbackEmail(fragment.getActivity(), title, des);
            }
        });

        fragment.registerJsHandler("recharge", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                String from = optString(jsonObject, "from");
                // from must be a decimal integer string such as "2". When the key is missing,
                // optString yields null and Integer.valueOf throws, so no screen opens. The
                // application context is passed here rather than the fragment's activity.
                ActivityJumpUtil.openIncomeOrDiamonds(QuasaToApplication.getAppContext(),Integer.valueOf(from));
            }
        });

        fragment.registerJsHandler("joinedContest", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                // The joined flag is set before the contest data is requested again.
                ContestManager.Companion.setContestJoined(true);
                ContestManager.Companion.requestContest();
            }
        });

        registerShareDialogHandler(fragment);
        registerAssetsHandler(fragment);
    }

    /**
     * Resolves the current gold total as {"currentMoney": n}. It is fetched asynchronously, so the
     * JsCallback is answered after handle has returned.
     */
    private static void registerAssetsHandler(final WebPageFragment fragment) {
        fragment.registerJsHandler("syncAssets", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, final JsCallback result) throws Exception {
                ApiSubscriber<StatisticsAssetsResponse> sub = new ApiSubscriber<StatisticsAssetsResponse>() {
                    @Override
                    public void onSuccess(StatisticsAssetsResponse response) {
                        // cash stays 0 when the response or its data is null, so the page gets
                        // {"currentMoney": 0} rather than a rejection. Locale.US keeps %d as ASCII
                        // digits.
                        long cash = 0;
                        if (response != null && response.getData() != null)
                            cash = response.getData().getCurrent_gold();
                        result.resolve(String.format(Locale.US, "{\"currentMoney\": %d}", cash));
                    }

                    @Override
                    public void onFinish() {
                        // Report a failure only when no value has been delivered
                        if(!isReceivedValue()){
                            result.reject("net error");
                        }
                    }

                    // Both error callbacks are empty, so a failed request is reported to the page
                    // only through the reject in onFinish.
                    @Override
                    public void onApiError(int status, String message) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                };
                GiftApi.INSTANCE.getStatistics()
                        .subscribe(sub);
            }
        });
    }

    private static void registerShareDialogHandler(final WebPageFragment fragment) {
        fragment.registerJsHandler("showShareDialog", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject, JsCallback result) throws Exception {
                // A new WebShareHelper for each call keeps each dialog's contest flag and
                // subscriber separate.
                WebShareHelper shareHelper = new WebShareHelper();
                shareHelper.showShareDialog(jsonObject);
            }
        });
    }

    /**
     * Returns the key's value as a string, or null when reading it throws for any reason, such as
     * a missing key.
     */
    private static String optString(JSONObject json, String key) {
        String res = null;
        try {
            res = json.getString(key);
        } catch (Exception e) {
        }

        return res;
    }
}
