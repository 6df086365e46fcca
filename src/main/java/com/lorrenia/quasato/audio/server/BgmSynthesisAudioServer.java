/*
 * Fixes the server type to BGM_SYNTHESIS and extends SMAudioServer directly, inheriting its native
 * wrapper unchanged.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

public class BgmSynthesisAudioServer extends SMAudioServer {
    public BgmSynthesisAudioServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.BGM_SYNTHESIS);
    }
}
