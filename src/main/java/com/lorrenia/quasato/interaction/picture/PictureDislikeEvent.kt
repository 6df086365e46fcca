/*
 * Posted by dislikePicture after the server responds; the picture id stays private.
 */
package com.lorrenia.quasato.interaction.picture

class PictureDislikeEvent(private val pictureId: String?)
