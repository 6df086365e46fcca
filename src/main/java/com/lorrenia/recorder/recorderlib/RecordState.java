package com.lorrenia.recorder.recorderlib;

/**
 * Stages of a recording session, from setup to finish.
 */
public enum RecordState {
    INIT,       //初始
    DOWNLOADING,    //下载中
    READY,      //准备完毕
    PENDING_RECORD, //等待录制
    RECORDING, //录制
    PAUSE,      //暂停
    FINISH,    // 完成
}
