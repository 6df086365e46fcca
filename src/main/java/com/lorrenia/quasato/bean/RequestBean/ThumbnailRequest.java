package com.lorrenia.quasato.bean.RequestBean;

/**
 * Body of the Thumbnail request, which no screen of the app sends.
 */
public class ThumbnailRequest {
}
