/*
 * Mutable box that holds one PlaybackMedia in a public, reassignable field.
 */
package com.lorrenia.quasato.player;

public class MediaSrcHolder {
    public PlaybackMedia mediaSrc;

    MediaSrcHolder(PlaybackMedia mediaSrcEntity){
        mediaSrc = mediaSrcEntity;
    }
}
