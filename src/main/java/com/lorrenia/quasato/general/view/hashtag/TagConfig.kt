package com.lorrenia.quasato.general.view.hashtag

/**
 * How the tags of a text are shown and what a tap on them does: the listeners for hashtags and
 * @users, and the span colors at rest and pressed.
 */
class TagConfig(
        val hashTagListener: HashTagSpan.OnHashTagClickListener?,
        val atListener: AtTagSpan.OnAtClickListener?,
        val normalColor: Int,
        val pressedColor: Int
)
