/*
 * Uploads a new group avatar by fetching an upload URL for the group, sending the bitmap there
 * with BitmapUploader, and then calling updateGroupDetail. The GroupDetailBean returned by that
 * last call is what the subscriber receives. The File and Uri overloads decode and downscale the
 * image first, while the Bitmap overload sends it unchanged through BitmapUploadAction. Each chain
 * is composed with the IO-to-main transformer from CacheTransformers.
 */
package com.lorrenia.chatlib.util

import android.graphics.Bitmap
import android.net.Uri
import com.lorrenia.chatlib.bean.request.GroupAvatarUploadUrl
import com.lorrenia.chatlib.bean.request.UpdateGroupInfoRequest
import com.lorrenia.chatlib.network.ChatHttpClient
import com.lorrenia.framework.App
import com.lorrenia.framework.network.BitmapUploader
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File
import java.util.concurrent.Callable

class GroupAvatarUploader {
    private fun decodeScaledBitmap(file: File): Bitmap? {
        val originBitmap = PhotoPickerUtil.loadBitmapFromUri(App.INSTANCE, Uri.fromFile(file))
        // Passes 1024 as the max-side limit. A null result here becomes the error raised below.
        return BitmapUtils.scaleToMaxSide(originBitmap, 1024)
    }

    fun uploadGroupAvatar(groupId: String, file: File): Observable<GroupDetailBean> {
        return ChatHttpClient.api.getGroupAvatarUploadUrl(groupId)
            .flatMap { responseBean ->
                val uploadUrl = responseBean.uploadUrl
                // Decoding happens only after the upload URL arrives, so an unreadable file is
                // reported only after that request.
                val bitmap = decodeScaledBitmap(file)
                if (bitmap == null) {
                    // Ends the stream with an IllegalStateException instead of attempting an
                    // upload.
                    Observable.error<GroupDetailBean>(Callable { IllegalStateException("bitmap missing") })
                } else {
                    BitmapUploader.upload(uploadUrl, bitmap).flatMap {
                        // Runs once for each item the upload emits and discards that item. If the
                        // upload emits nothing, no group update is sent.
                        ChatHttpClient.api.updateGroupDetail(groupId, UpdateGroupInfoRequest(null, true, null))
                    }
                }
            }
            .compose(CacheTransformers.getIoMainTransformer())
    }

    fun uploadGroupAvatar(groupId: String, fileUri: Uri): Observable<GroupDetailBean> {
        // Treats the Uri's path as a local file path and delegates to the File overload.
        return uploadGroupAvatar(groupId, File(fileUri.path))
    }

    /**
     * Skips decoding and scaling, so the bitmap is uploaded at its current size.
     */
    fun uploadGroupAvatar(groupId: String, bitmap: Bitmap): Observable<GroupDetailBean> {
        return ChatHttpClient.api.getGroupAvatarUploadUrl(groupId)
            .flatMap(BitmapUploadAction(bitmap, groupId))
            .compose(CacheTransformers.getIoMainTransformer())
    }

    /**
     * Applies the same upload-then-update steps as the File overload's lambda, holding the bitmap
     * and group id for flatMap.
     */
    private class BitmapUploadAction constructor(
        private val bitmap: Bitmap,
        private val groupId: String
    ) : Function<GroupAvatarUploadUrl, Observable<GroupDetailBean>> {

        override fun apply(responseBean: GroupAvatarUploadUrl): Observable<GroupDetailBean> {
            val uploadUrl = responseBean.uploadUrl
            return BitmapUploader.upload(uploadUrl, bitmap).flatMap {
                ChatHttpClient.api.updateGroupDetail(groupId, UpdateGroupInfoRequest(null, true, null))
            }
        }
    }
}
