package com.lorrenia.quasato.bean.RequestBean;

/**
 * Body of the Share request, which no screen of the app sends.
 */
public class ShareRequest {
}
