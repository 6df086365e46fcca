package com.lorrenia.live.network.model.response;

/**
 * The answer to sending a gift; the sender's new balance, when the server gives it.
 */
public class SendGiftResponse extends BaseResponse {
    public long current_gold;
}
