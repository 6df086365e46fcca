/*
 * Posted by setPictureFavorite with a public id and state and a private success flag.
 */
package com.lorrenia.quasato.interaction.picture

class PictureFavoriteEvent(val imageId: String?, val favorite: Boolean, private val requestSuccess: Boolean)
