/*
 * Converts a stored CaptureDraft, with its nested video, image, audio, cover and sticker records,
 * into a CaptureInfo bean. toCaptureInfo branches on contentType to fill either the video info or
 * the picture items. It then sets currentIndex and businessType from mediaType and captureSubtype.
 * Each smaller extension function converts one nested record and is called from that path.
 */
package com.quasato.lorrenia.capturelib.capture.draft

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CapturePictureItemInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureSegmentInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoCoverModel
import com.quasato.lorrenia.capturefacade.bean.StickerModel
import com.quasato.lorrenia.capturelib.capture.draft.CaptureDraft.DraftContent.ImageInfo
import com.quasato.lorrenia.capturelib.capture.draft.CaptureDraft.DraftContent.ImageInfo.StickerModel as DraftSticker
import com.quasato.lorrenia.capturelib.capture.draft.CaptureDraft.DraftContent.VideoInfo.AudioModel as AudioInfo
import com.quasato.lorrenia.capturelib.capture.draft.CaptureDraft.DraftContent.VideoInfo.CoverModel as CoverInfo

/**
 * 将 CaptureDraft 转换为 CaptureInfo
 */
fun CaptureDraft?.toCaptureInfo(): CaptureInfo? {
    val draft = this ?: return null

    // videoInfo and pictureInfo are filled in place, not assigned.
    return CaptureInfo().apply {
        // Any other content type leaves type, filesDir and content unset; only the media-type
        // fields below are filled.
        when (draft.contentType) {
            1 -> {
                type = 1
                val video = draft.content?.video
                // filesDir and videoInfo.filesDir always hold the same value.
                filesDir = video?.filesDir
                videoInfo.apply {
                    this.filesDir = video?.filesDir
                    // toCaptureAudioModel never returns null, so missing audio still yields a
                    // model with a null path.
                    audioModel = video?.vocalAudioInfo.toCaptureAudioModel()
                    bgmModel = video?.bgmAudioInfo.toCaptureAudioModel()
                    draftPath = video?.originVideoPath
                    outputPath = video?.composedVideoPath
                    durationMs = video?.duration ?: 0L
                    cover = video?.coverInfo?.toCoverModel()
                    width = video?.width ?: 0
                    height = video?.height ?: 0
                    title = video?.sourceVideoPath
                    // Segments are copied field by field into a new ArrayList, which is empty
                    // rather than null when none exist.
                    segments = ArrayList(video?.segmentList?.map {
                        CaptureSegmentInfo(
                            it.outputPath,
                            it.startTimeMs,
                            it.endTimeMs,
                            it.filterId,
                            it.faceThemeId,
                            it.speed,
                            it.ghostPicPath
                        )
                    } ?: emptyList())
                }
            }

            2 -> {
                type = 2
                val imageList = draft.content?.imageList
                // Only the first image's filesDir is used; an empty or missing list leaves
                // filesDir null.
                filesDir = imageList?.getOrNull(0)?.filesDir
                // Converted images are appended to pictureInfo.items, and any entries already
                // there are kept.
                imageList?.mapNotNull { it.toPictureItemInfo() }?.let { pictureInfo.items.addAll(it) }
            }
        }

        // Example: mediaType 1 with captureSubtype 3 gives currentIndex 4 and businessType 1. Any
        // other mediaType leaves currentIndex untouched and gives businessType 2.
        if (draft.mediaType == 1) {
            // 草稿的拍摄子类型对应的拍摄索引，未知类型为 -1
            currentIndex = when (draft.captureSubtype) {
                1 -> 0
                2 -> 3
                3 -> 4
                4 -> 5
                else -> -1
            }
            businessType = 1
        } else {
            businessType = 2
        }
    }
}

/**
 * A null receiver gives null. filterId becomes index and faceThemeId becomes count. stickers is
 * set only when the draft image has a sticker list.
 */
fun ImageInfo?.toPictureItemInfo(): CapturePictureItemInfo? {
    return this?.let { ii ->
        CapturePictureItemInfo(ii.originImagePath, ii.composedImagePath).apply {
            index = ii.filterId
            count = ii.faceThemeId
            ii.stickerList?.map { it.toStickerModel() }?.let { stickers = it }
        }
    }
}

/**
 * A null receiver yields CaptureAudioModel(null). Inside ai.apply, bare names such as startTime
 * and coverUrl read the draft audio record, while it. writes to the new model.
 */
fun AudioInfo?.toCaptureAudioModel(): CaptureAudioModel {
    return this?.let { ai ->
        CaptureAudioModel(ai.audioPath).also {
            it.bgmId = ai.audioId
            ai.apply {
                it.trimStartMs = startTime
                it.trimEndMs = endTime
                it.isMuted = isSelected
                it.songName = audioName
                it.coverUrl = coverUrl
                it.durationMs = duration
                it.volume = volume
                it.speed = volumeGain
                it.isEnabled = isVideoFile
            }
        }
    } ?: CaptureAudioModel(null)
}

/**
 * A null cover gives null. With imageInfo present, the picture item gets a non-null, possibly
 * empty sticker list; without it, pictureItemInfo stays unset.
 */
fun CoverInfo?.toCoverModel(): CaptureVideoCoverModel? {
    return this?.let { ci ->
        CaptureVideoCoverModel(ci.timeMs).also {
            ci.imageInfo?.let { ii ->
                it.pictureItemInfo = CapturePictureItemInfo(ii.originImagePath, ii.composedImagePath).apply {
                    stickers = mutableListOf<StickerModel>().also { list ->
                        ii.stickerList?.forEach { sticker ->
                            list += sticker.toStickerModel()
                        }
                    }
                }
            }
            it.timeMs = ci.timeMs
        }
    }
}

/**
 * this is saved as sticker because inside apply, this means the new StickerModel. The draft's x
 * and y land in positionX and positionY.
 */
fun DraftSticker.toStickerModel(): StickerModel {
    val sticker = this
    return StickerModel().apply {
        styleId = sticker.styleId
        drawText = sticker.drawText
        rotation = sticker.rotation
        scaleX = sticker.scaleX
        scaleY = sticker.scaleY
        positionX = sticker.x
        positionY = sticker.y
    }
}
