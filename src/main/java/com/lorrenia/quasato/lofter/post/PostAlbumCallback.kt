/*
 * Handles an album selection made for posting, and only the first selected path is examined. A
 * usable video is passed on for trimming. Anything that is not a video shows an unsupported-format
 * toast.
 */
package com.lorrenia.quasato.lofter.post

import android.app.Activity
import android.os.Bundle
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.photoalbum.AlbumResult
import com.lorrenia.photoalbum.callback.AlbumResultCallback
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager

class PostAlbumCallback : AlbumResultCallback {
    override fun onAlbumSelected(activity: Activity, bundle: Bundle?, vararg params: Any?) {
        if (bundle != null) {
            val pathList = AlbumResult.getPathList(bundle)
            val firstItemPath = pathList.getOrNull(0)
            // An image or an empty selection falls to the else branch and shows the toast. A null
            // bundle does nothing.
            if (!firstItemPath.isNullOrEmpty() && CaptureFacade.isVideo(firstItemPath)) {
                // A video that fails the usability check is dropped here without any toast.
                if (CaptureFacade.isVideoUsable(firstItemPath)) {
                    // The flag is true for verified or official-verified users. A false return
                    // means trimming is unsupported and shows the same toast.
                    val isSupportTrim = CaptureFacade.trimVideo(activity, firstItemPath, UserManager.isVerified() || UserManager.isVerifiedOfficial())
                    if (!isSupportTrim) {
                        ToastUtils.showShort(R.string.capturelib_not_support_media_format)
                    }
                }

            } else {
                ToastUtils.showShort(R.string.capturelib_not_support_media_format)
            }
        }
    }
}
