/*
 * Checks only the first path of an album result and, if it has a video track and passes
 * TrimVideoUtils.isVideoValid, hands it to PublishJumper.
 */
package com.quasato.lorrenia.capturelib

import android.app.Activity
import android.os.Bundle
import com.quasato.lorrenia.capturelib.util.TrimVideoUtils
import com.quasato.lorrenia.capturelib.util.VideoTrackDetector
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.photoalbum.PhotoAlbum
import com.lorrenia.photoalbum.callback.AlbumResultHandler

class MediaFormatChecker : AlbumResultHandler {
    override fun handle(activity: Activity, data: Bundle?, vararg params: Any?) {
        if (data != null) {
            var paths = PhotoAlbum.obtainPathResult(data)
            val firstItemPath = paths.getOrNull(0)
            // An empty list, an empty first path or one without a video track ends in the
            // unsupported-format toast. The non-empty check also keeps jumpToPublish from throwing
            // on an empty path.
            if (firstItemPath != null && firstItemPath.isNotEmpty() && VideoTrackDetector.hasVideoTrack(firstItemPath)) {
                var isVideoValid = TrimVideoUtils.isVideoValid(firstItemPath)
                if (isVideoValid) {
                    // A false result from PublishJumper also shows the toast; a failed validity
                    // check above returns with no toast from this handler.
                    var isSupportSpeed = PublishJumper.jumpToPublish(activity, firstItemPath)
                    if (!isSupportSpeed) {
                        ToastUtils.showShort(R.string.capturelib_not_support_media_format)
                    }
                }
            } else {
                ToastUtils.showShort(R.string.capturelib_not_support_media_format)
            }
        }
    }
}
