/*
 * Hosts a web page inside a fragment and connects it to the app's toolbar, login state, file
 * picking and a script bridge. The page URL arrives through the arguments made by newInstance and
 * is loaded in onViewCreated once initWebView has set up the settings, both clients, the script
 * bridge and the login event subscriptions. Navigation goes through handleUrl, which may hand a
 * link to the app router, an SMS app or an outside browser. Query parameters on page URLs restyle
 * the toolbar. Page scripts call named handlers through JsBridge, and results return as a script
 * call to window.stBridge.callback. File chooser requests are answered through onActivityResult
 * after a crop step.
 */
package com.lorrenia.quasato.web

import android.annotation.TargetApi
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.tencent.bugly.crashreport.BuglyLog
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.dialog.PhotoPickerDialog
import com.lorrenia.framework.App
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.parseUri
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contest.ContestManager
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.LoginCancelEvent
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap

class WebPageFragment : TrackedFragment2() {

    var progressBar: ProgressBar? = null
        private set

    private var webSettings: WebSettings? = null

    var webView: WebView? = null
        private set

    /**
     * Path of the photo file the camera was asked to write; set when the camera option is chosen
     * and read back when request code 2 returns.
     */
    private var imagePath: String? = null
    /**
     * Pending answer to the page's file chooser; onShowFileChooser stores it and it is completed
     * with a cropped image URI or with null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var loadingView: STLoadingView? = null
    private var viewCache: HashMap<Any, Any>? = null
    private var url: String? = null

    /**
     * Script method name to handler, filled through registerJsHandler; a second registration under
     * the same name replaces the first.
     */
    private val jsHandlers = HashMap<String, JsHandler>()
    private val toolbarProperty: Toolbar by findView(R.id.toolbar)
    /**
     * Page load start times in milliseconds, keyed by url.hashCode(), written in onPageStarted and
     * read in reportPageLoad; two URLs with the same hash share one entry.
     */
    private val loadStartTimes = SparseArray<Long>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webpage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as TrackedActivity).setSupportActionBar(toolbarProperty)
        toolbarProperty.setNavigationOnClickListener { (activity as TrackedActivity).finish() }
        toolbarProperty.title = ""
        // Views must be found before initWebView, because every setting and client call there goes
        // through these nullable fields.
        webView = view.findViewById(R.id.webview) as WebView?
        loadingView = view.findViewById(R.id.loading_progress) as STLoadingView?
        progressBar = view.findViewById(R.id.progressbar) as ProgressBar?
        url = arguments?.getString(KEY_URL)
        // initWebView reads url to choose the user agent, so url has to be assigned first.
        initWebView()
        try {
            webView?.loadUrl(url!!)
        } catch (e: Exception) {
            LogUtils.errorWithCause("loadUrl", e)
        }

        // Writes the stored OAuth token and secret as cookies for the main site on both schemes.
        syncLoginCookies()
    }

    private fun initWebView() {
        // Settings are cached so applyUserAgent and resetUserAgent can change the user agent later
        // for each link.
        webSettings = webView?.settings
        webView?.requestFocus()
        webSettings?.javaScriptEnabled = true
        // Page scripts reach JsBridge.execute under the name stJsHandler.
        webView?.addJavascriptInterface(JsBridge(), "stJsHandler")

        webSettings?.setSupportZoom(false)
        webSettings?.builtInZoomControls = false
        webSettings?.displayZoomControls = false
        webSettings?.domStorageEnabled = true
        webSettings?.loadWithOverviewMode = true
        webSettings?.useWideViewPort = true
        webSettings?.setAllowFileAccess(true)
        webSettings?.defaultTextEncodingName = "utf-8"
        // The first page gets the app's custom user agent only when its URL matches one of the
        // hosts listed in applyUserAgent.
        if (url != null) {
            applyUserAgent(url)
        }
        setupWebViewClient()
        setupChromeClient()
        registerDefaultHandlers()
        // After a login elsewhere in the app, cookies are written before the reload so the
        // reloaded request carries the new token.
        addDisposable(EventBus.getDefault().toObservable(LoginEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _event ->
                    syncLoginCookies()
                    webView?.reload()
                }))
        // A cancelled login is treated like the back button: go back in web history, or close the
        // page when there is none.
        addDisposable(EventBus.getDefault().toObservable(LoginCancelEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _event -> handleBack() }))
    }

    /**
     * Sets the custom agent built by CommonUtils when the URL contains any of the listed site
     * hosts; every other URL gets null, which WebView treats as its default agent, so leaving a
     * listed site drops the custom agent.
     */
    private fun applyUserAgent(_url_: String?) {
        var userAgent: String? = null
        if (!TextUtils.isEmpty(_url_) && (_url_!!.contains("m.webapp.example")
                        || _url_.contains("https://m-prev.webapp.example")
                        || _url_.contains(".box.devhost.example")
                        || _url_.contains("https://m-test.webapp.example")
                        || _url_.contains("https://m-test-se.webapp.example/"))) {
            userAgent = CommonUtils.buildUserAgent()
        }
        webSettings?.userAgentString = userAgent
    }

    /**
     * Used for links passed to another app, such as SMS links, so the default agent is restored.
     */
    private fun resetUserAgent() {
        webSettings?.userAgentString = null
    }

    private fun setupWebViewClient() {
        val webClient = object : WebViewClient() {
            // Each page start records its start time; the app router gets first chance at the URL,
            // and only when it declines do the URL's query parameters restyle the toolbar.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                try {
                    BuglyLog.d(logTag, "$logTag onPageStarted url:$url")
                    LogUtils.info("start url = $url")
                    loadStartTimes.append(url.hashCode(), System.currentTimeMillis())
                    if (!UrlRouter.tryOpenInApp(App.INSTANCE, url, null)) {
                        configFromUrl(url)
                    }
                } catch (e: Exception) {
                    BuglyLog.d(logTag, "$logTag onPageStarted exception:" + e.message)
                }

            }

            // A finished load is reported with error code 0 and no reason, together with the time
            // since the matching onPageStarted.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                try {
                    BuglyLog.d(logTag, "$logTag onPageFinished url:$url")
                    reportPageLoad(url, 0, null)
                } catch (e: Exception) {
                    BuglyLog.d(logTag, "$logTag onPageFinished exception:" + e.message)
                }

            }

            // Newer overload, used from Lollipop on; returning true stops the WebView from loading
            // the URL itself. An exception leaves handled false, so the WebView goes on loading.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                var handled = false
                try {
                    val url = request.url.toString()
                    BuglyLog.d(logTag, "$logTag shouldOverrideUrlLoading url:$url")
                    handled = handleUrl(url)
                } catch (e: Exception) {
                    BuglyLog.d(logTag, "$logTag shouldOverrideUrlLoading exception:" + e.message)
                }

                return handled
            }


            // Older string overload, kept for earlier platform levels; it makes the same decision
            // through handleUrl.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                LogUtils2.debug("url to load: $url")
                var handled = false
                try {
                    BuglyLog.d(logTag, "$logTag shouldOverrideUrlLoading url:$url")
                    handled = handleUrl(url)
                } catch (e: Exception) {
                    BuglyLog.d(logTag, "$logTag shouldOverrideUrlLoading exception:" + e.message)
                }

                return handled
            }

            // The request-based error overload reports only on Marshmallow and later; older
            // devices report through the overload below.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                try {
                    super.onReceivedError(view, request, error)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        BuglyLog.d(logTag, "$logTag onReceivedError url:" + request.url.toString())
                        val url = request.url.toString()
                        reportPageLoad(url, error.errorCode, error.description.toString())
                    }
                } catch (e: Exception) {
                    BuglyLog.d(logTag, "$logTag onReceivedError exception:" + e.message)
                }

            }

            // Reports the failing URL with the platform error code and description; the load time
            // is -1 when no start was recorded for that URL.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                try {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    BuglyLog.d(logTag, "$logTag onReceivedError url:$failingUrl")
                    reportPageLoad(failingUrl, errorCode, description)
                } catch (e: Exception) {
                    BuglyLog.d(logTag, "$logTag onReceivedError exception:" + e.message)
                }

            }
        }
        webView?.setWebViewClient(webClient)
    }

    /**
     * Decides whether the app takes a navigation away from the WebView. Toolbar parameters are
     * applied first in all cases. Attribution links and SMS links are handed off and reset the
     * user agent; otherwise the app router is tried; otherwise the user agent is chosen for the
     * new URL and links marked as outer open in another app. A false result lets the WebView load
     * the URL.
     */
    private fun handleUrl(url: String): Boolean {
        var handled = false
        configFromUrl(url)
        if (url.contains("app.appsflyer.com") || openSmsLink(url)) {
            resetUserAgent()
            handled = true
        } else {
            if (UrlRouter.tryOpenInApp(App.INSTANCE, url, null)) {
                handled = true
            } else {
                applyUserAgent(url)
                if (openOuterLink(url)) {
                    LogUtils2.warn("open outLink success url:$url")
                    handled = true
                }
            }
        }
        return handled
    }

    private fun openOuterLink(url: String): Boolean {
        var opened: Boolean

        if (TextUtils.isEmpty(url)) {
            opened = false
        } else {
            // Lowercasing makes the check case-insensitive, so a URL ending in OUTER%3DTRUE also
            // opens outside; the marker must be the very end of the URL.
            opened = url.toLowerCase().endsWith("outer%3dtrue")

            if (opened) {
                try {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                } catch (e: Exception) {
                    // When no activity can take the intent, the link is reported as not opened,
                    // and handleUrl then lets the WebView load it.
                    opened = false
                    e.printStackTrace()
                }

            }
        }
        return opened
    }

    private fun openSmsLink(url: String): Boolean {
        var opened: Boolean
        if (TextUtils.isEmpty(url)) {
            opened = false
        } else {
            // Any URL beginning with sms, such as an sms: link with a number, goes to
            // ACTION_SENDTO so a messaging app composes it.
            opened = url.startsWith("sms")
            if (opened) {
                try {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_SENDTO, uri)
                    startActivity(intent)
                } catch (e: Exception) {
                    opened = false
                }

            }
        }
        return opened
    }

    private fun setupChromeClient() {
        val webClient = object : WebChromeClient() {

            // Page titles replace the toolbar title; a null title leaves the current one
            // unchanged.
            override fun onReceivedTitle(view: WebView, title: String?) {
                if (title == null) {
                    return
                }
                try {
                    super.onReceivedTitle(view, title)
                    setTitle(title)
                } catch (e: Exception) {
                    BuglyLog.d(logTag, "$logTag onReceivedTitle exception:" + e.message)
                }

            }

            // Returning true tells the WebView the app handles the alert; the dialog cannot be
            // cancelled, so the script stays blocked until confirm is tapped.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                if (!ActivityUtils.isActivityDead(activity)) {
                    val builder = activity?.let {
                        AlertDialog.Builder(it).setMessage(message)
                                .setPositiveButton("confirm", DialogInterface.OnClickListener { _, _ -> result.confirm() })
                                .setCancelable(false).create()
                    }
                    builder?.show()
                }
                return true
            }

            // The confirm dialog settles the script's result only through its two buttons; confirm
            // returns true to the page and cancel returns false.
            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                if (!ActivityUtils.isActivityDead(activity)) {
                    val builder = activity?.let {
                        AlertDialog.Builder(it).setMessage(message)
                                .setPositiveButton("confirm", DialogInterface.OnClickListener { _, _ -> result.confirm() })
                                .setNegativeButton("cancel", DialogInterface.OnClickListener { _, _ -> result.cancel() })
                                .setCancelable(false).create()
                    }
                    builder?.show()
                }
                return true
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                try {
                    super.onProgressChanged(view, newProgress)
                    if (progressBar != null) {
                        // The bar is shown only while loading is partly done: 0 and 100 hide it, 1
                        // to 99 show it.
                        progressBar?.visibility = if (newProgress != 0 && newProgress != 100) View.VISIBLE else View.GONE
                        // The animated setProgress overload exists only from Nougat on; older
                        // devices set the value directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            progressBar?.setProgress(newProgress, true)
                        } else {
                            progressBar?.progress = newProgress
                        }
                    }
                } catch (e: Exception) {
                    BuglyLog.d(logTag, "$logTag onProgressChanged exception:" + e.message)
                }

            }

            // Stores the page's callback and answers true, so the app owns the file request; the
            // answer comes later from onActivityResult or the dialog's cancel listener.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                this@WebPageFragment.filePathCallback = filePathCallback
                showChangeCoverDialog()
                return true
            }
        }
        webView?.setWebChromeClient(webClient)
    }

    /**
     * Builds the picker dialog with camera and album choices; the camera choice keeps the returned
     * file path in imagePath for request code 2, and the extra option slots do nothing.
     */
    private fun showChangeCoverDialog() {
        val changeCoverDialog = PhotoPickerDialog(activity, ResourceUtils.getString(R.string.recording_publish_change_cover), object : PhotoPickerDialog.Listener {
            override fun onCameraClick() {
                imagePath = PhotoPickerUtil.launchCameraFromFragment(this@WebPageFragment)
            }

            override fun onAlbumClick() {
                PhotoPickerUtil.openAlbumFromFragment(this@WebPageFragment)
            }

            override fun onThirdOptionClick() {

            }

            override fun onFourthOptionClick() {

            }

            override fun onFifthOptionClick() {

            }
        })

        // Cancelling hands null to the page so its file input finishes with no file.
        changeCoverDialog.setOnCancelListener(DialogInterface.OnCancelListener {
            if (filePathCallback != null) {
                filePathCallback?.onReceiveValue(null)
            }
        })
    }

    /**
     * Completes the file chooser flow. Album (1) and camera (2) results are sent to a square crop
     * at 640 by 640 with max zoom 1; the crop result delivers its URI to the page. Any other code,
     * or a result that is not OK, hands null to the callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(logTag, requestCode.toString())
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // picked from the album
                1 -> {
                    if (data != null) {
                        val uri = data.data
                        if (uri != null) {
                            // The album result carries the picked image URI in data; with no data
                            // or URI nothing is started and the page callback stays pending.
                            CropImage.activity(uri).setMaxZoom(1).setAspectRatio(1, 1).setRequestedSize(640, 640).getIntent(activity!!)
                                    .let {
                                        startActivityForResult(it, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
                                    }
                        }
                    }
                }
                // taken with the camera
                2 -> {
                    // The camera result has no data intent, so the image is found through the path
                    // saved when the camera was launched.
                    if (!TextUtils.isEmpty(imagePath)) {
                        val fileUri = FileUtils2.getFileUri(imagePath)
                        if (fileUri != null) {
                            CropImage.activity(fileUri)
                                    .setMaxZoom(1).setAspectRatio(1, 1).setRequestedSize(640, 640)
                                    .getIntent(activity!!)
                                    .let {
                                        startActivityForResult(it, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
                                    }
                        }
                    }
                }
                // cropped image
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    val result = CropImage.getActivityResult(data)
                    if (filePathCallback != null) {
                        filePathCallback?.onReceiveValue(arrayOf(result.getUri()))
                    }
                }
                else -> {
                    if (filePathCallback != null) {
                        filePathCallback?.onReceiveValue(null)
                    }
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
        } else {
            if (filePathCallback != null) {
                filePathCallback?.onReceiveValue(null)
            }
        }
    }

    private fun syncLoginCookies() {
        // The same token pair is written for the https and http origins, so pages on either scheme
        // see the login.
        WebCookies.setCookies("https://m.webapp.example", "oauth_token", UserPrefs.oauthToken,
                "oauth_token_secret", UserPrefs.oauthSecret)
        WebCookies.setCookies("http://m.webapp.example", "oauth_token", UserPrefs.oauthToken,
                "oauth_token_secret", UserPrefs.oauthSecret)
    }

    /**
     * Reads toolbar settings from query parameters. For example, a URL ending in
     * ?showNavigation=false&title=Rules hides the navigation container and sets the title to
     * Rules. Only the exact value true shows the bar; an absent parameter leaves each setting as
     * it was.
     */
    private fun configFromUrl(url: String) {
        try {
            val uri = Uri.parse(url)
            val navigationVisible = uri.getQueryParameter("showNavigation")
            if (navigationVisible != null) {
                setNavigationVisible("true" == navigationVisible)
            }
            LogUtils2.debug(logTag, "configFromUrl showNavigation:" + ("true" == navigationVisible))

            val navigationColor = uri.getQueryParameter("navigationColor")
            if (navigationColor != null) {
                LogUtils.error("nav color = $navigationColor")
                setNavigationColor(navigationColor)
            }

            val navigationTextColor = uri.getQueryParameter("navigationTextColor")
            if (navigationTextColor != null) {
                setNavigationTextColor(navigationTextColor)
            }

            val title = uri.getQueryParameter("title")
            if (title != null) {
                setTitle(title)
            }


        } catch (e: Exception) {
            LogUtils.errorWithCause("", e)
        }

    }

    /**
     * Goes back in the web history, or closes the page when there is nothing to go back to.
     *
     * @return true if the web view went back
     */
    fun handleBack(): Boolean {
        var processed = false
        if (webView != null && webView!!.canGoBack()) {
            webView?.goBack()
            processed = true
        }
        if (!processed) {
            postLazyLoad()
            activity?.finish()
        }
        return processed
    }

    /**
     * True only when the current page's host equals the main site host exactly; a null URL, an
     * unparsable URL or any other host gives false.
     */
    private fun isMainHostPage(): Boolean {
        val currentPageUrl = webView?.url
        val uri = currentPageUrl.parseUri()
        return if (uri != null) "m.webapp.example" == uri.host else false
    }

    fun registerJsHandler(method: String, jsHandler: JsHandler) {
        jsHandlers[method] = jsHandler
    }

    private fun registerDefaultHandlers() {
        WebJsBridge.registerHandlers(this)
    }

    /**
     * Load time is now minus the recorded start for the same URL hash, for example 1450 - 1000 =
     * 450 ms, or -1 when no start was recorded. An errorCode of 0 marks success, and the event
     * carries the current source name.
     */
    private fun reportPageLoad(url: String, errorCode: Int, failDesc: String?) {
        val startTime = loadStartTimes.get(url.hashCode())
        val loadTime: Long = if (startTime != null) {
            System.currentTimeMillis() - startTime
        } else {
            -1
        }
        EventLogger.getInstance().logEvent("H5", "load", url, StateManager.getInstance().sourceName,
                MapUtils.of("action", errorCode, "loading_time", loadTime, "reason", failDesc))
    }

    /**
     * When the contest state is lazy, leaving the page opens the invite rewards through both
     * managers before the activity finishes.
     */
    private fun postLazyLoad() {
        if (ContestManager.isLazy) {
            ContestManager.openInviteRewards()
            ActivityJumpUtil.openInviteRewards(activity)
        }
    }


    fun setNavigationColor(color: String) {
        try {
            // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB; any other text throws, is
            // logged, and the previous background stays.
            navigationContainerProperty.setBackgroundColor(Color.parseColor(color))
        } catch (e: Exception) {
            LogUtils.error("color error : $color")
        }

    }

    fun setNavigationVisible(visible: Boolean) {
        navigationContainerProperty.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun setTitle(title: String?) {
        toolbarProperty.title = title
    }

    fun setNavigationTextColor(colorStr: String?) {
        try {
            // A null or malformed color string throws inside parseColor and only logs, so the
            // title keeps its previous color.
            toolbarProperty.setTitleTextColor(Color.parseColor(colorStr))
        } catch (e: Exception) {
            LogUtils.error("color error : $colorStr")
        }

    }

    fun getTitle(): CharSequence? {
        return toolbarProperty.title
    }

    fun setLoadingVisible(visible: Boolean) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private val navigationContainerProperty: FrameLayout by findView(R.id.navigation_container)

    override fun onResume() {
        super.onResume()
        // Calls the page's own window.onShow on every resume; pages that define no such function
        // just get a script error.
        webView?.loadUrl("javascript:window.onShow()")
    }

    override fun onPause() {
        super.onPause()
        // Mirror of onResume: the page's window.onHide runs on each pause.
        webView?.loadUrl("javascript:window.onHide()")
    }

    /**
     * The loading animation and the static BrowserFrame reference are released before the WebView
     * is destroyed, and super runs last.
     */
    override fun onDestroy() {
        loadingView?.stopLoading()
        releaseBrowserFrameConfig()
        destroyWebView()
        super.onDestroy()
    }


    /**
     * The WebView is detached from its parent before destroy so no view still holds it; a failure
     * in destroy is only logged.
     */
    private fun destroyWebView() {
        if (webView != null) {
            val parent = webView!!.getParent()
            if (parent != null) {
                (parent as ViewGroup).removeView(webView)
            }
            try {
                webView!!.destroy()
            } catch (e: Exception) {
                LogUtils.errorWithCause("destroyWebView error", e)
            }

        }
    }

    /**
     * Clears the static sConfigCallback field of android.webkit.BrowserFrame, if it exists.
     */
    private fun releaseBrowserFrameConfig() {
        // Reflection on a hidden framework class; any of the three caught failures means the field
        // is absent or unreachable, and the method then does nothing.
        try {
            val browserFrameClz = Class.forName("android.webkit.BrowserFrame")
            val sConfigCallback = browserFrameClz.getDeclaredField("sConfigCallback") ?: return
            sConfigCallback.isAccessible = true
            sConfigCallback.set(null, null)
        } catch (e: NoSuchFieldException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalAccessException) {
        }

    }

    /**
     * Empties the cached view map when one exists; onDestroyView calls this.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Bridge exposed to page scripts as "stJsHandler".
     */
    private inner class JsBridge {

        /**
         * Script calls arrive off the main thread, so the work is posted to the WebView's thread.
         * Handlers run only on the main site page or when the webJsEnable preference is on; an
         * unknown method gets no callback at all.
         */
        @JavascriptInterface
        fun execute(method: String?, params: String?, callBackName: String?) {
            if (webView != null) {
                webView?.post(Runnable {
                    if (isMainHostPage() || AppPreferences.webJsEnable) {
                        val jsHandler = jsHandlers[method]
                        if (jsHandler != null) {
                            try {
                                jsHandler.handle(params, object : JsHandler.JsCallback {
                                    override fun onSuccess(res: String) {
                                        if (webView != null) {
                                            webView?.post(Runnable {
                                                try {
                                                    if (webView != null) {
                                                        // Success reaches the page as
                                                        // window.stBridge.callback with the callback name,
                                                        // true and the result text inside single quotes.
                                                        val script = String.format("javascript:window.stBridge.callback('%s', %s, '%s')", callBackName, true, res)
                                                        webView!!.loadUrl(script)
                                                    }
                                                } catch (e: Exception) {
                                                    LogUtils2.debug("webview exception")
                                                }
                                            })
                                        }
                                    }

                                    override fun onError(error: String) {
                                        if (webView != null) {
                                            webView?.post(Runnable {
                                                try {
                                                    if (webView != null) {
                                                        // Failure uses the same callback script with false
                                                        // and the error text.
                                                        val script = String.format("javascript:window.stBridge.callback('%s', %s, '%s')", callBackName, false, error)
                                                        webView!!.loadUrl(script)
                                                    }
                                                } catch (e: Exception) {
                                                    LogUtils2.debug("webview exception")
                                                }
                                            })
                                        }
                                    }
                                })
                            } catch (e: Exception) {
                                // A handler that throws while running still answers the page: the
                                // failure callback is sent with the exception's cause as its text.
                                LogUtils.errorWithCause("JsBridge Error", e)
                                try {
                                    if (webView != null) {
                                        val script = String.format("javascript:window.stBridge.callback('%s', %s, '%s')", callBackName, false, e.cause)
                                        webView!!.loadUrl(script)
                                    }
                                } catch (e2: Exception) {
                                    LogUtils2.debug("webview exception")
                                }

                            }

                        }
                    }
                })
            }
        }
    }

    companion object {
        private val KEY_URL = "url"

        /**
         * The URL goes into the arguments bundle under KEY_URL, and onViewCreated reads it back
         * before loading.
         */
        fun newInstance(url: String): WebPageFragment {
            val fragment = WebPageFragment()
            val args = Bundle()
            args.putString(KEY_URL, url)
            fragment.arguments = args
            return fragment
        }
    }


}
