package com.lorrenia.photoalbum.engine.impl

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.photoalbum.engine.ImageEngine

/**
 * Draws the album's pictures through the app's [ImageLoader] (Glide).
 */
open class GlideEngine : ImageEngine {

    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        ImageLoader.with(context).asBitmap().load(uri).placeholder(placeholder).override(resize, resize).centerCrop().into(imageView)
    }

    override fun loadGifThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        ImageLoader.with(context).asBitmap().load(uri).placeholder(placeholder).override(resize, resize).centerCrop().into(imageView)
    }

    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        ImageLoader.with(context).load(uri).override(resizeX, resizeY).fitCenter().into(imageView)
    }

    override fun loadGifImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        ImageLoader.with(context).asGif().load(uri).override(resizeX, resizeY).fitCenter().into(imageView)
    }

    override fun supportAnimatedGif(): Boolean = true
}

/** The album's default engine; see [GlideEngine]. */
typealias DefaultImageEngine = GlideEngine

/** The engine drawing through the app's ImageLoader; see [GlideEngine]. */
typealias ImageLoaderAdapter = GlideEngine

/** The engine of the capture album; see [GlideEngine]. */
typealias PhotoAlbumImageEngine = GlideEngine
