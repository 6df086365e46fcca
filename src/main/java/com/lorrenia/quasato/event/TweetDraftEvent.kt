/*
 * Exposes a nullable TweetBean and TweetDraft as public read-only properties.
 */
package com.lorrenia.quasato.event

import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.draft.TweetDraft

class TweetDraftEvent(val tweetBean: TweetBean?, val draftEntity: TweetDraft?)
