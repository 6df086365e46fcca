package com.lorrenia.quasato.detail.presenter

interface DetailPlayerView : DetailContentView {
    fun prepare()
    fun playUrl(url: String)
    fun setMuted(muted: Boolean)
    /**
     * event is a code; args may hold nulls. The empty companion allows extensions.
     */
    fun onPlayerEvent(event: Int, vararg args: Any?)

    /**
     * The playing state, as the play/pause event (code 2) carries it.
     */
    fun updatePlayState(playing: Boolean) = onPlayerEvent(2, playing)

    companion object
}
