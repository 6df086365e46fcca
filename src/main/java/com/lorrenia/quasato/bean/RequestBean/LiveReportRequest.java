package com.lorrenia.quasato.bean.RequestBean;

/**
 * Body of the LiveReport request, which no screen of the app sends.
 */
public class LiveReportRequest {
}
