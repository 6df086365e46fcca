/*
 * A TrendMusicInfo whose containerId is index, which defaults to its hash code.
 */
package com.lorrenia.quasato.trend.bean

class ContainerTweetViewModel : TrendMusicInfo() {

    var index: String = "${this.hashCode()}"

    override val containerId: String
        get() = index

}
