/*
 * Creates a SingleThreadAudioServer of type DISTORTION_TEST; all behaviour, including the single
 * worker thread, comes from the base class.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

/**
 * DISTORTION_TEST类型的服务器类
 */
public class DistortionTestServer extends SingleThreadAudioServer {

    public DistortionTestServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.DISTORTION_TEST);
    }
}
