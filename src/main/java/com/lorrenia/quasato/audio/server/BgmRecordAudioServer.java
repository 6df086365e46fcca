/*
 * Fixes the server type to BGM_RECORD; all other behavior comes from SingleThreadAudioServer.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class BgmRecordAudioServer extends SingleThreadAudioServer {

    public BgmRecordAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.BGM_RECORD);
    }
}
