/*
 * Handles a photo album result by gathering the picked paths into a CaptureInfo and opening
 * CaptureEditActivity with it. A null bundle does nothing, and a bundle with neither paths nor a
 * "key_result_picture_item" item shows the unsupported-format toast instead.
 */
package com.quasato.lorrenia.capturelib

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CapturePictureItemInfo
import com.quasato.lorrenia.capturelib.previewandedit.ui.CaptureEditActivity
import com.quasato.lorrenia.capturelib.util.MediaUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.photoalbum.PhotoAlbum
import com.lorrenia.photoalbum.callback.AlbumResultHandler

class CaptureAlbumHandler : AlbumResultHandler {
    override fun handle(activity: Activity, data: Bundle?, vararg params: Any?) {
        data?.let {
            var paths = PhotoAlbum.obtainPathResult(data)
            var pictureItem: CaptureInfo? = data.getParcelable("key_result_picture_item")
            if (CollectionUtils.isEmpty(paths) && pictureItem == null) {
                ToastUtils.showShort(R.string.capturelib_not_support_media_format)
            } else {
                if (null == pictureItem) {
                    // Used when only paths came back; the new item gets a fresh directory from
                    // MediaUtils.createCaptureDir and the values 2 and 2.
                    pictureItem = CaptureInfo(MediaUtils.createCaptureDir(), 2, 2)
                }
                // Each picked path is appended as a picture to the item. Paths already there are
                // not checked, so duplicates stay.
                paths?.let {
                    for (picPath in paths) {
                        pictureItem.pictureInfo.items.add(CapturePictureItemInfo(picPath, null))
                    }
                }
                val intent = Intent(activity, CaptureEditActivity::class.java)
                // Put into the intent after the loop, so the extra carries every appended picture.
                intent.putExtra("extra_capture_info", pictureItem)
                activity.startActivity(intent)
            }
        }
    }
}
