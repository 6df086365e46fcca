package com.lorrenia.quasato.trend.bean

/**
 * The music of a recording card in the feed.
 */
class TrendRecordingViewModel : TrendMusicInfo() {
    @JvmField
    var index: String = "${this.hashCode()}"

    override val containerId: String
        get() = index
}
