/*
 * Plays a pendant as a looping Lottie animation stored in the pendant's folder under
 * PendantFileUtils.dir. bind reads one .json file there through an RxJava Observable. On success
 * it installs an image delegate pointing at the folder's images subdirectory, then sets the
 * animation to repeat forever. bind does not start playback: the pager adapter calls activate,
 * resume and pause as the page becomes primary or the host pauses.
 */
package com.lorrenia.quasato.general.pendant

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieImageAsset
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.live.model.PendantInfoModel
import com.lorrenia.live.module.pendant.PendantFileUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.BufferedReader
import java.io.File
import java.io.FileFilter
import java.io.FileReader

class LottiePendantView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LottieAnimationView(context, attrs, defStyleAttr), PendantItemView {

    override fun bind(model: PendantInfoModel) {

        // The trailing slash lets the images/ path in the delegate be appended directly.
        val resourcePath = PendantFileUtils.dir + model.getResourceFileName() + "/"
        val jsonFiles = findJsonFiles(File(resourcePath))
        // listFiles returns null for a missing or unreadable folder. In that case, and when no
        // .json file is found, nothing is shown or loaded.
        if (jsonFiles != null && jsonFiles.isNotEmpty()) {
            this@LottiePendantView.visibility = View.VISIBLE
            // Any read error reaches the empty error handler and is dropped, after the view has
            // already been made visible.
            Observable.create(JsonFileReader(jsonFiles))
                    .compose(CacheTransformers.getIoMainTransformer())
                    .subscribe({ json: String ->
                        setImageAssetDelegate(object : ImageAssetDelegate {
                            // Resolves each image asset to images/<fileName> in the same folder,
                            // decoded at the width and height the animation declares.
                            override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
                                val filePath = resourcePath + "images/" + asset.fileName
                                return BitmapUtils.decodeBitmap(filePath, asset.width, asset.height)
                            }
                        })
                        setAnimationFromJson(json)
                        repeatCount = ValueAnimator.INFINITE
                    }, { _: Throwable -> })
        }
    }

    /** Starts the animation once the pendant is on screen. */
    override fun activate() {
        playAnimation()
    }

    override fun resume() {
        resumeAnimation()
    }

    override fun pause() {
        pauseAnimation()
    }

    private fun findJsonFiles(dir: File): Array<File>? {
        return dir.listFiles(JsonFileFilter)
    }

    private object JsonFileFilter : FileFilter {
        /**
         * Accepts only regular files whose names end in .json; subfolders such as images/ are
         * skipped.
         */
        override fun accept(pathname: File?) = pathname != null && pathname.isFile && pathname.name.endsWith(".json")
    }

    private class JsonFileReader(private val jsonFiles: Array<File>) : ObservableOnSubscribe<String> {
        override fun subscribe(emitter: ObservableEmitter<String>) {
            val stringBuilder = StringBuilder()
            // Only the first match is read, and which file comes first follows listFiles order,
            // which is unspecified.
            val bufferedReader = BufferedReader(FileReader(jsonFiles[0]))
            // forEachLine strips line terminators, so the lines are joined with nothing between
            // them.
            bufferedReader.forEachLine { stringBuilder.append(it) }
            bufferedReader.close()
            emitter.onNext(stringBuilder.toString())
        }
    }
}
