/*
 * Fixes the server type to BGM_EDIT and otherwise inherits all behavior from
 * SingleThreadAudioServer.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class BgmEditAudioServer extends SingleThreadAudioServer {
    public BgmEditAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.BGM_EDIT);
    }
}
