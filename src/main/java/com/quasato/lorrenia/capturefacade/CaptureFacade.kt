/*
 * Routes every capture-related call to one ICaptureService implementation, which is looked up once
 * through IService.loader. Each method passes its arguments through unchanged. When no
 * implementation is found, the Boolean methods pass the missing result through isTrue, the
 * nullable methods return null, and the Unit methods do nothing. The lookup result is cached for
 * as long as this object lives, even when that result is null, so a service that becomes available
 * later is not picked up.
 */
package com.quasato.lorrenia.capturefacade

import android.app.Activity
import android.content.Context
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureComposeResult
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.zeldaplugin.service.IService

/**
 * Capture 组件的统一外观入口。
 */
object CaptureFacade {

    /** 懒加载 ICaptureService */
    private val lazyService: Lazy<ICaptureService?> = lazy {
        // Kotlin's default lazy is synchronized, so concurrent first calls run this lookup only
        // once; whatever it returns, null included, is kept for good.
        IService.loader.getService(ICaptureService::class.java)
    }

    /** 当前可用的 ICaptureService，可能为 null */
    private val captureService: ICaptureService?
        get() = lazyService.value

    /** 判断文件是否是视频文件。 */
    @JvmStatic
    fun isVideo(videoPath: String): Boolean {
        // The safe call yields null when no service was found, and isTrue turns that nullable
        // result into the plain Boolean this method returns.
        return captureService?.isVideo(videoPath).isTrue()
    }

    /** 校验视频文件是否可用于后续处理流程。 */
    @JvmStatic
    fun isVideoUsable(videoPath: String): Boolean {
        return captureService?.isVideoUsable(videoPath).isTrue()
    }

    /** 获取拍摄页的 Activity 类。 */
    @JvmStatic
    fun getCaptureActivityClass(): Class<*>? {
        // Callers get null here both when the service is missing and when it has no capture page,
        // so they must check the result before building an Intent.
        return captureService?.captureActivityClass
    }

    /** 获取编辑页的 Activity 类。 */
    @JvmStatic
    fun getEditActivityClass(): Class<*>? {
        return captureService?.editActivityClass
    }

    /** 获取预览页的 Activity 类。 */
    @JvmStatic
    fun getPreviewActivityClass(): Class<*>? {
        return captureService?.previewActivityClass
    }

    /** 获取裁剪页的 Activity 类。 */
    @JvmStatic
    fun getTrimActivityClass(): Class<*>? {
        return captureService?.trimActivityClass
    }

    /** 根据 draft id 查询 CaptureInfo。 */
    @JvmStatic
    fun findCaptureInfo(captureDraftEntityId: Long?): CaptureInfo? {
        // The nullable id is handed on unchanged, so it is up to the service how a null id is
        // handled.
        return captureService?.findCaptureInfo(captureDraftEntityId)
    }

    /** 开启拍摄流程，通过 CaptureInfo 传递参数。 */
    @JvmStatic
    fun startCapture(activity: Activity, captureInfo: CaptureInfo?) {
        // Without a service this returns silently, and the caller gets no sign that no page was
        // opened.
        captureService?.startCapture(activity, captureInfo)
    }

    /** 保存 CaptureInfo，并返回草稿实体 id。 */
    @JvmStatic
    fun saveCaptureInfo(captureInfo: CaptureInfo, entityId: Long?): Long? {
        // A null result may mean either that no service exists or that the service returned no id;
        // callers cannot tell these apart.
        return captureService?.saveCaptureInfo(captureInfo, entityId)
    }

    /** 根据 id 和 url 开始下载。 */
    @JvmStatic
    fun startDownload(id: String?, url: String, listener: CaptureCallback?): BaseFragment? {
        // The returned fragment, if any, comes from the service; a null listener is passed on as
        // is.
        return captureService?.startDownload(id, url, listener)
    }

    /** 进入 Capture 的视频裁剪流程。 */
    @JvmStatic
    fun trimVideo(activity: Activity, videoPath: String, isVip: Boolean): Boolean {
        return captureService?.trimVideo(activity, videoPath, isVip).isTrue()
    }

    /** 合成拍摄视频草稿。 */
    @JvmStatic
    fun composeCaptureVideoDraft(captureDraftId: Long): CaptureComposeResult? {
        // A null result can also mean that no service is present, not only that composing produced
        // nothing.
        return captureService?.composeCaptureVideoDraft(captureDraftId)
    }

    /** 判断给定草稿是否需要合成。 */
    @JvmStatic
    fun needComposeCaptureVideoDraft(captureDraftId: Long): Boolean {
        return captureService?.needComposeCaptureVideoDraft(captureDraftId).isTrue()
    }

    /** 删除指定草稿。 */
    @JvmStatic
    fun deleteCaptureDraft(captureDraftId: Long): Boolean {
        return captureService?.deleteCaptureDraft(captureDraftId).isTrue()
    }

    /** 跳转到视频预览页。 */
    @JvmStatic
    fun previewVideoById(context: Context, captureDraftId: Long): Boolean {
        return captureService?.previewVideoById(context, captureDraftId).isTrue()
    }

    /** 将 BGM 传递给拍摄入口。 */
    @JvmStatic
    fun takeBGMToCaptureActivity(
        context: Context,
        bgmModel: CaptureAudioModel,
    ): Boolean {
        return captureService?.takeBGMToCaptureActivity(context, bgmModel).isTrue()
    }

    /** 保存是否支持 Ditto。 */
    @JvmStatic
    fun saveIsSupportDitto(canUse: Boolean) {
        // Nothing is stored when the service is missing.
        captureService?.saveIsSupportDitto(canUse)
    }
}
