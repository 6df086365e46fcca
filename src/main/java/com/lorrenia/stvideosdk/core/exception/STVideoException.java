/*
 * Base checked exception that keeps an error code and message in its own fields and passes only
 * the cause to Exception.
 */
package com.lorrenia.stvideosdk.core.exception;

/**
 * 公共基础异常,以继承的形式来扩展异常类型
 */
public class STVideoException extends Exception {

    protected int errCode;          // 错误码
    protected String errMsg;        // 错误消息

    public STVideoException(int errCode, String errMsg) {
        this(errCode, errMsg, null);
    }

    public STVideoException(int errCode, String errMsg, Throwable throwable) {
        super(throwable);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }


    /**
     * Prints the stored code and message; subclasses inherit this and still print the base class
     * name.
     */
    @Override
    public String toString() {
        return "STVideoException{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
