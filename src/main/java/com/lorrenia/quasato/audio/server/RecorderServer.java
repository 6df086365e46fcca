/*
 * Creates a SingleThreadAudioServer of type RECORDER. All operations are inherited unchanged, so
 * each call is queued on the base class's single worker thread.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

/**
 * 录音播放专用的server
 */
public class RecorderServer extends SingleThreadAudioServer {

    /**
     * 使用RECORDER类型创建音频服务器
     * 
     * @throws SMAudioException
     */
    public RecorderServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.RECORDER);
    }

}
