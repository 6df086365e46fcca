/*
 * Finds the most recently modified image in the DCIM/Camera folder under external storage by
 * querying MediaStore. getLastPhotoInfo turns the folder path into a MediaStore bucket id and asks
 * for images with that BUCKET_ID, newest first. It returns the first row as (date modified, file
 * path), and getLastPhotoPath keeps only the path. Null means no matching image, or a query error,
 * which is logged.
 */
package com.quasato.lorrenia.capturelib.util

import android.content.Context
import android.database.Cursor
import android.os.Environment
import android.provider.MediaStore

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ext.isTrue

object LastPhotoFinder {

    @JvmStatic
    fun getLastPhotoPath(context: Context): String? {
        val info = getLastPhotoInfo(context)

        return info?.second
    }

    @JvmStatic
    fun getLastPhotoInfo(context: Context): Pair<Long, String>? {

        // The bucket id is derived from this exact path string, so the folder only matches if
        // MediaStore stored the same path.
        val cameraImageBucketName = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera"
        val cameraImageBucketId = computeBucketId(cameraImageBucketName)

        // DATA supplies the file path, and DATE_MODIFIED is seconds since the epoch.
        val projection = arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED)
        val selection = "${MediaStore.Images.ImageColumns.BUCKET_ID} = ?"
        val selectionArgs = arrayOf(cameraImageBucketId)

        var cursor: Cursor? = null

        try {
            // Sorting by DATE_MODIFIED descending puts the newest image in the first row, and only
            // that row is read.
            cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC")

            // If query returns null, the !! throws, the catch logs it, and the method returns
            // null.
            if (cursor!!.moveToFirst()) {

                val dateModif = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED))
                val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))

                return Pair(dateModif, filePath)
            }

        } catch (ex: Exception) {
            LogUtils.errorWithCause("Get last photo error", ex)
        } finally {
            // Closes the cursor only when a query produced one and it is still open.
            if (!cursor?.isClosed.isTrue() && cursor != null) {
                cursor.close()
            }
        }

        return null
    }

    // MediaStore bucket ids are the hash of the lower-cased folder path
    @JvmStatic
    private fun computeBucketId(path: String): String {
        // The Int hash becomes its decimal string, which may be negative, and is used as the
        // BUCKET_ID selection argument.
        return path.toLowerCase().hashCode().toString()
    }

}
