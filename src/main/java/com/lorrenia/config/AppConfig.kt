/*
 * Holds the app's per-flavor settings: a fixed table of six ConfigData entries is keyed by flavor,
 * and initialize picks one and stores it with the debug flag and API version. Almost every getter
 * reads the stored ConfigData on each access and keeps no copy of its own. Java-style accessors
 * expose the same values to callers that expect getters or a singleton instance. Call initialize
 * before any getter that reads appConfigData, or that read throws.
 */
package com.lorrenia.config

import android.text.TextUtils
import com.lorrenia.config.data.ConfigData

@Suppress("unused")
object AppConfig {

    /**
     * Being lateinit, any read before initialize throws UninitializedPropertyAccessException. It
     * is a public var, so replacing it changes every derived getter at once, because they read it
     * on each access.
     */
    lateinit var appConfigData: ConfigData

    /**
     * Only initialize writes this flag; it reads false until then.
     */
    var isDebug: Boolean = false
        get() = field
        private set

    /**
     * Like the getters below, this evaluates on every read, so it reflects whatever ConfigData is
     * stored at that moment.
     */
    val flavor: String
        get() = appConfigData.flavor

    val appName: String
        get() = appConfigData.appName

    val appShowName: String
        get() = appConfigData.appShowName

    val externalStoragePath: String
        get() = appConfigData.externalStoragePath

    /**
     * Empty until initialize runs, but unlike the flavor getters it can be read safely before
     * then.
     */
    var apiVersionName: String = ""
        private set

    val faqUrl: String
        get() = appConfigData.faq

    val termsUrl: String
        get() = appConfigData.terms

    val privacyUrl: String
        get() = appConfigData.privacy

    val feedbackUrl: String
        get() = appConfigData.feedback

    /**
     * The link an app invite carries: the app's download page.
     */
    val appLinkUrl: String
        get() = appConfigData.downloadUrl

    /**
     * The client id the Instagram connect sends to instagram.com/oauth/authorize. The tree holds
     * none, so it is empty and Instagram refuses the authorization.
     */
    val instagramClientId: String
        get() = ""

    /**
     * Flavor checks are exact, case-sensitive string matches. An unknown flavor such as "beta"
     * passed to initialize falls back to the product config, so this check then returns true.
     */
    val isProduct: Boolean
        get() = TextUtils.equals("product", appConfigData.flavor)

    val isTheVoice: Boolean
        get() = TextUtils.equals("thevoice", appConfigData.flavor)

    val isSargam: Boolean
        get() = TextUtils.equals("sargam", appConfigData.flavor)

    val isSuaraku: Boolean
        get() = TextUtils.equals("suaraku", appConfigData.flavor)

    /**
     * True for either of two flavors; AppConfigFlags.isRestrictedVariant returns this value.
     */
    val isStarmOrJalebee: Boolean
        get() = TextUtils.equals("starm", appConfigData.flavor) || TextUtils.equals(
            "jalebee", appConfigData.flavor
        )

    /**
     * The flavor restrictions Java callers read as AppConfig.AppConfigFlags.
     */
    object AppConfigFlags {
        /**
         * Starm and Jalebee have no collabs (the chat offers no collab to send there), so the
         * collab and ask messages are dropped in them.
         */
        @JvmStatic
        fun isRestrictedVariant(): Boolean = AppConfig.isStarmOrJalebee
    }

    /**
     * A constant, the same for every flavor, and not taken from appConfigData.
     */
    val webBaseUrl: String
        get() = "https://m.mainapp.example"

    /**
     * Each entry's flavor field equals its key in configsByFlavor, so the is* checks agree with
     * the key initialize looked up.
     */
    private val productConfig = ConfigData(
        flavor = "product",
        appName = "sm",
        appShowName = "karaokeapp",
        baseUrl = "https://api.mainapp.example",
        baseQuicUrl = "https://quic.mainapp.example",
        payUrl = "https://pay.mainapp.example",
        downloadUrl = "http://m.mainapp.example/download_link/",
        appsflyerDownloadUrl = "https://go.onelink.me/ONELINK_ID_MAIN?pid=",
        externalStoragePath = "/KaraokeApp",
        faq = "https://m.mainapp.example/faq/",
        terms = "https://m.mainapp.example/webview/v17/terms/index.html",
        feedback = "mailto:appsupport@mainapp.example",
        privacy = "https://m.mainapp.example/webview/v17/privacy/index.html"
    )

    /**
     * Shares the product config's base, QUIC and pay URLs and its help links; name, download link
     * and storage folder differ.
     */
    private val thevoiceConfig = ConfigData(
        flavor = "thevoice",
        appName = "tvp",
        appShowName = "thevoice",
        baseUrl = "https://api.mainapp.example",
        baseQuicUrl = "https://quic.mainapp.example",
        payUrl = "https://pay.mainapp.example",
        downloadUrl = "http://m.mainapp.example/download_link_thevoice/",
        appsflyerDownloadUrl = "https://go.onelink.me/ONELINK_ID_MAIN?pid=",
        externalStoragePath = "/TheVoice",
        faq = "https://m.mainapp.example/faq/",
        terms = "https://m.mainapp.example/webview/v17/terms/index.html",
        feedback = "mailto:appsupport@mainapp.example",
        privacy = "https://m.mainapp.example/webview/v17/privacy/index.html"
    )

