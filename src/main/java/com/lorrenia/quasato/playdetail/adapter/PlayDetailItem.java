/*
 * Pairs one playback media entity with its trend log record, storing both references exactly as
 * passed to the constructor.
 */
package com.lorrenia.quasato.playdetail.adapter;

import com.lorrenia.quasato.player.PlaybackMedia;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;

public class PlayDetailItem {

    public PlaybackMedia mediaEntity;
    public TweetTrendLogBean trendLog;


    public PlayDetailItem(PlaybackMedia entity, TweetTrendLogBean dataSource) {
        this.mediaEntity = entity;
        this.trendLog = dataSource;
    }
}
