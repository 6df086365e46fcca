/*
 * Converts between the composer's CompositeAttachment, the saved TweetDraft and a CaptureInfo
 * capture result. Attachments are fetched with getAttachment and a numeric key, cast to the
 * expected attachment class, and copied field by field into TweetDraft.Content.
 * toCompositeAttachment reverses that mapping, so each field written on one side must be read back
 * on the other. Capture conversion builds image or video attachments from the capture type, and
 * fromCaptureWithDraft layers a draft's text, location and topic on top. DraftConverter exposes
 * the extension functions as static methods.
 */
package com.lorrenia.quasato.lofter.composer.draft

import android.text.Spannable
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.utils.BitmapSaver
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.base.CompositeAttachment
import com.lorrenia.quasato.lofter.composer.comment.CommentAttachment
import com.lorrenia.quasato.lofter.composer.creation.CreationAttachment
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment
import com.lorrenia.quasato.lofter.composer.location.LocationAttachment
import com.lorrenia.quasato.lofter.composer.repost.RepostAttachment
import com.lorrenia.quasato.lofter.composer.text.TextAttachment
import com.lorrenia.quasato.lofter.composer.topic.TopicAttachment
import com.lorrenia.quasato.lofter.composer.video.VideoAttachment
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.uploader.util.CollectionUtils
import com.lorrenia.quasato.user.UserManager2

/**
 * A null receiver gives null. isPublic and allowComment are always 1. When resolveDraftType finds
 * no type, for example when only a location and a topic are attached, no draft is returned at all.
 */
fun CompositeAttachment?.toTweetDraft(): TweetDraft? {
    if (this == null) {
        return null
    }
    val tweetDraft = TweetDraft()
    // draftId is only overwritten when sourceId is set, so a new composition keeps whatever
    // default TweetDraft() gives.
    this.sourceId?.let { tweetDraft.draftId = it }
    tweetDraft.userId = UserManager2.getCurrentUserId()
    tweetDraft.timestamp = System.currentTimeMillis()
    val content = TweetDraft.Content()
    content.isPublic = 1
    content.allowComment = 1
    content.topic = this.getTopic()
    content.text = this.getText()
    content.images = this.getImageList()
    content.videos = this.getVideoList()
    // The repost attachment's sourceUrl goes to repostId and its sourceName to originRepostId,
    // which toCompositeAttachment maps back the same way.
    content.repostId = this.getRepostTitle()
    content.originRepostId = this.getRepostContent()
    content.repostInfo = this.getRepostInfo()
    // This must run after every content field is filled, because it decides the type from
    // repostId, videos, images and text.
    content.type = resolveDraftType(content) ?: return null
    tweetDraft.content = content
    return tweetDraft
}

/**
 * Returns null when the draft or its content is null. Attachments are added in the order text,
 * image, video, location, topic, then repost with comment, each only when its draft field is
 * present.
 */
fun TweetDraft?.toCompositeAttachment(): CompositeAttachment? {
    val content = this?.content
    if (this == null || content == null) {
        return null
    }
    val compositeAttachment = CompositeAttachment()
    compositeAttachment.sourceId = this.draftId

    val text = content.text
    if (text != null) {
        val textAttachment = TextAttachment(HashTagHelper.wrapTopicTags(text), null)
        compositeAttachment.addAttachment(textAttachment)
    }

    val images = content.images
    if (images != null) {
        val imageAttachment = ImageAttachment()
        for (imageInfo in images) {
            // The item's path comes from localPath, then item.localPath is replaced by
            // albumFilePath; toImageInfo writes these the other way round, so the round trip keeps
            // both paths.
            val item = ImageAttachment.Item(imageInfo.localPath, imageInfo.imageType, imageInfo.width, imageInfo.height)
            item.mediaId = imageInfo.captureDraftId
            item.localPath = imageInfo.albumFilePath
            item.source = imageInfo.source
            imageAttachment.imageList.add(item)
        }
        compositeAttachment.addAttachment(imageAttachment)
    }

    val videos = content.videos
    if (videos != null) {
        val videoAttachment = VideoAttachment()
        for (videoInfo in videos) {
            val item = VideoAttachment.Item(
                videoInfo.localPath,
                videoInfo.duration,
                videoInfo.width,
                videoInfo.height,
                videoInfo.source,
                videoInfo.coverPath,
                videoInfo.bgmId
            )
            // captureDraftId and albumFilePath are kept in secondaryBgmId and secondaryPath, and
            // toVideoInfo copies them back from there, so both sides must change together.
            item.secondaryBgmId = videoInfo.captureDraftId
            item.secondaryPath = videoInfo.albumFilePath
            videoAttachment.videoList.add(item)
        }
        compositeAttachment.addAttachment(videoAttachment)
    }

    // Any one of place, latitude or longitude is enough; the missing ones are passed as null.
    if (content.place != null || content.latitude != null || content.longitude != null) {
        val locationAttachment = LocationAttachment(content.latitude, content.longitude, content.place)
        compositeAttachment.addAttachment(locationAttachment)
    }

    content.topic?.let {
        val topicAttachment = TopicAttachment(it)
        compositeAttachment.addAttachment(topicAttachment)
    }

    if (content.isRepost) {
        val repostAttachment = RepostAttachment()
        repostAttachment.sourceUrl = content.repostId
        repostAttachment.sourceName = content.originRepostId
        repostAttachment.title = content.repostInfo?.title
        repostAttachment.content = content.repostInfo?.desc
        repostAttachment.imageUrl = content.repostInfo?.image
        compositeAttachment.addAttachment(repostAttachment)
        // Every restored repost also gets a CommentAttachment carrying the draft's isComment flag.
        compositeAttachment.addAttachment(CommentAttachment(content.isComment))
    }

    return compositeAttachment
}