    private val sargamConfig = ConfigData(
        flavor = "sargam",
        appName = "sm_in",
        appShowName = "sargam",
        baseUrl = "https://api.mainapp.example",
        baseQuicUrl = "https://quic.mainapp.example",
        payUrl = "https://pay.mainapp.example",
        downloadUrl = "https://m.regionalapp.example/download?apptype=sm_in",
        appsflyerDownloadUrl = "https://go.onelink.me/ONELINK_ID_SARGAM?pid=",
        externalStoragePath = "/Sargam",
        faq = "http://m.regionalapp.example/faq/in",
        terms = "http://m.regionalapp.example/webview/v17/terms/index-in.html",
        feedback = "mailto:appsupport@regionalapp.example",
        privacy = "http://m.regionalapp.example/webview/v17/privacy/index-in.html"
    )

    private val suarakuConfig = ConfigData(
        flavor = "suaraku",
        appName = "sm_id",
        appShowName = "suaraku",
        baseUrl = "https://api.mainapp.example",
        baseQuicUrl = "https://quic.mainapp.example",
        payUrl = "https://pay.mainapp.example",
        downloadUrl = "https://m.regionalapp.example/download?apptype=sm_id",
        appsflyerDownloadUrl = "https://go.onelink.me/ONELINK_ID_SUARAKU?pid=",
        externalStoragePath = "/Suaraku",
        faq = "http://m.regionalapp.example/faq/id",
        terms = "http://m.regionalapp.example/webview/v17/terms/index-id.html",
        feedback = "mailto:appsupport@regionalapp.example",
        privacy = "http://m.regionalapp.example/webview/v17/privacy/index-id.html"
    )

    /**
     * Reuses the same FAQ, terms and privacy links as the sargam config.
     */
    private val starmConfig = ConfigData(
        flavor = "starm",
        appName = "stm",
        appShowName = "starm",
        baseUrl = "https://api.mainapp.example",
        baseQuicUrl = "https://quic.mainapp.example",
        payUrl = "https://pay.mainapp.example",
        downloadUrl = "https://m.regionalapp.example/download?apptype=stm",
        appsflyerDownloadUrl = "https://go.onelink.me/ONELINK_ID_STARM?pid=",
        externalStoragePath = "/StarM",
        faq = "http://m.regionalapp.example/faq/in",
        terms = "http://m.regionalapp.example/webview/v17/terms/index-in.html",
        feedback = "mailto:appsupport@regionalapp.example",
        privacy = "http://m.regionalapp.example/webview/v17/privacy/index-in.html"
    )

    private val jalebeeConfig = ConfigData(
        flavor = "jalebee",
        appName = "jal",
        appShowName = "jalebee",
        baseUrl = "https://api.mainapp.example",
        baseQuicUrl = "https://quic.mainapp.example",
        payUrl = "https://pay.mainapp.example",
        downloadUrl = "https://m.regionalapp.example/download?apptype=jal",
        appsflyerDownloadUrl = "https://go.onelink.me/ONELINK_ID_JALEBEE?pid=",
        externalStoragePath = "/Jalebee",
        faq = "https://www.thirdapp.example/aboutus/faq",
        terms = "https://www.thirdapp.example/aboutus/terms",
        feedback = "mailto:appsupport@thirdapp.example",
        privacy = "https://www.thirdapp.example/aboutus/privacy"
    )

    /**
     * The "product" key must stay, because initialize force-unwraps it as the fallback for any
     * flavor it cannot find.
     */
    private val configsByFlavor: Map<String, ConfigData> = mapOf(
        "product" to productConfig,
        "thevoice" to thevoiceConfig,
        "sargam" to sargamConfig,
        "suaraku" to suarakuConfig,
        "starm" to starmConfig,
        "jalebee" to jalebeeConfig
    )

    fun initialize(flavor: String, isDebug: Boolean, apiVersionName: String) {
        // Example: "sargam" selects sargamConfig, while "Sargam" matches no key and gets
        // productConfig. The !! throws only if the "product" entry is missing.
        this.appConfigData = configsByFlavor[flavor] ?: configsByFlavor["product"]!!
        // A second call to initialize overwrites all three values, so later reads see the new
        // flavor.
        this.isDebug = isDebug
        this.apiVersionName = apiVersionName
    }

    // Appsflyer download link with the given channel appended as pid
    fun buildStoragePath(channel: String) = appConfigData.appsflyerDownloadUrl + channel

    /*
     * The forms Java-style callers use: AppConfig.instance / getInstance(), getConfigData(),
     * getBaseUrl(), isDebugMode().
     */
    @JvmField
    val instance: AppConfig = this

    /**
     * Returns the same object as instance, for callers that expect a getInstance method.
     */
    fun getInstance(): AppConfig = this

    @JvmStatic
    val configData: ConfigData
        get() = appConfigData

    /**
     * Read from the stored ConfigData on each call, so it throws if initialize has not run.
     */
    fun getBaseUrl(): String = appConfigData.baseUrl

    fun isDebugMode(): Boolean = isDebug

    /** The flavor's folder on external storage, e.g. "/KaraokeApp". */
    fun getStorageDirName(): String = externalStoragePath

    /**
     * Whether the app offers the 18+ content switch at all; every flavor does, and the server then
     * says per user whether the row shows (AdultContentModel.isNvSwitchVisible).
     */
    fun isNvSwitchEnabled(): Boolean = true

    /**
     * Whether posting starts from the capture screen (sm://publish/capture) rather than the older post
     * entrance; every flavor has the capture screen.
     */
    fun isCapturePostEnabled(): Boolean = true
}
