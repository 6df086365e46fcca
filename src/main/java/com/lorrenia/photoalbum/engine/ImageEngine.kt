package com.lorrenia.photoalbum.engine

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

/**
 * How the album draws its pictures.
 */
interface ImageEngine {

    /** A static square thumbnail of [resize] px. */
    fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri)

    /** The first frame of a gif as a square thumbnail of [resize] px. */
    fun loadGifThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri)

    /** The picture at up to [resizeX] x [resizeY] px. */
    fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri)

    /** The animated gif at up to [resizeX] x [resizeY] px. */
    fun loadGifImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri)

    fun supportAnimatedGif(): Boolean
}
