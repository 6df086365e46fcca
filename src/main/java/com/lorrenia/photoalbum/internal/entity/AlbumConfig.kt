package com.lorrenia.photoalbum.internal.entity

/**
 * Where photos taken from the album's camera go: [isPublic] keeps them in the public pictures
 * folder, [authority] is the file provider's authority (or the camera folder's path), [directory]
 * the sub folder and [appName] the album they are listed under.
 */
class AlbumConfig(
    @JvmField val isPublic: Boolean,
    @JvmField val authority: String?,
    @JvmField val directory: String?,
    @JvmField val appName: String?
)

/** The capture settings of the picker; see [AlbumConfig]. */
typealias CaptureStrategy = AlbumConfig

/** The capture settings of the album; see [AlbumConfig]. */
typealias PhotoAlbumEntity = AlbumConfig
