/*
 * Builds capture drafts and stores them through DBFlow. buildDraft turns a CaptureInfo into a
 * CaptureDraft: scalar fields classify the capture, and a DraftContent tree holds either one video
 * or a list of images. It then saves the draft and returns its id. DraftConverter turns
 * DraftContent into a JSON string with the shared default Gson and back again, so the
 * @SerializedName keys define the stored JSON layout. On read, the converter can rebuild the vocal
 * audio entry from its path. The nested data classes hold no logic and only mirror that JSON.
 */
package com.quasato.lorrenia.capturelib.capture.draft

import com.google.gson.annotations.SerializedName
import com.raizlabs.android.dbflow.converter.TypeConverter
import com.raizlabs.android.dbflow.structure.BaseModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.StickerModel
import com.quasato.lorrenia.capturelib.capture.draft.CaptureDraft.DraftContent.ImageInfo
import com.quasato.lorrenia.capturelib.capture.draft.CaptureDraft.DraftContent.VideoInfo
import com.lorrenia.framework.utils.GsonProvider as Gsons
import com.lorrenia.framework.utils.LogUtils

/**
 * A DBFlow model whose save() comes from BaseModel; buildDraft relies on the Boolean that save()
 * returns to decide whether to hand back an id.
 */
class CaptureDraft : BaseModel() {

    /**
     * Copied from the caller's id in buildDraft, left at 0 when none is passed. buildDraft returns
     * this field's value after a successful save().
     */
    var draftId: Long = 0L                      // 作品草稿 id
    /**
     * Wall-clock milliseconds from System.currentTimeMillis(), taken when buildDraft runs.
     */
    var createTime: Long = 0L                   // 创建时间
    var content: DraftContent? = null
    /**
     * buildDraft sets 2 only for businessType 2; businessType 1 and every other value give 1.
     */
    var mediaType: Int = 1 // 媒体类型
    /**
     * Kept equal to contentType by buildDraft: 1 for type 1, 2 for type 2, and the default 1 for
     * any other type.
     */
    var sourceType: Int = 1 // 来源类型
    var contentType: Int = 1 // 内容类型，是视频还是图片
    /**
     * Set only for businessType 1, from currentIndex (0→1, 3→2, 4→3, 5→4, anything else→-1); other
     * business types keep -1.
     */
    var captureSubtype: Int = -1 // capture 的子类型

