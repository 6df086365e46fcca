package com.lorrenia.live.network.model.response;

/**
 * The answer to sending a backpack item: send_ret.error_code 0 on success, 1002 expired, 1003 not
 * enough left.
 */
public class SendPropsResponse extends BaseResponse {
    public SendRet send_ret;

    public static class SendRet {
        public int error_code;
    }
}
