/*
 * Times each request through the rest of the OkHttp chain and reports an API result event with
 * timing, status, size and retry data. Before proceeding, it reads request-side hints from the
 * OpAutoRetry, OpApiName and OpResSize headers. After the response arrives, it reads the protocol,
 * report flags, server time and retry count from the response headers. A failure is recorded as
 * the exception class name and message and then rethrown. The finally block reports in both cases,
 * and in debug builds it first prints a detailed log block.
 */
package com.lorrenia.framework.network.interceptor;

import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.preference.RemoteConfigManager;
import com.lorrenia.framework.recorder.AppRouter;
import com.lorrenia.framework.utils.GsonProvider;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * log Interceptor
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        long startTime = System.currentTimeMillis();
        Request request = null;
        HttpUrl url = null;
        String errmsg = "";
        String host = "";
        String params = "";
        String apiName = "";
        long resSize = -1;
        int retryCount = 0;
        boolean canResend = false;
        request = chain.request();
        //判断api是否需要重发
        if (request != null) {
            try{
                // Boolean.valueOf gives false for a missing header, so canResend is true only when
                // the header reads "true" in any letter case.
                canResend = Boolean.valueOf(request.header("OpAutoRetry"));
            }catch (Exception e){}
        }

        if (request != null) {
            url = request.url();
        }

        if (url != null) {
            host = url.host();
            params = url.query();
            apiName = request.header("OpApiName");
            // resSize stays -1 when this header is absent or not a valid long.
            String resSizeStr = request.header("OpResSize");
            //resource size
            if (!TextUtils.isEmpty(resSizeStr)) {
                try {
                    resSize = Long.parseLong(resSizeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        chain.connection();
        Response jResponse = null;
        String responseCode = "deadbeaf";
        String protocol = "";
        boolean apiSupportQuic = false;
        boolean apiNeedReport = false;
        long rtt = -1;

        try {
            jResponse = chain.proceed(request);
            if (jResponse != null) {
                responseCode = "" + jResponse.code();
            }

            // Best effort only: the first failure skips the lines after it. For example, a missing
            // x-request-time header makes Float.parseFloat throw, so retryCount then stays 0.
            try {
                protocol = jResponse.protocol().name();
                LogUtils.debug("LogProtocol: " + protocol);
                apiSupportQuic = Boolean.parseBoolean(jResponse.header("X-Allow-Report-Api-Log"));
                LogUtils.debug("LogSupportQuic: " + apiSupportQuic);
                apiNeedReport = Boolean.parseBoolean(jResponse.header("X-Allow-Report-Api-Log"));
                LogUtils.debug("LogNeedReport: " + apiNeedReport);
                // x-request-time is read as seconds and scaled to milliseconds, so "0.25" becomes
                // 250.
                rtt = (long) (Float.parseFloat(jResponse.header("x-request-time")) * 1000);
                LogUtils.debug(request.url().host() + " " + jResponse.protocol().name() + " LogRTT: " + rtt);
                retryCount = Integer.parseInt(jResponse.header("OpAutoRetry", "0"));
            } catch (Exception e) {
            }
        } catch (Exception e) {

            // A failed call marked OpAutoRetry is reported with three retries; any other failure
            // keeps retryCount at 0.
            if (canResend) {//需要重发，经访问重试3次
                retryCount = 3;
            }

            if (e != null) {
                responseCode = e.getClass().getName();
                errmsg = e.getMessage();
            }
            // Rethrown after recording so the caller still sees the failure; the finally block
            // still reports it.
            throw e;
        } finally {
            long totalCost = System.currentTimeMillis() - startTime;
            if (jResponse != null) {
                LogUtils.debug("LogTotalCost: " + totalCost);
                LogUtils.debug("response:::" + GsonProvider.getGson().toJson(jResponse.headers()));
            }

            // && binds tighter than ||, so a server-requested report passes even without an api
            // name. The local switch, by contrast, needs a non-empty apiName.
            if (shouldReport(apiNeedReport) || AppRouter.isApiLoggingEnabled() && !TextUtils.isEmpty(apiName)) {
                if (AppConfig.INSTANCE.isDebug()) {
                    //需要log详细log,保证同一时刻只有一条api log输出
                    synchronized(this) {
                        if (!TextUtils.isEmpty(apiName)) {
                            LogUtils2.debug("LoggingInterceptor", "Start request ...");
                            LogUtils2.debug("LoggingInterceptor", "  " + url);
                            LogUtils2.debug("LoggingInterceptor", "  api name:" + apiName);
                            LogUtils2.debug("LoggingInterceptor", "  host:" + host);
                            LogUtils2.debug("LoggingInterceptor", "  params:" + params);
                            LogUtils2.debug("LoggingInterceptor", "  response total time:" + totalCost);
                            LogUtils2.debug("LoggingInterceptor", "  Response cod:" + responseCode);
                            LogUtils2.debug("LoggingInterceptor", "  Resource size:" + resSize);
                            LogUtils2.debug("LoggingInterceptor", "  Retry count:" + retryCount);
                        }
                    }
                }
                // startTime is passed in whole seconds, while totalCost is in milliseconds.
                EventLogger.getInstance().trackApiResult(apiName, host, params, startTime / 1000, totalCost, responseCode, resSize, retryCount, errmsg, protocol,  apiSupportQuic, rtt);
            }

        }

        return jResponse;
    }

    // the remote switch is only consulted when the server asked for a report
    private boolean shouldReport(boolean isApiNeedReport) {
        return isApiNeedReport && RemoteConfigManager.Companion.getConfig().getBoolean("allow_report_api_log");
    }
}
