/*
 * Adapter for recommended-user cards, built from a single RecommendComponent. The component's
 * avatar, delete and follow callbacks are forwarded to the manager's listener, and while that
 * listener is null these events are dropped.
 */
package com.lorrenia.quasato.profile

import com.quavarex.lego.ComponentAdapter

class RecommendCardManager : ComponentAdapter() {

    var listener: RecommendCardListener? = null

    init {
        // Diffing is enabled when the list changes, but moved items are not detected.
        setDiffEnabled(true)
        setDetectMoves(false)
        addComponent(RecommendComponent().apply {
            listener = object : RecommendComponent.OnRecommendActionListener {
                override fun onAvatarClick(userId: String?) {
                    this@RecommendCardManager.listener?.onRecommendUserClick(userId)
                }

                // Delete on a card is reported to the listener as an unfollow.
                override fun onDeleteClick(userId: String?) {
                    this@RecommendCardManager.listener?.onRecommendUnfollow(userId)
                }

                override fun onFollowClick(userId: String?) {
                    this@RecommendCardManager.listener?.onRecommendFollow(userId)
                }

            }
        })
    }

    interface RecommendCardListener {
        fun onRecommendUserClick(userId: String?)
        fun onRecommendFollow(userId: String?)
        fun onRecommendUnfollow(userId: String?)
    }

}
