package com.lorrenia.quasato.bean.RequestBean;

/**
 * Body of the SongPurchase request, which no screen of the app sends.
 */
public class SongPurchaseRequest {
}
