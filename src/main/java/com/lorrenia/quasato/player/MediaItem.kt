/*
 * A mutable id, name and playlist type, with helpers to set all three at once or snapshot them.
 */
package com.lorrenia.quasato.player

interface MediaItem {

    var id: String?
    var name: String?
    var type: PlayExtras.PlayListType?

    object MediaItemDefaults {
        fun setAll(item: MediaItem, id: String?, name: String?, type: PlayExtras.PlayListType?) {
            item.id = id
            item.name = name
            item.type = type
        }

        // The snapshot is a separate anonymous object, so later edits to either side do not reach
        // the other.
        fun copyOf(item: MediaItem) = object : MediaItem {
            override var id: String? = item.id
            override var name: String? = item.name
            override var type: PlayExtras.PlayListType? = item.type
        }
    }
}
