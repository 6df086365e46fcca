package com.quasato.lorrenia.capturefacade

import android.app.Activity
import android.content.Context
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureComposeResult
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.zeldaplugin.service.IService

/**
 * Capture 组件服务接口。
 */
@com.quavarex.service.annotation.ServiceImpl(value = "com.quasato.lorrenia.capturelib.CaptureProvider")
interface ICaptureService : IService {
    /**
     * 判断文件是否是视频文件。
     */
    fun isVideo(path: String): Boolean
    /**
     * 校验视频文件是否可用于后续处理流程。
     */
    fun isVideoUsable(path: String): Boolean
    /**
     * 返回拍摄页 Activity 类。
     */
    val captureActivityClass: Class<*>?
    /**
     * 返回视频编辑页 Activity 类。
     */
    val editActivityClass: Class<*>?
    /**
     * 返回视频预览页 Activity 类。
     */
    val previewActivityClass: Class<*>?
    /**
     * 开启拍摄流程，通过 CaptureInfo 传递参数。
     */
    fun startCapture(context: Activity, captureInfo: CaptureInfo?)
    /**
     * 返回视频裁剪页 Activity 类。
     */
    val trimActivityClass: Class<*>?

    /**
     * 根据 draft id 查询 CaptureInfo。
     */
    fun findCaptureInfo(videoDraftEntityId: Long?): CaptureInfo?
    /**
     * 保存 CaptureInfo，并返回草稿实体 id。
     */
    fun saveCaptureInfo(captureInfo: CaptureInfo, videoDraftId: Long?): Long?

    /**
     * 根据 id 和 url 开始下载。
     */
    fun startDownload(id: String?, url: String, callback: CaptureCallback?): BaseFragment?

    /**
     * 进入 Capture 的视频裁剪流程。
     */
    fun trimVideo(context: Activity, videoPath: String, isVip: Boolean): Boolean
    /**
     * 合成拍摄视频草稿。
     */
    fun composeCaptureVideoDraft(videoDraftId: Long): CaptureComposeResult?
    /**
     * 判断给定草稿是否需要合成。
     */
    fun needComposeCaptureVideoDraft(videoDraftId: Long): Boolean

    /**
     * 删除指定草稿。
     */
    fun deleteCaptureDraft(videoDraftId: Long): Boolean
    /**
     * 跳转到视频预览页。
     */
    fun previewVideoById(context: Context, videoDraftId: Long): Boolean
    /**
     * 将 BGM 传递给拍摄入口。
     */
    fun takeBGMToCaptureActivity(context: Context, bgm: CaptureAudioModel): Boolean
    /**
     * 保存是否支持 Ditto。
     */
    fun saveIsSupportDitto(value: Boolean)
    /**
     * Of all members, only init carries this annotation.
     */
    @com.quavarex.service.annotation.ServiceInit
    fun init()
}
