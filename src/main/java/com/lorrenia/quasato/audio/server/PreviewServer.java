/*
 * Creates a SingleThreadAudioServer of type PREVIEW. Nothing is overridden, so every call goes
 * through the base class's one worker thread and its 4000 ms wait.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

/**
 * audio preview 专用的server
 */
public class PreviewServer extends SingleThreadAudioServer {

    /**
     * 使用PREVIEW类型创建音频服务器
     * 
     * @throws SMAudioException
     */
    public PreviewServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.PREVIEW);
    }

}
