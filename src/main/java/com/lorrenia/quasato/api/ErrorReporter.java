/*
 * Keeps one lazily created reporter that takes its ApiClient from the application component and
 * funnels every report overload down to the string form. A params map is turned into JSON text,
 * and a null or empty map becomes an empty string. Only when AppConfig reports debug does the
 * string form log a warning and pass an SMReportEntity request from the client to
 * RxKt.subscribeQuietly.
 */
package com.lorrenia.quasato.api;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ext.RxKt;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.config.AppConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * 接口错误报告 <br/>
 * 主要是用于向服务器发送错误信息 <br/>
 */
public final class ErrorReporter {

    private static final String TAG = ErrorReporter.class.getSimpleName();

    private static ErrorReporter instance;

    /**
     * Synchronized so that concurrent first calls cannot build two reporters; the first call needs
     * the application component to be ready, because the constructor reads the client from it.
     */
    public static synchronized ErrorReporter getInstance() {
        if (instance == null)
            instance = new ErrorReporter();
        return instance;
    }

    private ApiClient sender;

    private ErrorReporter() {
        if (sender == null)
            sender = QuasaToApplication.getAppComponent().getApiClient();
    }

    public void report(String errorCode) {
        report(errorCode, null);
    }

    public void report(String errorCode, Map params) {
        report(errorCode, "", params);
    }

    public void report(String errorCode, String method, Map params) {
        StringBuffer paramsBuffer = new StringBuffer();
        if (params != null && !params.keySet().isEmpty()) {
            JSONObject jsonObject = new JSONObject(params);
            paramsBuffer.append(jsonObject.toString());
        }
        report(errorCode, method, paramsBuffer.toString());
    }

    public void report(String errorCode, String method, String paramsString) {
        if (AppConfig.INSTANCE.isDebug()) {
            LogUtils2.warn(TAG, TAG + " errorCode:" + errorCode + ", errorMsg:" + method + ", params:" + paramsString);
            SMReportEntity entity = new SMReportEntity(errorCode, method, paramsString);
            RxKt.subscribeQuietly(sender.reportError(entity));
        }
    }

}
