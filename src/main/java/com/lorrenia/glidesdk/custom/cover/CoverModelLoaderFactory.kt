/*
 * Glide factory that builds a CoverModelLoader for every request of CoverModel to InputStream.
 */
package com.lorrenia.glidesdk.custom.cover

import android.content.Context

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import java.io.InputStream

/**
 * <p>
 * <p>内部维护的 Glide 自定义加载器，{@link CoverModel} 的加载工厂</p>
 *
 * @see com.bumptech.glide.load.model.ModelLoaderFactory
 */
class CoverModelLoaderFactory(private val context: Context) : ModelLoaderFactory<CoverModel, InputStream> {
    /**
     * Returns a new loader bound to this factory's context each time; the multi-factory is not
     * used.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<CoverModel, InputStream> {
        return CoverModelLoader(context)
    }

    override fun teardown() {
        // Nothing to tear down.
    }
}
