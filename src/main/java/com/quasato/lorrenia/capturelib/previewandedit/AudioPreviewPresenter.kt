/*
 * An audio player backed by a BgmEditAudioServer, which becomes its server controller at
 * construction.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import com.quasato.lorrenia.capturelib.AudioPlayer
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.audio.server.BgmEditAudioServer

class AudioPreviewPresenter @Throws(SMAudioException::class) constructor() : AudioPlayer() {
    init {
        // Runs after the AudioPlayer superclass constructor, so this overrides any controller set
        // there.
        serverController = BgmEditAudioServer();
    }

}
