/*
 * Fetches share data for a picture from the server, keeps the latest result in one shared slot,
 * and lays it over ShareParams built from a PictureModel. loadPictureShareInfo subscribes a
 * PictureInfoCallback. On success it tags the result with the requested id, stores it, downloads
 * the share image to a cache file on an IO thread, and reports to the listener on the main thread.
 * On API or network error it falls back to the default info and reports false. applyShareInfo only
 * uses the stored data when its imageID matches, so it belongs after the listener has reported for
 * that same picture id.
 */
package com.lorrenia.quasato.share

import android.os.Bundle
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.picture.PictureShareInfoModel
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable

/**
 * 分享图片的处理管理类
 */
object PictureShareManager {

    /**
     * Computed once when the object initializes; used whenever no server data exists for the
     * requested picture.
     */
    private val defaultInfo = ShareHelper2.defaultPictureInfo()
    /**
     * A single slot shared by every picture, so each successful load replaces the previous
     * picture's data.
     */
    private var shareInfo: PictureShareInfoModel = defaultInfo
    private val shareItems = ShareHelper2.shareItemList()

    /**
     * 请求服务器拿图片的分享数据
     */
    fun loadPictureShareInfo(imageId: String, listener: PictureShareListener?) {
        // The callback carries imageId so the response can be tagged with it, because
        // resolveShareInfo matches on that tag.
        ShareHelper2.requestPictureShareInfo(imageId)
            .subscribe(PictureInfoCallback(imageId, listener))
    }

    /**
     * Fills only the extras, image and link from the picture itself; title and content stay unset
     * until applyShareInfo supplies them.
     */
    fun buildShareParams(model: PictureModel, user: UserModel?): ShareParams {
        val shareParams = ShareParams()
        val extra = Bundle()
        extra.putString(ShareConstants.BundleKeys.pictureIdKey, model.id)
        // The chat payload and chat share type are added only when chat sharing is available and a
        // user is given; otherwise the extras hold just the picture id.
        if (ChatServiceFacade.canShareToChat() && user != null) {
            val bean = ChatShareBean(
                user.userID, user.avatar, user.name, user.isBlueVerify.isTrue,
                user.verifiedInfo, model.id, "", model.pictureDesc,
                model.pictureUrl, false, "",
                DeepLinks.builder.playerDetail(model.id)
            )
            extra.putParcelable(ShareConstants.CHAT_SHARE_BEAN_KEY, bean)
            extra.putInt(ShareConstants.SHARE_TYPE_KEY, ShareConstants.SHARE_TYPE_CHAT)
        }
        shareParams.extra = extra
        shareParams.imageUrl = model.pictureUrl
        shareParams.link = model.linkUrl
        return shareParams
    }

    /**
     * On a mismatch this also overwrites shareInfo with the default. For example, with data tagged
     * "a" stored, a call with "b" returns the default and discards "a".
     */
    private fun resolveShareInfo(pictureId: String): PictureShareInfoModel {
        if (shareInfo.imageID != pictureId) {
            shareInfo = defaultInfo
        }
        return shareInfo
    }

    /**
     * Each server field overrides only when non-null and non-empty, so the image and link set by
     * buildShareParams survive blank server values.
     */
    fun applyShareInfo(pictureId: String, shareParams: ShareParams) {
        val data = resolveShareInfo(pictureId)
        data.shareTitle?.takeIf { it.isNotEmpty() }?.let {
            shareParams.title = it
        }
        data.shareDescription?.takeIf { it.isNotEmpty() }?.let {
            shareParams.content = it
        }
        data.shareLink?.takeIf { it.isNotEmpty() }?.let {
            shareParams.link = it
        }
        data.shareImageUrl?.takeIf { it.isNotEmpty() }?.let {
            shareParams.imageUrl = it
        }
        data.hashTag?.takeIf { it.isNotEmpty() }?.let {
            shareParams.hashTag = it
        }
    }

    interface PictureShareListener {
        fun onResult(result: Boolean)
    }

    private class PictureInfoCallback(
        val imageId: String,
        val listener: PictureShareListener?
    ) : ApiSubscriber<PictureShareInfoModel>() {
        override fun onSuccess(model: PictureShareInfoModel) {
            model.also {
                // The tag must be set before storing, or resolveShareInfo would never match this
                // result.
                it.imageID = imageId
                shareInfo = it
                val url = it.shareImageUrl
                // When an image URL is present, the listener waits for the download and the URL is
                // swapped for the local path. applyShareInfo then points imageUrl at the file.
                if (!url.isNullOrBlank()) {
                    // The same fixed file is used for every picture, so each download overwrites
                    // the previous one.
                    val temp = File(
                        QuasaToApplication.getContext().cacheDir,
                        "/share/share.jpg"
                    )
                    Observable.fromCallable(PictureSaveTask(it, temp))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ _ ->
                            it.shareImageUrl = temp.absolutePath
                            listener?.onResult(true)
                        }) {
                            listener?.onResult(false)
                        }
                } else {
                    listener?.onResult(true)
                }
                // Cached under prefix plus imageId; the save is started without waiting for the
                // image download.
                CacheManager.getInstance().save(
                    ShareConstants.BundleKeys.cacheKeyPrefix() + imageId,
                    it
                ).subscribeQuietly()
            }
        }

        override fun onFinish() {
        }

        override fun onApiError(code: Int, message: String) {
            //服务器返回错误的时候，用本地的分享数据
            shareInfo = defaultInfo
            listener?.onResult(false)
        }

        override fun onNetworkError() {
            //断网的时候，按服务器错误处理
            onApiError(-1, "network error")
        }

        /**
         * Wraps the save as a Callable so fromCallable runs it on the IO scheduler; an exception
         * thrown here reaches the error branch, which reports false.
         */
        class PictureSaveTask(val model: PictureShareInfoModel, val temp: File) :
            Callable<Unit> {
            override fun call() {
                saveImage()
            }

            fun saveImage() {
                // The non-null assertion relies on the blank check in onSuccess, which runs before
                // this task is created.
                ShareHelper.ShareActions.saveArtistImage(model.shareImageUrl!!, temp, null)
            }
        }
    }
}
