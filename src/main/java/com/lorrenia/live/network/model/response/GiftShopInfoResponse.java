/*
 * Wraps the gift shop details in the standard live-server answer.
 */
package com.lorrenia.live.network.model.response;

import com.lorrenia.live.model.GiftShopInfo;

public class GiftShopInfoResponse extends BaseResponse {
    public GiftShopInfo shop_info;
}
