/*
 * Starts video trimming for a media path once it resolves to a real file path, and returns whether
 * trimVideo went ahead.
 */
package com.quasato.lorrenia.capturelib

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturelib.util.MediaUtils
import com.lorrenia.quasato.user.UserManager2

object PublishJumper {
    fun jumpToPublish(activity: Activity?, mediaPath: String): Boolean {
        // A null activity or an empty path throws IllegalArgumentException rather than returning
        // false.
        if (activity == null || TextUtils.isEmpty(mediaPath)) {
            throw IllegalArgumentException("SMJackHelper jumpToPublish the param is illegal.")
        } else {
            var context = activity.applicationContext
            var resolver = context.contentResolver
            var uri = Uri.parse(mediaPath)
            var realPath = MediaUtils.getPathFromUri(resolver, uri)
            // If the resolver yields no path, a toast is shown and false is returned without
            // calling trimVideo.
            if (TextUtils.isEmpty(realPath)) {
                Toast.makeText(context, "Video's path isn't null.", Toast.LENGTH_SHORT).show()
                return false
            } else {
                // mediaPath is passed as given, not realPath; the flag is true for verified or
                // official users.
                return CaptureFacade.trimVideo(activity, mediaPath, UserManager2.isVerified() || UserManager2.isOfficial())
            }
        }
    }
}
