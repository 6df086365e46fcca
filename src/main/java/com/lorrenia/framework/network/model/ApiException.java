package com.lorrenia.framework.network.model;

/**
 * A failure the server reported, with its error code and message.
 */
public class ApiException extends RuntimeException {

    private final int code;
    private final String resultMsg;

    public ApiException(int code, String resultMsg) {
        super(resultMsg);
        this.code = code;
        this.resultMsg = resultMsg;
    }

    public int getCode() {
        return code;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getErrorMsg() {
        return resultMsg;
    }
}