/**
 * Media come only from the capture; from the draft only the id, text, location and topic are
 * taken, so its images, videos and repost are dropped. A null capture gives null even when a draft
 * is given.
 */
fun CaptureInfo?.fromCaptureWithDraft(draft: TweetDraft?): CompositeAttachment? {
    val compositeAttachment = this.fromCapture()
    val content = draft?.content

    if (compositeAttachment != null) {
        compositeAttachment.sourceId = draft?.draftId
    }
    if (content != null) {
        val text = content.text
        if (text != null) {
            val textAttachment = TextAttachment(HashTagHelper.wrapTopicTags(text), null)
            compositeAttachment?.addAttachment(textAttachment)
        }
    }

    if (content != null) {
        if (content.place != null || content.latitude != null || content.longitude != null) {
            val locationAttachment = LocationAttachment(content.latitude, content.longitude, content.place)
            compositeAttachment?.addAttachment(locationAttachment)
        }
    }

    content?.topic?.let {
        if (compositeAttachment != null) {
            val topicAttachment = TopicAttachment(it)
            compositeAttachment.addAttachment(topicAttachment)
        }
    }
    return compositeAttachment
}

/**
 * Type 2 builds images and type 1 builds a video; any other type returns an empty
 * CompositeAttachment, not null.
 */
fun CaptureInfo?.fromCapture(): CompositeAttachment? {
    if (this == null) {
        return null
    }
    val compositeAttachment = CompositeAttachment()
    when (this.type) {
        // photo capture
        2 -> {
            val images = this.pictureInfo
            // An empty picture list adds no image attachment at all.
            if (images.items.isNotEmpty()) {
                val imageAttachment = ImageAttachment()
                for (image in images.items) {
                    // The path comes from originPath and the type is 2; localPath then takes the
                    // outputPath.
                    val imageInfo = ImageAttachment.Item(image.originPath, 2)
                    imageInfo.localPath = image.outputPath
                    imageInfo.source = if (this.isAudio) "shoot" else "album"
                    imageAttachment.imageList.add(imageInfo)
                }
                compositeAttachment.addAttachment(imageAttachment)
            }
        }

        // video capture
        1 -> {
            val videoInfo = this.videoInfo
            val videoAttachment = VideoAttachment()
            val item = VideoAttachment.Item(
                videoInfo.draftPath,
                videoInfo.durationMs,
                videoInfo.width,
                videoInfo.height,
                if (this.isAudio) "shoot" else "album",
                videoInfo.cover?.pictureItemInfo?.outputPath,
                videoInfo.bgmModel?.bgmId
            )
            videoAttachment.videoList.add(item)
            compositeAttachment.addAttachment(videoAttachment)
        }
    }
    return compositeAttachment
}

/**
 * Checks run in priority order repost, video, image, text. Content with text and two images gives
 * "image"; a repostId of "" counts as absent.
 */
fun resolveDraftType(content: TweetDraft.Content): String? {
    return when {
        content.repostId.isNullOrEmpty().not() -> {
            "repost"
        }

        !CollectionUtils.isNullOrEmpty(content.videos) -> {
            "video"
        }

        !CollectionUtils.isNullOrEmpty(content.images) -> {
            "image"
        }

        !content.text.isNullOrEmpty() -> {
            "text"
        }

        else -> {
            // A null here makes toTweetDraft return null.
            null
        }
    }
}

fun CompositeAttachment?.getTopic(): TopicModel? {
    return (this
        ?.getAttachment(9) as TopicAttachment?)
        ?.topic
}

fun CompositeAttachment?.getText(): String? {
    return (this
        ?.getAttachment(1) as TextAttachment?)
        ?.getContent()
}


/**
 * The image attachment's list wins; only when it is null or empty is the single CreationAttachment
 * image used, and with neither the result is null.
 */
private fun CompositeAttachment?.getImageList(): List<TweetDraft.Content.ImageInfo>? {
    val imageList = (this?.getAttachment(2) as ImageAttachment?)?.imageList
    val cameraImage = (this?.getAttachment(3) as CreationAttachment?)?.imageItem
    if (CollectionUtils.isNullOrEmpty(imageList)) {
        return if (cameraImage != null) listOf(cameraImage.toImageInfo()) else null
    }
    return imageList?.map { it.toImageInfo() }
}

