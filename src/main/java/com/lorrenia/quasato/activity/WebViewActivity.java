package com.lorrenia.quasato.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lorrenia.common.view.LoadingDialog;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.network.NetworkManager;
import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.TextUtils2;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiCallback2;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.player.PlayExtras;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.publish.upload.UploadListener;
import com.lorrenia.quasato.publish.upload.UploadState;
import com.lorrenia.quasato.publish.upload.UploadTaskManager;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.share.ShareManager2;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.model.ShareType;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.UserPrefs;
import com.lorrenia.quasato.user.login.LoginDialogActivity;
import com.lorrenia.quasato.user.model.FollowResult;
import com.lorrenia.quasato.user.model.LoginCancelEvent;
import com.lorrenia.quasato.user.model.LoginEvent;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 活动页面, H5
 */
@Deprecated
public class WebViewActivity extends TrackedActivity {

    /**
     * Created in onCreate after setupWebView. chromeClient shows it while load progress is below
     * 80 and hides it from 80 on.
     */
    LoadingDialog loadingView;
    /**
     * Explicit title from the intent. While it is null, page titles reported to chromeClient fill
     * the title bar instead.
     */
    String toolbarTitle = null;
    String webViewUrl = "";
    String webViewData = "";
    String webViewBaseUrl = "";
    /**
     * When false, onCreate hides the title bar. handleShowBar sets it back to true when a url
     * carries showBar=1, which lets page titles through onReceivedTitle again.
     */
    boolean showTitle = true;
    AppPreferences appDataUtils;
    /**
     * Static, so one value is shared by every instance. onCreate overwrites it from the intent,
     * and onDestroy resets it to an empty string.
     */
    public static String webViewActId = "";
    /**
     * Static marker that the playrecording action sets to PlayerActivity. Nothing in this class
     * resets it.
     */
    public static String targetActivity = "";
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.title)
    TextView titleTV;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.search_iv)
    ImageView searchIv;
    @BindView(R.id.back_iv)
    ImageView backIv;
    /**
     * Added to UploadTaskManager in onResume and removed in onPause, so it is registered only
     * while the activity is resumed.
     */
    private UploadListener uploadListener;

    private String webViewFrom;

    @Deprecated
    public static void startWebView(Context context, String baseUrl, String actId) {
        WebViewActivity.startWebViewFrom(context, baseUrl, actId, "");
    }

    @Deprecated
    public static void startWebViewFrom(Context context, String baseUrl, String actId, String from) {
        // A null title and a false isShowTitle start the page with its title bar hidden. Only a
        // showBar=1 parameter in the url brings the bar back.
        WebViewActivity.startWebViewWithOptions(context, baseUrl, actId, from, null, false);

    }

    @OnClick(R.id.back_iv)
    void clickWebViewBack() {
        // The toolbar arrow skips the page history: it opens the main screen and closes this
        // activity. onBackPressed, by contrast, first steps back through the WebView history.
        goBackToHost();
        finish();
    }

    /**
     * 配置WebVIew的打开参数。包含Title,BaseUrl的内容
     */
    @Deprecated
    public static void startWebViewWithOptions(Context context, String baseUrl, String actId, String from, String toolbarTitle, boolean isShowTitle) {
        String[] params = decodeAndSplitParams(baseUrl);
        // A piece such as promotion_id= with nothing after it splits into a single element, so
        // index 1 throws. The catch keeps the actId found so far and ends the scan.
        try {
            for (int i = 0; i < params.length; i++) {
                if (params[i].contains("promotion_id=")) {
                    actId = params[i].split("=")[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The parameters are built now, when the activity is started, so they reflect the login
        // state at the moment of this call.
        final String webViewUrl = buildUrl(baseUrl, actId);

        Intent i = new Intent(context, WebViewActivity.class);
        // onCreate reads back exactly these keys. If a key is missing there, the string fields
        // become null and isShowTitle falls back to true.
        i.putExtra("webViewBaseUrl", baseUrl);
        i.putExtra("webViewUrl", webViewUrl);
        i.putExtra("toolbarTitle", toolbarTitle);
        i.putExtra("isShowTitle", isShowTitle);
        i.putExtra("webViewActId", actId);
        i.putExtra("webview_from", from);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


    private static String buildUrl(String bannerUrl, String promotionId) {
        String url = bannerUrl;
        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        // The id is read even for a logged-out user, but it is sent only when isLoggedIn is true.
        final String userId = UserManager2.INSTANCE.getCurrentUserId();

        // The login token goes only to the app's own hosts.
        String token = isAppHost(url) ? UserPrefs.INSTANCE.getOauthToken() : "";

        String deviceId = CommonUtils.getDeviceId();

        String device = CommonUtils.getDeviceBrand();

        // 是否已登录
        boolean isLogin = QuasaToApplication.getAppComponent().loginManager().isLoggedIn();
        // user_uid and oauth_token are always present in the query. For a logged-out user, or for
        // a host outside isAppHost, their values are empty strings.
        String loggedUserId = isLogin ? userId : "";

        String param;

        // 如果url中已有参数，则用&,如果没有则用?
        String conjMark = "?";
        // The check looks for ? anywhere in the url, so a url that already has a query gets its
        // new parameters joined with &.
        if (url.contains(conjMark)) {
            conjMark = "&";
        }

        System.out.println("=======baseUrl -> " + bannerUrl);
        param =
                url
                        + conjMark
                        + TextUtils2.encode("device")
                        + "="
                        + TextUtils2.encode(
                        "android,"
                                + AppConfig.INSTANCE.getAppName()
                                + ","
                                + deviceId
                                + ",phone"
                                + ","
                                + device)
                        + "&"
                        + TextUtils2.encode("user_uid")
                        + "="
                        + TextUtils2.encode(loggedUserId)
                        + "&"
                        + TextUtils2.encode("oauth_token")
                        + "="
                        + TextUtils2.encode(token)
                        + "&"
                        + TextUtils2.encode("app_version")
                        + "="
                        + TextUtils2.encode(DeviceUtils.getChannel());

        return param;
    }

    /** Whether the url's host is one of the app's own: its web pages (webBaseUrl, m.webapp.example) or its API server. */
    private static boolean isAppHost(String url) {
        // A null or empty url, or one without a host such as a relative path, gives false. Hosts
        // are compared case-insensitively. If a configured base url yields no host,
        // equalsIgnoreCase(null) is false, so that entry never matches.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(AppConfig.INSTANCE.getWebBaseUrl()).getHost())
                || host.equalsIgnoreCase("m.webapp.example")
                || host.equalsIgnoreCase(Uri.parse(NetworkManager.getBaseUrl()).getHost()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, because searchIv, titleBar, titleTV and
        // webView stay null until they are bound.
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        // INVISIBLE keeps the search icon's space in the title bar while hiding it.
        searchIv.setVisibility(View.INVISIBLE);

        QuasaToApplication
                .getAppComponent()
                .inject(this);
        // All extras are read before setupWebView, which uses toolbarTitle, webViewUrl and
        // webViewData. A missing extra replaces the field's initial empty string with null.
        webViewFrom = getIntent().getStringExtra("webview_from");
        toolbarTitle = getIntent().getStringExtra("toolbarTitle");
        webViewBaseUrl = getIntent().getStringExtra("webViewBaseUrl");
        webViewUrl = getIntent().getStringExtra("webViewUrl");
        LogUtils2.info("WebViewActivity : 首次 " + webViewBaseUrl);
        showTitle = getIntent().getBooleanExtra("isShowTitle", true);
        // 可以支持直接写入HTML_DATA的h5页面的直接加载
        webViewData = getIntent().getStringExtra("webViewData");
        // This overwrites the static id, so the most recently created instance's value is the one
        // visible.
        webViewActId = getIntent().getStringExtra("webViewActId");
        if (!showTitle) {
            titleBar.setVisibility(View.GONE);
        }
        setupWebView();

        loadingView = new LoadingDialog(this);

        this.uploadListener = new UploadListener() {
            @Override
            public void onProgress(long id, int progress) {

            }

            @Override
            public void onStateChanged(long id, UploadState state) {

            }
        };

        subscribeEvents();

    }

    /**
     * Both subscriptions observe on the main thread because they touch the WebView, and both are
     * passed to addDisposable so they are tied to this activity. A LoginEvent reloads the current
     * page. A LoginCancelEvent steps back in the page history, leaving the page that asked for
     * login.
     */
    private void subscribeEvents() {
        addDisposable(RxBus.getDefault()
                .toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        loginEvent -> {
                            webView.reload();
                        }
                )
        );
        addDisposable(RxBus.getDefault()
                .toObservable(LoginCancelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginCancelEvent -> {
                    webView.goBack();
                })
        );
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing the WebView and removing the upload listener mirror the two steps in onResume.
        webView.onPause();
        UploadTaskManager.getInstance().removeListener(uploadListener);


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            refreshWebState();

            UploadTaskManager.getInstance().addListener(uploadListener);
        }

    }

    private void refreshWebState() {
    }

    @Override
    protected void onDestroy() {

        // The static id is cleared before the WebView is released, so readers no longer see this
        // page's promotion id.
        webViewActId = "";
        releaseWebView();

        super.onDestroy();
    }

    /**
     * Detaches the WebView from its parent before destroying it. A failure in destroy is logged
     * and swallowed, so onDestroy still reaches super.onDestroy.
     */
    private void releaseWebView() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            try {
                webView.destroy();
            } catch (Exception e) {
                LogUtils2.error("destroy webView error");
            }
        }
    }

    private void handleShowBar(String baseUrl) {
        try {
            baseUrl = URLDecoder.decode(baseUrl, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (baseUrl.contains("showBar=0")) { // 隐藏标题栏
                titleBar.setVisibility(View.GONE);

            } else if (baseUrl.contains("showBar=1")) { // 显示标题栏
                String title = "";
                // Without a ?, there is no query to read, so the bar is shown with an empty title.
                if (baseUrl.contains("?")) {
                    String query = baseUrl.substring(baseUrl.indexOf("?") + 1);
                    if (query.contains("&")) {
                        String[] paramsArr = query.split("&");
                        try {
                            for (int i = 0; i < paramsArr.length; i++) {
                                if (paramsArr[i].contains("barTitle=")) {
                                    title = paramsArr[i].split("=")[1];
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Single-parameter query: everything after the nine characters of
                        // barTitle= becomes the title.
                        if (query.contains("barTitle=")) {
                            title = query.substring(query.indexOf("barTitle=") + 9);
                        }
                    }
                }

                showTitle = true;
                titleBar.setVisibility(View.VISIBLE);
                titleTV.setText(title);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires that onCreate has already bound the views and read the extras. JavaScript is
     * enabled only when there is something to load, and a non-empty webViewUrl takes priority over
     * webViewData. With both empty, the WebView stays blank. handleShowBar runs before loadUrl, so
     * the bar state comes from the starting url.
     */
    public void setupWebView() {
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);

        titleTV.setText(toolbarTitle);

        webView.setWebViewClient(webViewClient);

        // `webViewUrl` is present, load it.  Otherwise load `webViewData`.
        LogUtils2.debug("setupWebView: webViewBaseUrl " + webViewBaseUrl);
        if (!TextUtils.isEmpty(webViewUrl)) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);// 解析js
            handleShowBar(webViewUrl);
            webView.loadUrl(webViewUrl);
        } else if (!TextUtils.isEmpty(webViewData)) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);// 解析js
            webView.loadData(webViewData, "text/html", "UTF-8");
        }

        if (Build.VERSION.SDK_INT >= 19) {
        }

        webView.setWebChromeClient(chromeClient);
    }

    private void fetchFreeVip() {
        ApiSubscriber<UserModel> subscriber =
                new ApiSubscriber<UserModel>() {

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onApiError(int code, String message) {
                    }

                    @Override
                    public void onSuccess(UserModel userModel) {

                    }

                    @Override
                    public void onNetworkError() {
                    }
                };
        UserManager2.INSTANCE.fetchUserInfo().subscribe(subscriber);
        addDisposable(subscriber.getDisposable());
    }

    private boolean ruleShowing = false;
    private boolean eventsTracksShowing = false;

    /**
     * Order of priority: the rules panel, then the events-tracks panel, then the WebView history.
     * Only when none of these applies does it open the main screen and finish. If webView is null,
     * the key press does nothing.
     */
    @Override
    public void onBackPressed() {
        if (webView != null) {
            if (ruleShowing) {
                try {
                    webView.loadUrl("javascript:app.itermsShow();");
                } catch (Exception e) {
                    LogUtils2.debug("webview exception");
                }
            } else if (eventsTracksShowing) {
                try {
                    webView.loadUrl("javascript:app.eventstracksToggle()");
                } catch (Exception e) {
                    LogUtils2.debug("webview exception");
                }
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    goBackToHost();
                    finish();
                }
            }
        }
    }

    public void goBackToHost() {
        ActivityJumpUtil.openMain(this);
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtils2.debug("url to load: " + url);
            if (url.startsWith("sm://")) {
                try {
                    Uri uri = Uri.parse(url);
                    String key = uri.getHost();
                    LogUtils2.debug("WebViewActivity", "key: " + key + ",\nparams" + uri.getQuery());
                    if (!isAppHost(view.getUrl())) {    // only the app's own pages may run app actions
                        return true;
                    }
                    if ("back".equals(key)) {    //返回
                        goBackToHost();
                        finish();
                    } else if ("opendialog".equals(key)) {
                        dialogShowing = true;
                    } else if ("hidedialog".equals(key)) {
                        dialogShowing = false;
                    } else if ("loginpage".equals(key)) {  //请求登录页面
                        Intent intent = new Intent(WebViewActivity.this, LoginDialogActivity.class);
                        // onActivityResult only calls super, so the page reacts to login through
                        // the LoginEvent and LoginCancelEvent subscriptions in subscribeEvents.
                        startActivityForResult(intent, 8);
                    } else if ("facebook".equals(key)) {  //分享文字及图片
                        // A missing text, url or img parameter comes back null and goes into
                        // ShareParams as it is.
                        String text = uri.getQueryParameter("text");
                        String shareUrl = uri.getQueryParameter("url");
                        String imgUrl = uri.getQueryParameter("img");
                        ShareParams shareParams = new ShareParams();
                        shareParams.title = text;
                        shareParams.imageUrl = imgUrl;
                        shareParams.link = shareUrl;

                        ShareManager2.INSTANCE.shareWithPromotion(false, WebViewActivity.this, ShareType.TYPE_FACEBOOK.getTypeId(), shareParams);
                    } else if ("playrecording".equals(key)) {
                        // This is set before the request, so it stays set even when getRecording
                        // fails, and onFailure does nothing.
                        WebViewActivity.targetActivity = "PlayerActivity";
                        String recordingId = uri.getQueryParameter("recordingId");
                        ApiClient httpClient = QuasaToApplication.getAppComponent().httpClient();
                        httpClient.getRecording(recordingId, new ApiCallback2<Recordings>() {
                            @Override
                            public void onSuccess(Recordings mediaBean) {
                                String page = "web";
                                // The play log is tagged with the page name web, the same value
                                // getPage returns.
                                PlayExtras extras = PlayExtras.createFromLog(LogRecordBean.obtain(page, page));
                                PlayerFacade.playSingle(mediaBean, extras, "source_web_view_activity");
                            }

                            @Override
                            public void onFailure(String str) {
                            }
                        });
                    } else if ("getfreevip".equals(key)) {    //获取免费VIP
                        WebViewActivity.this.fetchFreeVip();
                    } else if ("recordsong".equals(key)) {     //录制歌曲
                        // song must be a JSON object with every field read below. A null song or a
                        // missing key throws, so no menu is shown and the exception is only
                        // printed.
                        String songJson = uri.getQueryParameter("song");
                        try {
                            JSONObject jsonObject = new JSONObject(songJson);
                            String id = jsonObject.getString("id");
                            String artist = jsonObject.getString("artist");
                            String coverImg = jsonObject.getString("cover_image");
                            String title = jsonObject.getString("title");
                            String desc = jsonObject.getString("description");
                            boolean isVip = jsonObject.getBoolean("is_vip");
                            int tokenPrice = jsonObject.getInt("token_price");
                            int hookStart = jsonObject.getInt("hook_start");
                            int hookEnd = jsonObject.getInt("hook_end");
                            int status = jsonObject.getInt("status");
                            int currentDownload = -1;
                            SMMediaBean smMediaBean = new SMMediaBean();
                            smMediaBean.setSongId(id)
                                    .setSongerName(artist)
                                    .setCoverImgUrl(coverImg)
                                    .setSongName(title)
                                    .setDescription(desc)
                                    .setVip(isVip)
                                    .setTokenPrice(tokenPrice)
                                    .setHookStart(hookStart)
                                    .setHookEnd(hookEnd)
                                    .setStatus(status)
                                    .setIndex(currentDownload);
                            RecordingActions.showSongMenuNoTag(WebViewActivity.this, smMediaBean.song, -1, WebViewActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("songdetail".equals(key)) {    //歌曲详情
                        String songId = uri.getQueryParameter("songId");
                        String songTitle = uri.getQueryParameter("songTitle");
                        ActivityJumpUtil.openSongDetail(WebViewActivity.this, songTitle, songId);

                    } else if ("follow".equals(key)) {    //关注
                        final String userId = uri.getQueryParameter("userId");
                        // An empty or missing userId skips the request without any reply to the
                        // page.
                        if (!TextUtils.isEmpty(userId)) {
                            ApiSubscriber<FollowResult> subscriber =
                                    new ApiSubscriber<FollowResult>() {

                                        @Override
                                        public void onFinish() {
                                        }

                                        @Override
                                        public void onSuccess(FollowResult model) {
                                            LogUtils2.debug("WebViewActivity", "follow: " + userId);
                                            if (webView != null) {
                                                // On success, the page's window.follow() is called
                                                // so the page can update itself.
                                                webView.loadUrl("javascript:window.follow()");
                                            }
                                        }

                                        @Override
                                        public void onApiError(int code, String message) {
                                            // Shows the server message when there is one,
                                            // otherwise the follow_fail string.
                                            ToastUtils.showShort(
                                                    !StringUtils.isEmpty(message)
                                                            ? message
                                                            : ResourceUtils.getString(R.string.follow_fail));
                                            LogUtils2.debug("WebViewActivity", "follow error: " + message);
                                        }

                                        @Override
                                        public void onNetworkError() {
                                            LogUtils2.debug("WebViewActivity", "follow error: network error");
                                        }
                                    };
                            // Inside the anonymous WebViewClient, this refers to that inner class.
                            // The name passed is therefore the anonymous class's name, not the
                            // WebViewActivity literal used for unfollow.
                            UserManager2.INSTANCE.followUser(this.getClass().getName(), userId).subscribe(subscriber);
                            addDisposable(subscriber.getDisposable());

                        }
                    } else if ("unfollow".equals(key)) {    //取关
                        final String userId = uri.getQueryParameter("userId");
                        if (!TextUtils.isEmpty(userId)) {
                            ApiSubscriber<ApiResponse> subscriber =
                                    new ApiSubscriber<ApiResponse>() {

                                        @Override
                                        public void onFinish() {
                                        }

                                        @Override
                                        public void onSuccess(ApiResponse model) {
                                            LogUtils2.debug("WebViewActivity", "unfollow: " + userId);
                                            if (webView != null) {
                                                webView.loadUrl("javascript:window.unfollow()");
                                            }
                                        }

                                        @Override
                                        public void onApiError(int code, String message) {
                                            // Unlike follow, unfollow failures are only logged,
                                            // and no toast is shown.
                                            LogUtils2.debug("WebViewActivity", "unfollow error: " + message);
                                        }

                                        @Override
                                        public void onNetworkError() {
                                            LogUtils2.debug("WebViewActivity", "network error");
                                        }
                                    };
                            UserManager2.INSTANCE.unfollowUser("WebViewActivity", userId).subscribe(subscriber);
                            addDisposable(subscriber.getDisposable());
                        }
                    } else if ("recording".equals(key)) {
                        try {
                            // recording is a JSON string that Gson parses into Recordings.
                            // Malformed JSON throws and is caught, and no menu appears.
                            String recordingBean = uri.getQueryParameter("recording");
                            Recordings recordings = (new Gson()).fromJson(recordingBean, Recordings.class);
                            RecordingActions.showRecordingMenu(WebViewActivity.this, recordings, -1, WebViewActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("openRule".equals(key)) {  // 显示条款
                        ruleShowing = true;
                    } else if ("hideRule".equals(key)) {  // 隐藏条款
                        ruleShowing = false;
                    } else if ("openEventstracks".equals(key)) {  // 显示活动跟踪
                        eventsTracksShowing = true;
                    } else if ("hideEventstracks".equals(key)) {  // 隐藏活动跟踪
                        eventsTracksShowing = false;
                    } else if (UrlRouter.INSTANCE.isSupportedUrl(url)) {
                        UrlRouter.INSTANCE.tryOpenInApp(WebViewActivity.this, url, null);
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Ordinary links first update the title bar from their own showBar and barTitle
                // parameters, then load in this same WebView.
                handleShowBar(url);
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    LogUtils2.debug("webview exception");
                }
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            LogUtils2.debug("WebViewActivity", "====" + progress);
            // Example: at progress 50 the loading dialog is shown, and at 85 it is hidden. show is
            // called again on each report below 80.
            if (progress >= 80) {
                loadingView.hide();
            } else {
                loadingView.show();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // An explicit toolbarTitle from the intent always wins. Page titles fill the bar only
            // while showTitle is true.
            if (showTitle && toolbarTitle == null) {
                titleTV.setText(title);
            }
        }
    };

    private boolean dialogShowing = false;

    private static String[] decodeAndSplitParams(String url) {
        try {
            url = "" + URLDecoder.decode(url, "UTF-8");
            System.out.println("===url is " + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url.substring(url.indexOf("?") + 1).split("&");
    }

    /**
     * Page identifier web, the same label used for the play log in the playrecording action.
     */
    @Override
    public String getPage() {
        return "web";
    }
}
