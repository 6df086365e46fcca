/*
 * Reports a click on an album item to two analytics sinks, the framework EventLogger and Firebase
 * Analytics, building the same set of parameters for both.
 */
package com.lorrenia.photoalbum

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.photoalbum.internal.entity.Item

object AlbumEventLogger {
    fun logItemClick(context: Context, item: Item) {
        // Exceptions thrown while building or sending the events are caught and ignored, so a
        // logging failure does not reach the caller.
        try {
            val params = HashMap<String, Any>()
            val bundleEvent = Bundle()
            val mimeType = item.mimeType
            // Null or empty strings and non-positive size or duration are left out, so each event
            // carries only the fields the item actually has.
            if (mimeType.isNullOrEmpty().not()) {
                params["mimeType"] = mimeType
                bundleEvent.putString("mimeType", mimeType)
            }
            val path = item.path
            if (path.isNullOrEmpty().not()) {
                params["path"] = path
                bundleEvent.putString("path", path)
            }
            if (item.size > 0L) {
                params["size"] = item.size
                bundleEvent.putLong("size", item.size)
            }
            if (item.duration > 0L) {
                params["duration"] = item.duration
                bundleEvent.putLong("duration", item.duration)
            }

            EventLogger.getInstance().logEvent("tmp_album", "click", null, null, params)
            FirebaseAnalytics.getInstance(context).logEvent("tmp_album_click", bundleEvent)
        } catch (e: Exception) {
        }
    }
}
