/*
 * Builds Retrofit service proxies over OkHttp clients that share one cookie jar and one on-disk
 * cache. ServiceFactory.createService picks QUIC or HTTP/2 from remote config or a debug
 * preference. It then asks createOkHttpBuilder for a client builder with timeouts and
 * interceptors, plus a Cronet-backed QuicInterceptor when QUIC is chosen, and pairs it with a
 * Retrofit builder from createRetrofitBuilder. Subclasses may adjust both builders through the
 * customize hooks before the client is built. The base URL is chosen each time a Retrofit builder
 * is made: a stored test URL wins, otherwise the QUIC or the regular configured URL is used.
 */
package com.lorrenia.framework.network;

import android.content.Context;
import android.text.TextUtils;

import com.nicaiya.stethohelper.StethoNetworkInterceptor;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.network.converter.GzipConverterFactory;
import com.lorrenia.framework.network.converter.StringConverterFactory;
import com.lorrenia.framework.network.interceptor.CompatErrorInterceptor;
import com.lorrenia.framework.network.interceptor.HeaderInterceptor;
import com.lorrenia.framework.network.interceptor.LoggingInterceptor;
import com.lorrenia.framework.network.interceptor.RetryInterceptor;
import com.lorrenia.framework.network.interceptor.UrlPlaceholderInterceptor;
import com.lorrenia.framework.network.kit.MemoryCookieJar;
import com.lorrenia.framework.network.kit.NetworkDebugHelper;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.preference.RemoteConfigManager;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.GsonProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {

    /**
     * Shared by every client and every QuicInterceptor built here, so cookies stored through one
     * service are sent by the others.
     */
    private final static CookieJar cookieJar = new MemoryCookieJar();

    /** One cache is shared by every client built here, since they all use the same directory. */
    private static Cache httpCache;

    /**
     * Creates the cache lazily on the first call. It is synchronized so that two concurrent first
     * calls cannot open two Cache objects over the same directory. Later calls ignore the context
     * passed in.
     */
    private static synchronized Cache getCache(Context context) {
        if (httpCache == null) {
            // Install an HTTP cache in the application cache directory.
            File cacheDirectory = new File(context.getCacheDir(), "okhttpcache");
            // The size cap is 5 * 1024 * 1024 = 5,242,880 bytes.
            httpCache = new Cache(cacheDirectory, 5L * 1024 * 1024);
        }
        return httpCache;
    }

    public static OkHttpClient.Builder createOkHttpBuilder(Context context, Protocol protocol) {
        // Use the shared HTTP cache in the application cache directory.
        Cache cache = getCache(context);

        // Connect, write and read each time out after 20 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .cache(cache);

        // This protocol list is the same whatever protocol is passed; the parameter only decides,
        // further down, whether the QuicInterceptor is added.
        List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.QUIC);
        protocols.add(Protocol.HTTP_2);
        protocols.add(Protocol.HTTP_1_1);

        builder.protocols(protocols);

        if (DeviceUtils.isNetworkDebugEnabled()) {
            NetworkDebugHelper.setup(builder);
        }
        // Any exception while adding interceptors is printed and swallowed, and the builder is
        // returned with whatever was added before the failure.
        try {
            NetworkManager2.NetworkChecker.configure(builder);

            // 添加拦截器
            builder.addInterceptor(new UrlPlaceholderInterceptor());
            // Application interceptors run in the order added: URL placeholder, header, retry,
            // logging, error compat, and QUIC last. QuicInterceptor therefore sees the request
            // after all the others have rewritten it.
            builder.addInterceptor(new HeaderInterceptor());
            builder.cookieJar(cookieJar);

            // 添加重试机制
            RetryInterceptor retryInterceptor = new RetryInterceptor(1, true);
            // The retry listener comes from NetworkManager2.NetworkChecker, the same helper that
            // configured this builder and that later attaches to the built client.
            retryInterceptor.setRetryListener(NetworkManager2.NetworkChecker.getRetryListener());
            builder.addInterceptor(retryInterceptor);


            builder.addInterceptor(new LoggingInterceptor());
            builder.addInterceptor(new CompatErrorInterceptor());

            // Stethos
            builder.addNetworkInterceptor(new StethoNetworkInterceptor());

            // When QuicInterceptor sends a request through Cronet itself, it never calls
            // chain.proceed. The network interceptors, Stetho's among them, and the OkHttp cache
            // are bypassed for that request.
            if (Protocol.QUIC == protocol) {
                QuicInterceptor quicInterceptor = new QuicInterceptor();
                // It gets the same cookie jar, so requests sent through Cronet carry the stored
                // cookies.
                quicInterceptor.setCookieJar(cookieJar);

                builder.addInterceptor(quicInterceptor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * context is not used here. The base URL is read at call time, so each new Retrofit builder
     * picks up the current test URL and QUIC settings.
     */
    public static Retrofit.Builder createRetrofitBuilder(Context context) {
        Retrofit.Builder builder = new Retrofit.Builder();

        // Base URL
        builder.baseUrl(getBaseUrl());

        // Converters 转换器
        builder.addConverterFactory(GzipConverterFactory.create());
        // Retrofit asks converter factories in the order added, so the gzip and string converters
        // get the first chance at a type before Gson.
        builder.addConverterFactory(StringConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()));

        // Call adapters 适配器
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        return builder;
    }

    public static String getBaseUrl() {
        // A non-empty test URL from preferences overrides everything else. For example, if it is
        // empty and is_support_quic is true, the QUIC base URL is used.
        String baseUrl = AppPreferences.INSTANCE.getTestUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            com.lorrenia.framework.utils.LogUtils.debug("isSupportQUIC:"+isQuicSupported());
            baseUrl = isQuicSupported() ? getQuicBaseUrl() : AppConfig.instance.getConfigData().getBaseUrl();
        }
        return baseUrl;
    }

    public static String getQuicBaseUrl() {
        // A missing or empty remote value falls back to the flavor's QUIC base URL.
        String baseUrl = RemoteConfigManager.getConfig().getString("quic_base_url");
        if (null == baseUrl || baseUrl.isEmpty()) {
            baseUrl = AppConfig.instance.getConfigData().getBaseQuicUrl();
        }
        com.lorrenia.framework.utils.LogUtils.debug("quicBaseUrl:"+baseUrl);
        return baseUrl;
    }

    /**
     * True when the remote flag is set or the local QUIC debug preference is on; either one alone
     * enables QUIC.
     */
    public static boolean isQuicSupported() {
        return RemoteConfigManager.getConfig().getBoolean("is_support_quic")
        || AppPreferences.INSTANCE.getQuicDebugEnable();
    }

    /************************************************************************************************************************************************
     ServiceFactory
     ************************************************************************************************************************************************/

    public static class ServiceFactory {
        private Context context;
        public ServiceFactory(Context context) {
            // Keeps the application context rather than the caller's, so a long-lived factory does
            // not hold on to an activity.
            this.context = context.getApplicationContext();
        }

        public <T> T createService(Class<T> serviceClass) {
            // The protocol is chosen on each call, so a change in remote config affects services
            // created afterward, not ones already created.
            return createService(serviceClass, selectProtocol());
        }

        // Hook for subclasses to customize the Retrofit builder
        public Retrofit.Builder customizeRetrofit(Retrofit.Builder builder) {
            return builder;
        }

        // Hook for subclasses to customize the OkHttp builder
        public OkHttpClient.Builder customizeClient(OkHttpClient.Builder builder) {
            return builder;
        }

        /**
         * Each call builds a new OkHttpClient and a new Retrofit; only the cache and the cookie
         * jar are shared between them.
         */
        public <T> T createService(Class<T> serviceClass, Protocol protocol) {
            OkHttpClient.Builder httpClientBuilder = NetworkManager.createOkHttpBuilder(context, protocol);
            // customizeClient runs after the standard interceptors are added, so any interceptor
            // it adds comes after QuicInterceptor in the chain.
            httpClientBuilder = customizeClient(httpClientBuilder);

            Retrofit.Builder retrofitBuilder = NetworkManager.createRetrofitBuilder(context);
            retrofitBuilder = customizeRetrofit(retrofitBuilder);

            OkHttpClient httpClient = httpClientBuilder.build();
            // The built client is handed to NetworkManager2.NetworkChecker before Retrofit is
            // created on it.
            NetworkManager2.NetworkChecker.attach(httpClient, 5);

            Retrofit retrofit = retrofitBuilder
                    .client(httpClient)
                    .build();
            return retrofit.create(serviceClass);
        }

        /**
         * Returns QUIC when isQuicSupported is true, otherwise HTTP_2. HTTP_2 here only means that
         * no QuicInterceptor is installed, since the protocol list on the client is unchanged.
         */
        private static Protocol selectProtocol() {
            Protocol protocol;
            if (NetworkManager.isQuicSupported()) {
                protocol = Protocol.QUIC;
                com.lorrenia.framework.utils.LogUtils.debug("Quic protocol used!!!");
            } else {
                protocol = Protocol.HTTP_2;
                com.lorrenia.framework.utils.LogUtils.debug("Http2 protocol used!!!");
            }
            return protocol;
        }
    }

}
