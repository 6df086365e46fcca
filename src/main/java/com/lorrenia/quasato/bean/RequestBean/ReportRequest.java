package com.lorrenia.quasato.bean.RequestBean;

/**
 * Body of the Report request, which no screen of the app sends.
 */
public class ReportRequest {
}
