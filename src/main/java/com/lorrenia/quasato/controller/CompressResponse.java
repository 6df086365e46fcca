/*
 * Holds the outcome of a compression job: a success flag, the output path, an error message and an
 * AudioController the caller can use to cancel. Its only logic is in setSuccess.
 */
package com.lorrenia.quasato.controller;

import com.lorrenia.quasato.audio.AudioController;

public class CompressResponse {
    private boolean success;
    private String filePath;
    private String errMsg;
    private AudioController cancelable;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
        // Marking a failure clears filePath. A path set before setSuccess(false) is lost; a path
        // set afterwards is kept.
        if (!success) {
            filePath = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }


    public AudioController getCancelable() {
        return cancelable;
    }

    public void setCancelable(AudioController cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public String toString() {
        // The cancelable controller is left out of this text, and the label reads
        // SMCompressResponse.
        return "SMCompressResponse{" +
                "isSuccess=" + success +
                ", filePath='" + filePath + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
