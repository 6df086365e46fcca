/*
 * Publishes a tweet draft. It resolves the draft's uploaded images and videos into remote URLs
 * through UploadClient, then posts a PostTweetReqBean of the draft's type with a blocking Retrofit
 * call. On success it may give the returned tweet's first video a locally generated cover. Request
 * building runs before the try block, so only the network call, the response handling and cover
 * generation are caught. Failures come back inside the PublishResult with code 1 (no draft
 * content), 4 (non-2xx response) or 0 (any throwable), and progress moves 0, 0.2, 1.
 */
package com.lorrenia.quasato.tweet.compress

import android.graphics.Bitmap
import android.util.Log
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.App
import com.lorrenia.framework.network.model.ApiException
import com.lorrenia.framework.network.model.ErrorMessageBean
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.VideoFileUtils
import com.lorrenia.framework.utils.date.TimeFormatter
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.progress.PublishProgressTask
import com.lorrenia.quasato.general.publish.progress.PublishResult
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.media.MediaFileUtils
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.tweet.model.request.ImageReqBean
import com.lorrenia.quasato.tweet.model.request.PostTweetReqBean
import com.lorrenia.quasato.tweet.model.request.VideoReqBean
import com.lorrenia.quasato.uploader.version2.UploadClient
import java.io.File

class TweetPublishJob(private val draft: TweetDraft) : PublishProgressTask<TweetBean?>() {
    /**
     * Subdirectory of the media cache where generated covers are written; it is deleted each time
     * a cover is generated.
     */
    private val coverDirName = "auto_gen_cover_dir"
    val tag = TweetPublishJob::class.java.simpleName

    override fun call(): Any? {
        return execute()
    }

    override fun execute(): PublishResult<TweetBean?> {
        reportProgress(0f)
        val result = PublishResult<TweetBean?>()
        val draftComposer = draft.content
        if (draftComposer == null) {
            result.failed = true
            result.error = JobException(1, "draftComposer can not be null")
            return result
        }

        val type = draftComposer.type
        // The promotion id comes from the last link opened through UrlRouter, not from the draft.
        val promotionId = UrlRouter.promotionId
        val topic = draftComposer.topic
        // The two build helpers query upload URLs here, before progress reaches 0.2; either may
        // return null, and then that media list is sent as null.
        val reqBean = PostTweetReqBean(text = draftComposer.text,
                latitude = draftComposer.latitude,
                longitude = draftComposer.longitude,
                place = draftComposer.place,
                language = draftComposer.language,
                allowComment = draftComposer.allowComment,
                topic = topic?.name,
                is_public = draftComposer.isPublic,
                images = buildPictureRequests(draftComposer),
                videos = buildVideoRequests(draftComposer),
                promotionId = promotionId)

        try {
            reportProgress(0.2f)
            val response = QuasaToApplication.getApplicationComponent().provideApiClient().apiService.postTweet(type, reqBean).execute()
            if (response.isSuccessful) {
                result.data = response.body()

                // 使用封面图片
                val captureId = draftComposer.coverId
                val captureInfo: CaptureInfo? = if (captureId == null) null else CaptureFacade.findCaptureInfo(captureId)
                attachCover(result, captureInfo)

                reportProgress(1f)
            } else {
                val errorBody = response.errorBody()
                var apiException: ApiException? = null
                if (errorBody != null) {
                    // The server error is decoded from the body once; a missing error field gives
                    // a code 4 failure with no cause.
                    val errorMessage = GsonProvider.getGson().fromJson(errorBody.string(), ErrorMessageBean::class.java)
                    if (errorMessage.error != null) {
                        apiException = ApiException(errorMessage.error!!.code, errorMessage.error!!.message)
                    }
                }
                result.failed = true
                result.error = JobException(4, "send request failed", apiException)
            }
        } catch (e: Throwable) {
            Log.e(tag, "send op error", e)
            result.failed = true
            result.error = JobException(0, "unknown", e)
        }
        return result
    }

