/*
 * Checked exception for camera read/write errors, carrying the error code and message of its
 * STVideoException base.
 */
package com.lorrenia.stvideosdk.core.exception;

/**
 * Camera讀寫相關的異常
 */
public class STCameraException extends STVideoException {


    public STCameraException(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public STCameraException(int errCode, String errMsg, Throwable throwable) {
        super(errCode, errMsg, throwable);
    }

}
