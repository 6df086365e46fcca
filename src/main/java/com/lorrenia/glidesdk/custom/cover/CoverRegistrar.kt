package com.lorrenia.glidesdk.custom.cover

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.LibraryGlideModule

import java.io.InputStream

/**
 * <p>
 * <p>内部维护的 Glide 自定义加载器，注册{@link CoverModel} 的 loader</p>
 *
 * @see com.bumptech.glide.module.LibraryGlideModule
 */
class CoverRegistrar : LibraryGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // This passes CoverModel, InputStream and a factory bound to this context to registry.append.
        registry.append(CoverModel::class.java, InputStream::class.java, CoverModelLoaderFactory(context))
    }
}
