package com.lorrenia.quasato.video.model;

import android.support.annotation.Keep;

/**
 * One lyric sentence of a collab and who sings it: the player (role) and the sentence's start and
 * finish in ms. Handed to the video recording engine.
 */
@Keep
public class CollabSentenceBean {

    public int player;
    public long start;
    public long finish;

    public CollabSentenceBean(int player, long start, long finish) {
        this.player = player;
        this.start = start;
        this.finish = finish;
    }
}
