/*
 * Keeps a nullable TweetBean and TweetDraft in private properties with no accessors.
 */
package com.lorrenia.quasato.event

import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.draft.TweetDraft

class TweetDraftCreatedEvent(private val tweetBean: TweetBean?, private val draftEntity: TweetDraft?)
