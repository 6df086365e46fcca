/*
 * Installs a BgmRecordAudioServer as the inherited serverController at construction, then drives
 * its server through start, pause and resume states and a speed-shift effect. Safe calls mean the
 * status and effect calls do nothing while the controller or its server is null.
 */
package com.quasato.lorrenia.capturelib.capture

import com.quasato.lorrenia.capturelib.AudioPlayer
import com.lorrenia.quasato.audio.effect.AudioEffectType
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.audio.exception.SMStatusException
import com.lorrenia.quasato.audio.parms.effect.AESpeedShiftParam
import com.lorrenia.quasato.audio.server.BgmRecordAudioServer
import com.lorrenia.quasato.audio.server.DisplayClock

class AudioSession @Throws(SMAudioException::class) constructor() : AudioPlayer() {

    init {
        serverController = BgmRecordAudioServer()
    }

    @Throws(SMStatusException::class)
    fun resumeAudio() {
        serverController?.server?.setStatus(DisplayClock.Status.RESUME)
    }

    @Throws(SMStatusException::class)
    fun pauseAudio() {
        serverController?.server?.setStatus(DisplayClock.Status.PAUSE)
    }

    /**
     * A null anywhere in the chain, or an SMAudioException, falls back to 1, and the result is
     * then multiplied by 1.5. So the default is 1.5, and a gain of 2 gives 3.
     */
    fun getAudioGain(): Float {
        return try {
            serverController?.server?.finishResult?.getAudioVoiceGain() ?: 1f
        } catch (e: SMAudioException) {
            e.printStackTrace()
            1f
        }.let {
            it * 1.5f
        }
    }

    fun setSpeedShift(f: Float) {
        serverController?.server?.setAudioEffect(AudioEffectType.SPEEDSHIFT, AESpeedShiftParam(f))
    }

    @Throws(SMStatusException::class)
    fun startAudio() {
        serverController?.server?.setStatus(DisplayClock.Status.START)
    }
}
