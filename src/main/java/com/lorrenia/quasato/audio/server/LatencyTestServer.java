/*
 * Creates a SingleThreadAudioServer of type LATENCY_TEST. Every operation is inherited, so each
 * call runs on the base class's single worker thread with its 4000 ms wait.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

/**
 * 延时测试服务器
 */
public class LatencyTestServer extends SingleThreadAudioServer {

    /**
     * 使用LATENCY_TEST类型创建音频服务器
     * 
     * @throws SMAudioException
     */
    public LatencyTestServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.LATENCY_TEST);
    }
}
