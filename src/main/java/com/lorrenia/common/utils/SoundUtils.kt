package com.lorrenia.common.utils

import android.media.RingtoneManager
import android.net.Uri

/**
 * The sounds notifications play.
 */
object SoundUtils {

    /**
     * The user's default sound of this kind ([RingtoneManager.TYPE_NOTIFICATION] is 2) for the
     * app's notifications.
     */
    @JvmStatic
    fun getSound(packageName: String?, type: Int): Uri? = RingtoneManager.getDefaultUri(type)
}
