/*
 * Sets Glide's app-wide defaults: every request decodes as RGB_565, scales with fitCenter and
 * downsamples with the shared AT_LEAST strategy, and the disk cache lives in the app's internal
 * cache directory.
 */
package com.lorrenia.glidesdk

import android.content.Context

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

/**
 * <p>
 * <p>内部维护的 Glide 配置类</p>
 *
 * @see com.bumptech.glide.module.AppGlideModule
 */
class QuasaToGlideModule : AppGlideModule() {
    companion object {
        private var downsampleStrategy = DownsampleStrategy.AT_LEAST
    }

    /**
     * 是否解析 manifest 中的 GlideModule 元数据。
     */
    override fun isManifestParsingEnabled(): Boolean {
        // Returning false stops Glide from reading GlideModule entries in the manifest.
        return false
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions()
        requestOptions.format(DecodeFormat.PREFER_RGB_565)
        requestOptions.dontTransform()
        requestOptions.fitCenter()
        requestOptions.downsample(downsampleStrategy)
        builder.setDefaultRequestOptions(requestOptions)

        // 1024 × 1024 × 20 = 20,971,520 bytes.
        val diskCacheSizeBytes = 1024 * 1024 * 20L // 20mb
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, diskCacheSizeBytes))
    }
}
