package com.lorrenia.glidesdk.custom.cover

import android.content.Context

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

import java.io.InputStream

/**
 * <p>
 * <p>内部维护的 Glide 自定义加载器，{@link CoverModel} 的加载</p>
 */
class CoverModelLoader(private val context: Context) : ModelLoader<CoverModel, InputStream> {

    /**
     * Returns true if both cover paths of the given model are non-empty, false otherwise.
     *
     * @param coverModel The model object.
     */
    override fun handles(coverModel: CoverModel): Boolean {
        // Both paths must be non-empty; otherwise Glide skips this loader for the model.
        return (!coverModel.firstCoverPath.isNullOrEmpty() && !coverModel.secondCoverPath.isNullOrEmpty())
    }

    /**
     * Returns a LoadData keyed by both cover paths, with a [CoverBitmapFetcher] for the given model.
     *
     * @param coverModel The model representing the image we'd like to load.
     * @param width       The width in pixels of the view/target we'd like to load the image into.
     * @param height      The height in pixels of the view/target we'd like to load the image into.
     * @param options     user provided load options
     */
    override fun buildLoadData(coverModel: CoverModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // The key joins both paths with no separator, so "a.jpg" and "b.jpg" give "a.jpgb.jpg".
        // Width and height are not part of the key.
        val builder = StringBuilder().apply {
            append(coverModel.firstCoverPath)
            append(coverModel.secondCoverPath)
        }
        // The fetcher gets the target size and composes the two covers when Glide runs it.
        return ModelLoader.LoadData(ObjectKey(builder.toString()), CoverBitmapFetcher(context, coverModel, width, height))
    }
}
