/*
 * Wraps one PlaybackMedia given at construction and returns it from getEntity; no method replaces
 * it afterwards.
 */
package com.lorrenia.quasato.comment.input.entity;

import com.lorrenia.quasato.player.PlaybackMedia;

/**
 * 持有一个 {@link PlaybackMedia} entity 的 model
 */
public class EntityHolder {

    private PlaybackMedia entity;

    public EntityHolder(PlaybackMedia mEntity) {
        this.entity = mEntity;
    }

    public PlaybackMedia getEntity() {
        return entity;
    }

}
