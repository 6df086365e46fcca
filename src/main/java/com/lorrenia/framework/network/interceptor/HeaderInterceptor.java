/*
 * Rewrites each outgoing OkHttp request with device, locale and identity headers before passing it
 * down the chain. intercept hands the request to addHeaders, which builds a copy. Each optional
 * header is set only when its value passes the character check in isSafeHeaderValue, so a missing
 * or malformed value drops that header instead of failing the request. The class-wide sessionId is
 * combined with the clock in buildUniqueKey to give each request a fresh unique-key.
 */
package com.lorrenia.framework.network.interceptor;

import android.text.TextUtils;

import com.milelin.antispam.AntiSpam;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.HttpClientHelper;
import com.lorrenia.framework.network.UserAgentSuffix;
import com.lorrenia.framework.signature.SMValidater;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.SystemUtils;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A interceptor to add common headers to each http request. Use headers like:
 * Accept: application/json
 */

public class HeaderInterceptor implements Interceptor {

    /**
     * UUID with its dashes removed (32 hex characters), created once when the class loads and
     * shared by all instances.
     */
    private static final String sessionId = generateUuid().replace("-", "");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        request = addHeaders(request);
        return chain.proceed(request);
    }

    public Request addHeaders(Request request) {
        // builder.header replaces any same-named header already on the request, so these values
        // override ones set by callers.
        final Request.Builder builder = request.newBuilder();

        // add appengine country code
        String countryCode = SystemUtils.getCountryCode();
        if (isSafeHeaderValue(countryCode)) {
            builder.header("X-AppEngine-Country", countryCode);
        }

        String languageCode = SystemUtils.getLocaleTag();
        if (isSafeHeaderValue(languageCode)) {
            builder.header("app-language", languageCode);
            builder.header("locale", languageCode);
        }

        String localeLanguageCode = SystemUtils.getStoredValue();
        if (isSafeHeaderValue(localeLanguageCode)) {
            builder.header("X-Content-Language", localeLanguageCode);
        }

        // 国家码
        String countryISO = SystemUtils.getCountryCode();
        if (isSafeHeaderValue(countryISO)) {
            builder.header("country", countryISO);
        }

        // 运营商
        long time = System.currentTimeMillis();
        String mccmnc = NetworkUtils.getSimOperator(App.INSTANCE);
        if (isSafeHeaderValue(mccmnc)) {
            builder.header("mcc_mnc", mccmnc);
        }
        LogUtils2.debug("jdoe: cost " + (System.currentTimeMillis() - time));

        // CPU ABI
        String cpuAbi = DeviceUtils.getCpuAbi();
        if (isSafeHeaderValue(cpuAbi)) {
            builder.header("cpu-abi", cpuAbi);
        }

        String uniqueKey = buildUniqueKey();
        if (isSafeHeaderValue(uniqueKey)) {
            builder.header("unique-key", uniqueKey);
        }

        String useragent = HttpClientHelper.getUserAgent() + UserAgentSuffix.get();
        // A value with a control or non-ASCII character is swapped for a fixed agent string, so
        // User-Agent, Accept and Content-Type are always sent.
        if (!isSafeHeaderValue(useragent)) {
            useragent = "default-sm-ua";
        }
        builder.header("User-Agent", useragent).header("Accept", "application/json").header("Content-Type",
                "application/json");

        String authorizeToken = HttpClientHelper.getAuthorization(request);
        // A null or empty token sends no Authorization header, and a non-empty token that fails
        // the character check is dropped.
        if (!TextUtils.isEmpty(authorizeToken)) {
            if (isSafeHeaderValue(authorizeToken)) {
                builder.header("Authorization", authorizeToken);
            }

        }
        //添加qm安全校验参数
        byte[] qmvid = SMValidater.qmVid();
        // A null or zero-length result leaves the header out.
        if (qmvid != null && qmvid.length>0){
            builder.header("qmvid", toHex(qmvid));
        }
        long startTime = System.currentTimeMillis();
        String deviceId = AntiSpam.Companion.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            builder.header("sm-qm1", deviceId);
        }

        return builder.build();
    }

    /**
     * Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff". A one-digit result
     * such as 10 → "a" is padded to "0a", so every byte yields two lowercase hex digits.
     */
    public static String toHex(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            String hexString = Integer.toHexString(bytes[i] & 0xFF);
            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            result += hexString;
        }
        return result;
    }

    /**
     * Accepts only non-empty values whose characters are all a tab or in 0x20–0x7E. For example
     * "en-US" passes, while a newline or "é" (0xE9) fails, matching the characters OkHttp accepts
     * in header values.
     */
    private boolean isSafeHeaderValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            int length = value.length();
            for (int i = 0; i < length; i++) {
                char c = value.charAt(i);
                if (!(c > '\u001f' || c == '\t')|| c >= 127) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * StringBuilder does not override hashCode, so the last part appended is the builder object's
     * identity hash, not a hash of its text.
     */
    private String buildUniqueKey() {
        StringBuilder key = new StringBuilder();
        key.append(sessionId);
        key.append(System.nanoTime());
        key.append(key.hashCode());
        return key.toString();
    }

    private static String generateUuid() {
        return UUID.randomUUID().toString();
    }

}
