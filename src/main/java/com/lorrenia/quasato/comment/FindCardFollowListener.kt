package com.lorrenia.quasato.comment

/**
 * Told how a follow started from a "people you may know" card ended, by the card's position.
 */
interface FindCardFollowListener {

    fun onFollowSuccess(position: Int)

    fun onFollowFail(position: Int)
}
