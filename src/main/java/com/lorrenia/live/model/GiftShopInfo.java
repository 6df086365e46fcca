package com.lorrenia.live.model;

/**
 * The gift shop button of the panel: its icon and the page it opens.
 */
public class GiftShopInfo {
    public String icon_url;
    public String shop_url;
}
