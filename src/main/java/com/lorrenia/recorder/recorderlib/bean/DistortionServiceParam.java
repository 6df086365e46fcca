package com.lorrenia.recorder.recorderlib.bean;

import java.io.File;
import java.util.List;

/**
 * What SMDistortionService carries from step to step while it encodes, zips and uploads the takes
 * of a distortion test: the modes found, the takes, and where to upload.
 */
public class DistortionServiceParam {

    private final int originalMode;
    private final int goodMode;
    private final List<DistortionResultInfo> resultInfoList;
    private final DistortionUploadBean uploadMediaResponse;

    public DistortionServiceParam(int originalMode, int goodMode, List<DistortionResultInfo> resultInfoList,
                                  DistortionUploadBean uploadMediaResponse) {
        this.originalMode = originalMode;
        this.goodMode = goodMode;
        this.resultInfoList = resultInfoList;
        this.uploadMediaResponse = uploadMediaResponse;
    }

    public int getOriginalMode() {
        return originalMode;
    }

    /** The mode that recorded without distortion, or -1 when none did. */
    public int getGoodMode() {
        return goodMode;
    }

    public List<DistortionResultInfo> getResultInfoList() {
        return resultInfoList;
    }

    public DistortionUploadBean getUploadMediaResponse() {
        return uploadMediaResponse;
    }

    /** The zip of the encoded takes, beside them in the test folder. */
    public String getZipFilePath() {
        String dir = null;
        if (resultInfoList != null && !resultInfoList.isEmpty()) {
            dir = new File(resultInfoList.get(0).getFilePath()).getParent();
        }
        return new File(dir, "distortion_" + originalMode + "_" + goodMode + ".zip").getAbsolutePath();
    }
}