private fun ImageAttachment.Item.toImageInfo(): TweetDraft.Content.ImageInfo {
    // A width or height of zero or below is measured from the file, index 0 being width and 1
    // height. The item itself is updated, so the attachment keeps the measured size afterwards.
    if (this.imageWidth <= 0 || this.imageHeight <= 0) {
        val imageSize = BitmapUtils.getImageSize(this.imagePath)
        this.imageWidth = imageSize[0]
        this.imageHeight = imageSize[1]
    }
    val imageInfo = TweetDraft.Content.ImageInfo(
        imageWidth, imageHeight, BitmapSaver.getContentType(imagePath), imageType, imagePath
    )
    imageInfo.captureDraftId = this.mediaId
    imageInfo.albumFilePath = this.localPath
    imageInfo.source = this.source
    return imageInfo
}


/**
 * A missing or empty list gives null instead of an empty list.
 */
private fun CompositeAttachment?.getVideoList(): List<TweetDraft.Content.VideoInfo>? {
    val videoList = (this?.getAttachment(4) as VideoAttachment?)?.videoList
    if (videoList.isNullOrEmpty()) {
        return null
    }
    return videoList.map { it.toVideoInfo() }
}

private fun VideoAttachment.Item.toVideoInfo(): TweetDraft.Content.VideoInfo {
    val videoInfo = TweetDraft.Content.VideoInfo(
        videoWidth, videoHeight, videoDurationInMillis, FileUtils.getMimeType(this.videoPath), this.videoPath, videoSource, this.coverPath
    )
    // Mirrors the reverse mapping in toCompositeAttachment, where captureDraftId and albumFilePath
    // are stored in these two fields.
    videoInfo.captureDraftId = this.secondaryBgmId
    videoInfo.albumFilePath = this.secondaryPath
    videoInfo.bgmId = this.bgmId
    return videoInfo
}

/**
 * Returns the repost's sourceUrl, which toTweetDraft stores as repostId and resolveDraftType uses
 * to pick "repost".
 */
private fun CompositeAttachment?.getRepostTitle(): String? {
    return (this?.getAttachment(5) as RepostAttachment?)?.sourceUrl
}

private fun CompositeAttachment?.getRepostContent(): String? {
    return (this?.getAttachment(5) as RepostAttachment?)?.sourceName
}

/**
 * The title, content and imageUrl map to RepostInfo, which toCompositeAttachment reads back as
 * title, desc and image.
 */
private fun CompositeAttachment?.getRepostInfo(): TweetDraft.Content.RepostInfo? {
    val repostAttachment = this?.getAttachment(5) as RepostAttachment?
    return if (repostAttachment == null) null
    else TweetDraft.Content.RepostInfo(
        repostAttachment.title, repostAttachment.content, repostAttachment
            .imageUrl
    )
}

/**
 * A null or blank input gives a TextAttachment with "". Otherwise spans are turned back into
 * source text, and every match of MultiLinePattern is replaced by "\n\n"; with no match the text
 * stays as it is.
 */
fun Spannable?.fromSpannable(): TextAttachment {
    if (this != null && !this.isBlank()) {
        val spannableToSource = HashTagHelper.spannableToSource(this)
        val matcher = MultiLinePattern.pattern.matcher(spannableToSource)
        val text = if (matcher.find()) matcher.replaceAll("\n\n") else spannableToSource
        return TextAttachment(text)
    }
    return TextAttachment("")
}

/**
 * The conversions between the composer's attachments, drafts and captures, for callers that name
 * them through this object.
 */
object DraftConverter {
    /**
     * toDraft and toTweetDraft both call the same conversion.
     */
    @JvmStatic
    fun toDraft(attachment: CompositeAttachment?): TweetDraft? = attachment.toTweetDraft()

    @JvmStatic
    fun toTweetDraft(attachment: CompositeAttachment?): TweetDraft? = attachment.toTweetDraft()

    /**
     * This overload takes a draft, not a capture, and rebuilds attachments from it; Kotlin picks
     * it by the argument type.
     */
    @JvmStatic
    fun fromCapture(draft: TweetDraft?): CompositeAttachment? = draft.toCompositeAttachment()

    @JvmStatic
    fun fromCapture(captureInfo: CaptureInfo?): CompositeAttachment? = captureInfo.fromCapture()

    @JvmStatic
    fun fromCaptureWithDraft(captureInfo: CaptureInfo?, draft: TweetDraft?): CompositeAttachment? =
        captureInfo.fromCaptureWithDraft(draft)

    @JvmStatic
    fun fromSpannable(spannable: Spannable?): TextAttachment = spannable.fromSpannable()

    @JvmStatic
    fun getText(attachment: CompositeAttachment?): String? = attachment.getText()
}
