package com.lorrenia.quasato.trend.card

import com.lorrenia.quasato.view.animView.HeartLikeHandler

/**
 * Like callback of a feed card that needs no follow-up: the heart already shows the state.
 */
class HeartLikeCallback : HeartLikeHandler.LikeCallback {
    override fun onLikeSynced(isLike: Boolean) {}

    override fun onLikeChanged(isLike: Boolean) {}

    override fun onLikeRollback(isLike: Boolean) {}
}
