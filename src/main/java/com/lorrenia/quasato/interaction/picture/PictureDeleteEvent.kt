/*
 * Event payload holding a nullable picture id, kept private with no accessor.
 */
package com.lorrenia.quasato.interaction.picture

class PictureDeleteEvent(private val pictureId: String?)
