package com.lorrenia.live.model

import java.io.Serializable

/**
 * What the server reports when a live show ends. No field of it is read yet.
 */
class LiveFinishInfoModel : Serializable
