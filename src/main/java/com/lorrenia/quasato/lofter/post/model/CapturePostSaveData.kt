package com.lorrenia.quasato.lofter.post.model

import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.lofter.composer.location.LocationAttachment

/**
 * Unsent text, location and topic of the capture post screen, cached as JSON until the next
 * visit.
 */
class CapturePostSaveData(
        val text: String?,
        val locationAttachment: LocationAttachment?,
        val topic: TopicModel?
)
