/*
 * Fills the language, density and flavor placeholders in each request URL with the locale tag, the
 * channel value and the build flavor, then continues the chain with the rewritten URL.
 */
package com.lorrenia.framework.network.interceptor;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.SystemUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 替换URL中的占位符
 */
public class UrlPlaceholderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        HttpUrl httpUrl = chain.request().url();
        String url = httpUrl.toString();

        url = replaceUrlPlaceholders(url);
        requestBuilder.url(url);
        return chain.proceed(requestBuilder.build());
    }

    public static String replaceUrlPlaceholders(String linkUrl) {
        String url = linkUrl;

        // Only the percent-encoded brace form is matched. Each replacement value must be non-null,
        // since String.replace throws on a null replacement.
        url = url.replace("%7Blanguage%7D", SystemUtils.getLocaleTag());
        url = url.replace("%7Bdensity%7D", SystemUtils.getChannel());
        url = url.replace("%7Bflavor%7D", AppConfig.getConfigData().getFlavor());

        return url;
    }

}
