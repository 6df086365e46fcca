/*
 * Event with a tweet's new favorite state, posted after the request emits.
 */
package com.lorrenia.quasato.tweet

class TweetFavoriteEvent(val tweetId: String?, val isFavorite: Boolean)
