/*
 * Declares the controls of a video recorder: preview, camera and filter settings, lyric sentences,
 * watermark and beauty toggles, the start, pause, resume and stop lifecycle, frame capture and
 * release.
 */
package com.lorrenia.quasato.video;

import com.lorrenia.quasato.audio.server.DisplayClock;
import com.lorrenia.quasato.video.model.CollabSentenceBean;

/**
 * 用于控制视频的录制的接口
 */

public interface VideoRecorder {

    void preparePlayer(String videoPath);

    void setAudioServer(DisplayClock audioServer);

    //切换前置，后置摄像头
    void switchCamera();

    //聚焦
    void cameraAutoFocus();

    //切换滤镜
    void switchFilter(int filterType);

    //设置歌词句子
    void setCollabSentences(int myRole, CollabSentenceBean[] datas);

    //打开水印
    void enableWaterMark(boolean enable);

    //打开美颜
    void enableBeauty(boolean enable);

    //开启预览
    void startPreview();

    //开始录制
    void startRecord();

    /**
     * The rotation goes to the encoder; the no-argument form uses 0 in the implementation shown.
     */
    void startRecord(int rotate);

    //继续录制
    void resumeRecord();

    //暂停录制
    void pauseRecord();

    //结束录制
    void stopRecord();

    //删除VideoRecorder相关内容
    void release();

    //支持截取录制中的帧画面图
    void requestCapture(String videoPath, String capturePath);
}