    /**
     * Root of the stored JSON. buildDraft fills video for type 1 or imageList for type 2 and never
     * sets image, so a draft of any other type is saved with all three null.
     */
    class DraftContent {
        data class VideoInfo(
            @SerializedName("files_dir") val filesDir: String?,
            @SerializedName("origin_video_path") val originVideoPath: String?,
            @SerializedName("vocal_audio_path") val vocalAudioPath: String?,
            @SerializedName("vocal_audio_info") var vocalAudioInfo: AudioModel?,
            @SerializedName("bgm_audio_path") val bgmAudioPath: String?,
            @SerializedName("bgm_audio_info") val bgmAudioInfo: AudioModel?,
            @SerializedName("compose_video_path") val composedVideoPath: String?,
            @SerializedName("cover_info") val coverInfo: CoverModel,
            @SerializedName("video_duration") val duration: Long,
            @SerializedName("video_width") val width: Int,
            @SerializedName("video_height") val height: Int,
            @SerializedName("source_video_path") val sourceVideoPath: String?,
            @SerializedName("segment_list") val segmentList: List<SegmentModel>,
        ) {
            /**
             * One audio track. DraftConverter builds one from a path alone with volume 50, gain
             * 1.0f and isSelected true, leaving the remaining fields at these defaults.
             */
            data class AudioModel(
                @SerializedName("audio_id") val audioId: Long = 0L,
                @SerializedName("audio_path") val audioPath: String?,
                @SerializedName("start_time") val startTime: Long = 0L,
                @SerializedName("end_time") val endTime: Long = 0L,
                @SerializedName("audio_name") val audioName: String? = null,
                @SerializedName("audio_cover_url") val coverUrl: String? = null,
                @SerializedName("audio_volume") val volume: Int = 0,
                @SerializedName("audio_volume_gain") val volumeGain: Float = 1.0f,
                @SerializedName("audio_duration") val duration: Long = 0L,
                @SerializedName("is_selected") val isSelected: Boolean = false,
                @SerializedName("is_video_file") val isVideoFile: Boolean = false,
            )

            /**
             * timeMs is the position of the cover frame in the video, and imageInfo holds the
             * cover as an image with its own stickers.
             */
            data class CoverModel(
                @SerializedName("cover_time_in_video") val timeMs: Long = 0L,
                @SerializedName("cover_image_info") val imageInfo: ImageInfo? = null
            )

            /**
             * One recorded piece, copied field by field from a capture segment in buildDraft and
             * kept in the source list's order.
             */
            data class SegmentModel(
                @SerializedName("segment_output_path") val outputPath: String,
                @SerializedName("segment_start_time") val startTimeMs: Long,
                @SerializedName("segment_end_time") val endTimeMs: Long,
                @SerializedName("segment_filter_id") val filterId: Int,
                @SerializedName("segment_facetheme_id") val faceThemeId: Int,
                @SerializedName("segment_speed") val speed: Int,
                @SerializedName("segment_ghost_pic_path") val ghostPicPath: String
            )
        }

        /**
         * Used both for entries of imageList and for a video cover. For covers, buildDraft passes
         * no filterId or faceThemeId, so both stay 0.
         */
        data class ImageInfo(
            @SerializedName("files_dir") val filesDir: String?,
            @SerializedName("origin_image_path") val originImagePath: String?,
            @SerializedName("compose_image_path") val composedImagePath: String?,
            @SerializedName("sticker_list") val stickerList: List<ImageInfo.StickerModel>?,
            @SerializedName("filter_id") val filterId: Int = 0,
            @SerializedName("facetheme_id") val faceThemeId: Int = 0,
        ) {
            data class StickerModel(
                @SerializedName("sticker_style_id") val styleId: Int = 0,
                @SerializedName("sticker_draw_text") val drawText: String? = null,
                @SerializedName("sticker_rotation") val rotation: Float = 0f,
                @SerializedName("sticker_scale_x") val scaleX: Float = 0f,
                @SerializedName("sticker_scale_y") val scaleY: Float = 0f,
                @SerializedName("sticker_position_x") val x: Float = 0f,
                @SerializedName("sticker_position_y") val y: Float = 0f,
            )
        }

        @SerializedName("image")
        var image: ImageInfo? = null

        @SerializedName("image_list")
        var imageList: List<ImageInfo>? = null

        @SerializedName("video")
        var video: VideoInfo? = null


    }

    // DraftContent 以 JSON 字符串形式存储，读取时再反序列化
    class DraftConverter : TypeConverter<String, DraftContent>() {
        /**
         * Serializes the whole tree, including the nested video, image and sticker objects, into a
         * single JSON string.
         */
        override fun getDBValue(model: DraftContent): String {
            return Gsons.defaultGson().toJson(model)
        }

        override fun getModelValue(data: String?): DraftContent? {
            try {
                // Gson returns null for null input; draft is then null, the ?. calls below do
                // nothing, and null is returned.
                val draft =  Gsons.defaultGson().fromJson(data, DraftContent::class.java)
                // When a non-empty vocalAudioPath is stored, any stored vocalAudioInfo is
                // replaced. Drafts from buildDraft store vocalAudioPath as null, so their
                // vocalAudioInfo is read back unchanged.
                if (!draft?.video?.vocalAudioPath.isNullOrEmpty()) {
                    // 由 vocalAudioPath 生成 vocalAudioInfo
                    draft?.video?.vocalAudioInfo = VideoInfo.AudioModel(
                        audioPath = draft?.video?.vocalAudioPath ?: "",
                        volume = 50,
                        volumeGain = 1.0f,
                        isSelected = true
                    )
                }
                return draft
            } catch (e: Exception) {
                // Any exception during parsing, such as malformed JSON, is logged at debug level
                // and becomes null content instead of propagating to the caller.
                LogUtils.d("parse TweetDraft error: " + e.message)
                return null
            }
        }
    }

