/*
 * Combines PlayerSequence and MediaItem; its helpers forward to MediaItem's, so copyOf yields a
 * plain MediaItem.
 */
package com.lorrenia.quasato.player

interface PlayableItem : PlayerSequence, MediaItem {

    object PlayableItemDefaults {
        fun setAll(item: PlayableItem, id: String?, name: String?, type: PlayExtras.PlayListType?) {
            MediaItem.MediaItemDefaults.setAll(item, id, name, type)
        }

        fun copyOf(item: PlayableItem) = MediaItem.MediaItemDefaults.copyOf(item)
    }
}
