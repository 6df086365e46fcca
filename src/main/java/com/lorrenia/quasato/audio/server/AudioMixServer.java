package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;

/**
 * Extends SMAudioServer directly and fixes the server type to MIXER: mixes the backing track and
 * the recorded vocal into the file set as its guide.
 */
public class AudioMixServer extends SMAudioServer {
    public AudioMixServer() throws SMAudioException {
        super(SMAudioServerParam.ServerType.MIXER);
    }
}
