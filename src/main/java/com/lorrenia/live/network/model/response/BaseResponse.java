package com.lorrenia.live.network.model.response;

/**
 * What every live-server answer carries: dm_error 0 on success, otherwise a code and its message.
 */
public class BaseResponse {
    public int dm_error;
    public String error_msg;

    public boolean isSuccess() {
        return dm_error == 0;
    }

    public int getDm_error() {
        return dm_error;
    }

    public String getError_msg() {
        return error_msg;
    }
}
