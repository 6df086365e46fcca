/*
 * Tags outgoing urls with a source marker and reads the same keys back from an Intent to tell how
 * a screen was opened. appendPushSource and appendSourceParams write stsource, plus logpage and
 * logsource for play extras; isDeeplink, isPush and isFacade compare the stsource extra, and
 * buildLogRecord turns the result into a LogRecordBean.
 */
package com.lorrenia.quasato.common.analytics;

import android.content.Intent;
import android.text.TextUtils;

import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.player.PlayExtras;

public class IntentTracker {
    private static String stSourceKey = "stsource";

    private static String logPageKey = "logpage";
    private static String logSourceKey = "logsource";

    private static String facadeSource = "facader";
    /**
     * A null or empty url is returned unchanged.
     */
    public static String appendPushSource(String url){
        if(!TextUtils.isEmpty(url)){
            url = StringUtils.appendQueryParam(url,stSourceKey,"push");
        }
        return url;
    }
    public static String appendSourceParams(String url, PlayExtras playExtras){
        if(CommonUtils.isDebugBuild() && playExtras != null && playExtras.getLogRecord() != null && !TextUtils.isEmpty(playExtras.getLogRecord().getPage())){
            if(TextUtils.isEmpty(playExtras.getLogRecord().getSource())){
            }
        }
        // Needs a non-empty url and a log record; page and source are copied as they are, and the
        // marker value is the one isFacade checks.
        if(!TextUtils.isEmpty(url) && playExtras != null && playExtras.getLogRecord() != null){
            url = StringUtils.appendQueryParam(url,stSourceKey,facadeSource);
            url = StringUtils.appendQueryParam(url,logPageKey,playExtras.getLogRecord().getPage());
            url = StringUtils.appendQueryParam(url,logSourceKey,playExtras.getLogRecord().getSource());
        }
        return url;
    }
    public static boolean isDeeplink(Intent intent){
        String from = intent.getStringExtra(stSourceKey);
        return "deeplink".equals(from);
    }

    public static boolean isPush(Intent intent){
        String from = intent.getStringExtra(stSourceKey);
        return "push".equals(from);
    }

    public static boolean isFacade(Intent intent){
        String from = intent.getStringExtra(stSourceKey);
        return facadeSource.equals(from);
    }

    /**
     * Checks deeplink, then push, then facade; any other intent gets empty page and source. In the
     * facade case both come from intent extras and are null when the extra is absent.
     */
    public static LogRecordBean buildLogRecord(Intent intent){
        String page = "";
        String source = "";
        if(isDeeplink(intent)){
            page = "deeplink";
            source = "deeplink";
        } else if(isPush(intent)){
            page = "push";
            source = "push";
        } else if(isFacade(intent)){
            page = intent.getStringExtra(logPageKey);
            source = intent.getStringExtra(logSourceKey);
        } else if(CommonUtils.isDebugBuild()){
        }
        LogUtils2.error("statistic","intent is from " + page + ",source="+source);
        return new LogRecordBean(page,source,0);
    }
}
