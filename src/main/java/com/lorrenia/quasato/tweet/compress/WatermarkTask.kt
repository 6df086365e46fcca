/*
 * Adds a visible "ID:" watermark with the current user's sId to a draft's images or to its first
 * video, writes the results to per-draft watermark files, and can copy them into the device album.
 * execute dispatches by content type; images are handled in one Single on the io scheduler and the
 * video in a VideoWatermarkCallable. Each item's waterFilePath and albumFilePath are written onto
 * the draft's info objects, and the draft is then saved. Completion is announced through a
 * DraftWatermarkEvent on the EventBus, not through the returned PublishResult.
 */
package com.lorrenia.quasato.tweet.compress

import android.media.MediaScannerConnection
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.BitmapSaver
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.publish.progress.PublishProgressTask
import com.lorrenia.quasato.general.publish.progress.PublishResult
import com.lorrenia.quasato.media.MediaFileUtils
import com.lorrenia.quasato.trend.events.DraftWatermarkEvent
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.util.VideoWaterMarkUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.Callable

/**
 * Publish step whose real output is the watermarked files and events; the draft it holds is the
 * one that gets mutated and saved.
 */
class WatermarkTask(private val draft: TweetDraft) : PublishProgressTask<Any>() {

    /**
     * Holds the image subscription; the image callbacks clear it once they finish.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts the watermark work and returns at once, while the work is still running on background
     * threads. The result always carries isSuccess false, and progress is always reported as 1.
     */
    override fun execute(): PublishResult<Any> {
        val result = PublishResult<Any>()
        processDraft(draft)
        result.isSuccess = false
        reportProgress(1f)
        return result
    }

    /**
     * Any content type other than "image" or "video" does nothing. A video draft is only processed
     * when its first video entry is non-null.
     */
    private fun processDraft(entity: TweetDraft) {
        when {
            entity.content?.type == "image" -> watermarkImages(entity)
            entity.content?.type == "video" && entity.content?.videos?.get(0) != null -> watermarkVideo(entity)
        }
    }