    /**
     * Builds one VideoReqBean per draft video. Upload ids are flattened in the order video, then
     * its cover when present, resolved in one UploadClient call, and read back with a moving
     * cursor. Example: video A with a cover and video B without give ids [A, A-cover, B] and URLs
     * [u0, u1, u2]. A gets u0 with cover u1, and B gets u2 with no cover, so its cover flag is
     * false. Returns null when there are no videos or no URL list comes back.
     */
    private fun buildVideoRequests(compose: TweetDraft.Content): MutableList<VideoReqBean>? {
        if (CollectionUtils.isEmpty(compose.videos)) {
            return null
        }

        val infos = compose.videos!!
        val uploadIds = ArrayList<Long>()
        infos.forEach {
            it.uploadDbId?.apply {
                uploadIds.add(this)
            }

            it.uploadCoverDbId?.apply {
                uploadIds.add(this)
            }
        }
        val captureId = compose.coverId
        val captureInfo = if (captureId == null) null else CaptureFacade.findCaptureInfo(captureId)
        // Sticker style ids come from the capture's cover, and the same list is attached to every
        // video.
        var bgStickers: List<Int>? = null
        if (captureInfo != null) {
            val cover = captureInfo.videoInfo?.cover
            bgStickers = cover?.pictureItemInfo?.stickers?.map {
                it.styleId
            }
        }

        val remoteVideoUrls = UploadClient.getUploadUrls(uploadIds)
        if (remoteVideoUrls == null) {
            return null
        } else {
            val videoRequests = ArrayList<VideoReqBean>()
            var urlPos = 0
            infos.forEach { videoInfo ->
                val videoUrl = remoteVideoUrls[urlPos++]
                // A cover URL is taken only if this video has a cover upload id and the list still
                // has an entry; otherwise the cover stays null.
                val coverUrl = if (videoInfo.uploadCoverDbId != null && urlPos < remoteVideoUrls.size) remoteVideoUrls[urlPos++] else null
                val duration = TimeFormatter.millisToSeconds(videoInfo.duration)
                val bean = VideoReqBean(videoInfo.width,
                        videoInfo.height,
                        duration,
                        videoUrl,
                        videoInfo.source,
                        coverUrl,
                        videoInfo.bgmId,
                        !coverUrl.isNullOrEmpty(),
                        bgStickers)
                videoRequests.add(bean)
            }
            return videoRequests
        }
    }

    /**
     * Pairs URLs with images by index, so the i-th URL belongs to the i-th draft image. Images
     * without an uploadDbId are dropped before the lookup. If the URL count then differs from the
     * image count, for example 2 URLs for 3 images, the whole image list is returned as null.
     */
    private fun buildPictureRequests(compose: TweetDraft.Content): MutableList<ImageReqBean>? {
        if (CollectionUtils.isEmpty(compose.images)) {
            return null
        }

        val ids = compose.images!!.mapNotNull { it.uploadDbId }
        val remoteImgUrls = UploadClient.getUploadUrls(ids)
        if (remoteImgUrls == null || remoteImgUrls.size != compose.images!!.size) {
            return null
        }

        val reqImages = ArrayList<ImageReqBean>()

        for (i in 0 until remoteImgUrls.size) {
            val img = compose.images!![i]
            val requestUrl = remoteImgUrls[i]
            val bean = ImageReqBean(
                    width = img.width,
                    height = img.height,
                    contentType = img.contentType,
                    imageType = img.imageType,
                    remotePath = requestUrl,
                    source = img.source
            )
            reqImages.add(bean)
        }

        return reqImages
    }

    // 自动生成和添加封面
    private fun attachCover(result: PublishResult<TweetBean?>, captureInfo: CaptureInfo?) {
        if (captureInfo == null) {
            return
        }

        // Only captures of type 1 get an automatic cover, and only when the cover has no output
        // image yet and a draft video path exists.
        if (captureInfo.type != 1) {
            return
        }

        val cover = captureInfo.videoInfo.cover
        val existingOutPutPath = cover?.pictureItemInfo?.outputPath ?: ""
        val videoPath = captureInfo.videoInfo.draftPath ?: ""
        if (!existingOutPutPath.isEmpty() || videoPath.isEmpty()) {
            return
        }

        val frame = VideoFileUtils.getVideoFrame(videoPath, 0)
        val cacheDir = MediaFileUtils.getCacheDirectory(App.INSTANCE, true)
        val pathDir = cacheDir.absolutePath + File.separator + coverDirName
        // The cover directory is deleted and recreated before each write; the JPEG takes its name
        // from the video's file name and is written at quality 90.
        FileUtils2.deleteFile(pathDir)
        val picPath = File(pathDir, FileUtils2.getFileNameFromPath(videoPath))

        FileUtils2.ensureDirectory(pathDir)
        if (BitmapUtils.compressBitmap(frame, Bitmap.CompressFormat.JPEG, 90, picPath.absolutePath)) {
            // On success, the local JPEG path becomes the coverUrl of the first video in the
            // returned TweetBean; only that returned object is changed.
            BitmapUtils.recycleBitmap(frame)
            val tweetBean = result.data
            if (tweetBean?.videos?.isNotEmpty() ?: false) {
                val videoBean = tweetBean?.videos?.get(0)
                videoBean?.coverUrl = picPath.absolutePath
            }
        }
    }
}
