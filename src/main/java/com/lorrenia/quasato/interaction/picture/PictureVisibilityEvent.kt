package com.lorrenia.quasato.interaction.picture

/** Describes the visibility of a picture. */
class PictureVisibilityEvent(private val pictureId: String?, private val isPublic: Boolean)