    /**
     * The type is checked again here, so calling this for a non-image draft does nothing.
     */
    private fun watermarkImages(entity: TweetDraft) {
        //图文
        if (entity.content?.type == "image") {
            Single.create(object : SingleOnSubscribe<List<String>> {
                override fun subscribe(emitter: SingleEmitter<List<String>>) {
                    // If the draft has no image list, paths stays null and the Single fails with
                    // "water image error". An empty list yields an empty success.
                    val paths: ArrayList<String>? = entity.content?.images?.let { images ->
                        arrayListOf<String>().apply {
                            // Paths are added in image order, one per image. For example, three
                            // images where the second is a GIF give [rendered, copied, rendered].
                            images.forEachIndexed { index, imageInfo ->
                                //判断本地文件是否存在，若包含水印文件则直接使用
                                val outPutFile = File(
                                    MediaFileUtils.getWatermarkFilePath(
                                        entity.content?.coverId.toString(),
                                        imageInfo.localPath, index.toString()
                                    )
                                )
                                // An existing watermark file is reused as is. No new render is
                                // done, and no album copy is made.
                                val savedPath = if (!outPutFile.exists()) {
                                    // GIFs are copied rather than drawn on, so they stay animated
                                    // instead of being flattened into one bitmap.
                                    val filePath = if (!PhotoPickerUtil.isGifFile(imageInfo.localPath)) {
                                        renderImage(imageInfo, outPutFile)
                                    } else {
                                        copyImageFile(imageInfo, outPutFile)
                                    }
                                    // This runs on the io thread. When rendering or copying fails
                                    // it gets the original localPath, so the unmarked image
                                    // reaches the album.
                                    saveImageToAlbum(imageInfo, filePath, entity.content?.saveToAlbum == true)
                                    filePath
                                } else {
                                    outPutFile.absolutePath
                                }
                                add(savedPath)
                            }
                        }
                    }
                    if (paths == null) {
                        emitter.onError(Throwable("water image error"))
                    } else {
                        emitter.onSuccess(paths)
                    }
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<String>> { paths ->
                    EventBus.getDefault().post(DraftWatermarkEvent(true, entity.draftId, paths.filter { it.isNotEmpty() }))
                    // Drops this subscription once its result has been delivered.
                    disposables.clear()
                    // Persists the waterFilePath and albumFilePath values set on each image during
                    // the io work.
                    entity.save()
                }, Consumer<Throwable> {
                    EventBus.getDefault().post(DraftWatermarkEvent(false, entity.draftId))
                    disposables.clear()
                })
                ?.let { disposables.add(it) }
        }
    }

    /**
     * A missing localPath on the first video skips the work without posting any event.
     */
    private fun watermarkVideo(entity: TweetDraft) {
        entity.content?.videos?.get(0)?.localPath?.let { localPath ->
            Observable.fromCallable(VideoWatermarkCallable(localPath, this, entity))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeQuietly()
        }
    }

    override fun call() = execute()

    /**
     * On a failed copy this returns the original path, or "" when that is null. waterFilePath is
     * left unset, so a later run tries again.
     */
    private fun copyImageFile(imageInfo: TweetDraft.Content.ImageInfo, outPutFile: File): String {
        return if (FileUtils2.copyFile(File(imageInfo.localPath), outPutFile)) {
            imageInfo.waterFilePath = outPutFile.absolutePath
            outPutFile.absolutePath
        } else {
            imageInfo.localPath ?: ""
        }
    }

    /**
     * The blocking get() needs this to run off the main thread, which the io scheduler in
     * watermarkImages provides.
     */
    private fun renderImage(imageInfo: TweetDraft.Content.ImageInfo, outPutFile: File): String {
        // 对图片进行水印的添加并保存
        val bitmap = ImageLoader.with(CommonUtils.getAppContext()).asBitmap().load(imageInfo.localPath)
            .override(Int.MIN_VALUE, Int.MIN_VALUE).get()
        val markBitmap = VideoWaterMarkUtil.drawWatermarkOnBitmap(
            bitmap,
            "ID:${UserManager2.getCurrentUser()?.sId}"
        )
        // The marked bitmap is recycled whether or not the save worked. Only a successful save
        // sets waterFilePath.
        val isSuccess = BitmapSaver.saveBitmap(markBitmap, outPutFile.absolutePath)
        BitmapUtils.recycle(markBitmap)
        //标识水印添加成功，后续可直接使用本地添加水印的文件
        return if (isSuccess) {
            LogUtils2.warn("VideoWaterMarkUtil", "图片地址=$" + outPutFile.absolutePath)
            imageInfo.waterFilePath = outPutFile.absolutePath
            outPutFile.absolutePath
        } else {
            // An empty string from here is removed by the isNotEmpty filter before the event is
            // posted.
            imageInfo.localPath ?: ""
        }
    }

    /**
     * Copies the file into the DCIM dir and asks the media scanner to index it. A failed copy
     * leaves albumFilePath unchanged.
     */
    private fun saveImageToAlbum(imageInfo: TweetDraft.Content.ImageInfo, path: String, saveToAlbum: Boolean) {
        if (!saveToAlbum || path.isEmpty()) return
        val filePath = copyToAlbum(path)
        if (filePath != null) {
            imageInfo.albumFilePath = filePath
            MediaScannerConnection.scanFile(App.INSTANCE, arrayOf(filePath), null, null)
        }
    }

    /**
     * Same steps as saveImageToAlbum, but it records albumFilePath on the video info.
     */
    private fun saveVideoToAlbum(videoInfo: TweetDraft.Content.VideoInfo, path: String, saveToAlbum: Boolean) {
        if (!saveToAlbum || path.isEmpty()) return
        val filePath = copyToAlbum(path)
        if (filePath != null) {
            videoInfo.albumFilePath = filePath
            MediaScannerConnection.scanFile(App.INSTANCE, arrayOf(filePath), null, null)
        }
    }

    /**
     * The album file keeps the source file's name. Any exception, or a false result from copyFile,
     * gives null.
     */
    private fun copyToAlbum(path: String): String? {
        return try {
            val dcimDir = MediaFileUtils.getDcimDir(App.INSTANCE)
            val albumFile = File(dcimDir, FileUtils2.getFileNameFromPath(path))
            if (FileUtils2.copyFile(File(path), albumFile)) albumFile.absolutePath else null
        } catch (e: Exception) {
            LogUtils2.error("copy video To Album failed, video path: $path")
            null
        }
    }

    /**
     * This is a nested class, not an inner one, so it holds the task explicitly in order to reach
     * saveVideoToAlbum.
     */
    private class VideoWatermarkCallable(private val path: String, private val watermarkTask: WatermarkTask, private val draft: TweetDraft) : Callable<Unit> {
        override fun call() {
            renderVideo()
        }

        private fun renderVideo() {
            // Index "0" matches the single video this class handles.
            val outPutFile = File(MediaFileUtils.getWatermarkFilePath(draft.content?.coverId.toString(), path, "0"))
            val start = System.currentTimeMillis()
            // An existing watermark file is announced right away as a success, with no re-encode
            // and no album copy.
            if (!outPutFile.exists()) {
                val videoInfo = draft.content!!.videos!![0]
                // The video's width is passed in, and 720 is used when it is null.
                VideoWaterMarkUtil.addWatermarkToVideo(App.INSTANCE, path, outPutFile.absolutePath, "ID:${UserManager2.getCurrentUser()?.sId.toString()}",
                    draft.content?.videos?.get(0)?.width ?: 720, object : VideoWaterMarkUtil.VideoMarkListener {
                        override fun onSuccess() {
                            outPutFile.absolutePath?.let {
                                EventBus.getDefault().post(DraftWatermarkEvent(true, draft.draftId, listOf(it)))
                            }
                            // Set inside the callback, so the draft.save() below stores it.
                            videoInfo.waterFilePath = outPutFile.absolutePath
                            watermarkTask.saveVideoToAlbum(videoInfo, outPutFile.absolutePath, draft.content?.saveToAlbum == true)
                            //标识水印添加成功，后续可直接使用本地添加水印的文件
                            draft.save()
                        }

                        // On failure the original video goes to the album instead. No event is
                        // posted and the draft is not saved.
                        override fun onFailure() {
                            videoInfo.localPath?.let {
                                watermarkTask.saveVideoToAlbum(videoInfo, it, draft.content?.saveToAlbum == true)
                            }
                        }
                    })
            } else {
                // The path is posted from the io thread, because this callable runs on
                // Schedulers.io().
                EventBus.getDefault().post(DraftWatermarkEvent(true, draft.draftId, listOf(outPutFile.absolutePath)))
            }
        }
    }
}
