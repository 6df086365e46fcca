/*
 * Checked exception for face-detection engine errors; FaceEngine throws it when native loading or
 * the Seeta model load fails.
 */
package com.lorrenia.stvideosdk.core.exception;

/**
 * 人脸识别引擎相关的異常
 */
public class STFaceEngineException extends STVideoException {


    public STFaceEngineException(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public STFaceEngineException(int errCode, String errMsg, Throwable throwable) {
        super(errCode, errMsg, throwable);
    }

}
