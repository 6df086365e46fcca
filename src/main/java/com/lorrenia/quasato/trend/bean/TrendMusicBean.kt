package com.lorrenia.quasato.trend.bean

/**
 * 录音类动态: a post that carries a recording (music).
 */
abstract class TrendMusicBean : TweetViewModel() {
    @JvmField
    var music: TrendMusicInfo? = null

    val theMusic: TrendMusicInfo?
        get() = music
}