    companion object DraftFactory {
        /**
         * Returns draftId when save() succeeds, otherwise null. The content depends on info.type,
         * and the classification depends on info.businessType; the two are chosen independently.
         */
        fun buildDraft(info: CaptureInfo, captureDraftId: Long?): Long? {
            val draft = CaptureDraft()
            captureDraftId?.let {
                draft.draftId = it
            }
            draft.createTime = System.currentTimeMillis()
            // 设置 capture 的类型
            when (info.businessType) {
                1 -> {
                    draft.mediaType = 1
                    // Worked example: businessType 1 with currentIndex 4 gives mediaType 1 and
                    // captureSubtype 3; currentIndex 2 gives -1.
                    val captureSubtype = when (info.currentIndex) {
                        0 -> 1
                        3 -> 2
                        4 -> 3
                        5 -> 4
                        else -> -1
                    }
                    draft.captureSubtype = captureSubtype
                }
                2 -> {
                    draft.mediaType = 2
                }
                else -> {
                    draft.mediaType = 1
                }
            }

            // Starts empty; an info.type other than 1 or 2 matches no branch below, so this empty
            // object is what gets saved.
            val captureDraftContent = DraftContent()
            when (info.type) {
                1 -> {
                    draft.contentType = 1
                    draft.sourceType = 1
                    // An AudioModel is always built, even when audioModel is null. The
                    // missing source then gives a null path, 0 for times and volume, and gain
                    // 1.0f, so vocalAudioInfo is never null for type 1.
                    val vocalInfo = VideoInfo.AudioModel(
                        audioId = info.videoInfo.audioModel?.bgmId ?: 0L,
                        audioPath = info.videoInfo.audioModel?.path,
                        startTime = info.videoInfo.audioModel?.trimStartMs ?: 0L,
                        endTime = info.videoInfo.audioModel?.trimEndMs ?: 0L,
                        audioName = info.videoInfo.audioModel?.songName,
                        coverUrl = info.videoInfo.audioModel?.coverUrl,
                        volume = info.videoInfo.audioModel?.volume ?: 0,
                        volumeGain = info.videoInfo.audioModel?.speed ?: 1.0f,
                        duration = info.videoInfo.audioModel?.durationMs ?: 0L,
                        isSelected = info.videoInfo.audioModel?.isMuted ?: false,
                        isVideoFile = info.videoInfo.audioModel?.isEnabled ?: false,
                    )
                    // Built the same way as vocalInfo, except that a missing bgmModel gives gain
                    // 2.0f instead of 1.0f.
                    val bgmInfo = VideoInfo.AudioModel(
                        audioId = info.videoInfo.bgmModel?.bgmId ?: 0L,
                        audioPath = info.videoInfo.bgmModel?.path,
                        startTime = info.videoInfo.bgmModel?.trimStartMs ?: 0L,
                        endTime = info.videoInfo.bgmModel?.trimEndMs ?: 0L,
                        audioName = info.videoInfo.bgmModel?.songName,
                        coverUrl = info.videoInfo.bgmModel?.coverUrl,
                        volume = info.videoInfo.bgmModel?.volume ?: 0,
                        volumeGain = info.videoInfo.bgmModel?.speed ?: 2.0f,
                        duration = info.videoInfo.bgmModel?.durationMs ?: 0L,
                        isSelected = info.videoInfo.bgmModel?.isMuted ?: false,
                        isVideoFile = info.videoInfo.bgmModel?.isEnabled ?: false
                    )

                    val captureCover = info.videoInfo.cover
                    // Built even when the cover is null; then both paths and stickerList are null.
                    // Null stickers inside a present list are dropped by mapNotNull.
                    val coverImage = ImageInfo(
                        filesDir = info.filesDir,
                        originImagePath = captureCover?.pictureItemInfo?.originPath,
                        composedImagePath = captureCover?.pictureItemInfo?.outputPath,
                        stickerList = captureCover?.pictureItemInfo?.stickers?.mapNotNull { it.toDraftSticker() }
                    )
                    val coverInfo = VideoInfo.CoverModel(
                        timeMs = captureCover?.timeMs ?: 0L,
                        imageInfo = coverImage
                    );
                    val segmentList: MutableList<VideoInfo.SegmentModel> = mutableListOf() // 片段信息

                    // Each capture segment becomes one SegmentModel appended in order. The list
                    // returned by map is not used; only the additions to segmentList matter.
                    info.videoInfo.segments.map {
                        val segment = VideoInfo.SegmentModel(
                            outputPath = it.videoOutputPath,
                            startTimeMs = it.startTimeMs,
                            endTimeMs = it.endTimeMs,
                            filterId = it.filterId,
                            faceThemeId = it.faceThemeId,
                            speed = it.speed,
                            ghostPicPath = it.ghostPicturePath
                        )
                        segmentList.add(segment)
                    }

                    // Both audio path fields are null here, so the audio data lives only in the
                    // two AudioModel objects. This also keeps DraftConverter from overwriting
                    // vocalInfo on read.
                    val videoInfo = VideoInfo(
                        filesDir = info.filesDir,
                        originVideoPath = info.videoInfo.draftPath,
                        vocalAudioPath = null,
                        vocalAudioInfo = vocalInfo,
                        bgmAudioPath = null,
                        bgmAudioInfo = bgmInfo,
                        composedVideoPath = info.videoInfo.outputPath,
                        coverInfo = coverInfo,
                        duration = info.videoInfo.durationMs,
                        width = info.videoInfo.width,
                        height = info.videoInfo.height,
                        sourceVideoPath = info.videoInfo.title,
                        segmentList = segmentList
                    )

                    captureDraftContent.video = videoInfo
                }
                2 -> {
                    draft.contentType = 2
                    draft.sourceType = 2
                    val imageItemList: MutableList<ImageInfo> = mutableListOf()
                    // Creates one ImageInfo per picture item, in the items' order. An empty item
                    // list stores an empty imageList, not null.
                    info.pictureInfo.items.map { picture ->
                        val image = ImageInfo(
                            filesDir = info.filesDir,
                            originImagePath = picture.originPath,
                            composedImagePath = picture.outputPath,
                            stickerList = picture.stickers.mapNotNull { it.toDraftSticker() },
                            filterId = picture.index,
                            faceThemeId = picture.count
                        )
                        imageItemList.add(image)
                    }
                    captureDraftContent.imageList = imageItemList
                }
            }
            draft.content = captureDraftContent
            // If save() returns false, the built draft is dropped, and null tells the caller
            // nothing was stored.
            return if (draft.save()) draft.draftId else null
        }

        /**
         * The nullable receiver lets mapNotNull call this on list elements that may be null; a
         * null sticker maps to null and is dropped. positionX and positionY become x and y.
         */
        private fun StickerModel?.toDraftSticker(): ImageInfo.StickerModel? {
            return this?.let {
                ImageInfo.StickerModel(
                    styleId = it.styleId,
                    drawText = it.drawText,
                    rotation = it.rotation,
                    scaleX = it.scaleX,
                    scaleY = it.scaleY,
                    x = it.positionX,
                    y = it.positionY
                )
            }
        }
    }
}
