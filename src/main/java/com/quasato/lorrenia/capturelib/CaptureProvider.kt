/*
 * Exposes the capture module as an ICaptureService. init registers a model factory, sets up the
 * DBFlow database named "capture" and registers three route patterns. The other methods either
 * open the module's screens or work on capture drafts by id. Draft lookups go through
 * CaptureDraftDao.findDraft, and CaptureInfoConverter turns a stored draft into the CaptureInfo
 * that screens receive under the "extra_capture_info" extra. Composing a draft records its outcome
 * in the draft's sourceType, which needComposeCaptureVideoDraft reads back, so a draft counts as
 * needing composition only while sourceType is 1.
 */
package com.quasato.lorrenia.capturelib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.capturelibGeneratedDatabaseHolder
import com.quasato.lorrenia.capturefacade.CaptureCallback
import com.quasato.lorrenia.capturefacade.ICaptureService
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureComposeResult
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.capture.draft.CaptureDatabase
import com.quasato.lorrenia.capturelib.capture.draft.CaptureDraft
import com.quasato.lorrenia.capturelib.capture.draft.CaptureDraftDao
import com.quasato.lorrenia.capturelib.capture.draft.CaptureInfoConverter
import com.quasato.lorrenia.capturelib.capture.ui.CaptureActivity
import com.quasato.lorrenia.capturelib.capture.ui.CaptureFragment2
import com.quasato.lorrenia.capturelib.previewandedit.ui.CaptureEditActivity
import com.quasato.lorrenia.capturelib.previewandedit.ui.CapturePreviewActivity
import com.quasato.lorrenia.capturelib.previewandedit.ui.VideoCoverActivity
import com.quasato.lorrenia.capturelib.pickbgm.synopsis.DownloadBgmDialog
import com.quasato.lorrenia.capturelib.synthesis.SynthesisParam
import com.quasato.lorrenia.capturelib.synthesis.SynthesisRunner
import com.quasato.lorrenia.capturelib.trimmer.TrimmerActivity
import com.quasato.lorrenia.capturelib.util.CapturePrefs
import com.quasato.lorrenia.capturelib.util.TrimVideoUtils
import com.quasato.lorrenia.capturelib.util.VideoTrackDetector
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.VideoFileUtils
import com.lorrenia.quasato.common.AsyncCallback

import java.io.File

@com.quavarex.service.annotation.ServiceProvider
class CaptureProvider : ICaptureService {

    /**
     * Runs three setup steps in order: factory registration, then FlowManager, then routes.
     * FlowManager is built from App.INSTANCE, so the database is tied to the application context
     * and not to any caller's context.
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun init() {
        com.quavarex.lego.Lego.addFactory(com.quavarex.lego.factory.CaptureModelFactory::class.java)
        FlowManager.init(
                FlowConfig.builder(App.INSTANCE)
                        .addDatabaseHolder(capturelibGeneratedDatabaseHolder::class.java)
                        .addDatabaseConfig(DatabaseConfig.builder(CaptureDatabase::class.java).databaseName("capture").build())
                        .build())
        registerRoutes()
    }

    /**
     * The four class getters return fixed classes on each access, so callers can build intents for
     * these screens through the interface alone.
     */
    override val captureActivityClass: Class<*> get() = CaptureActivity::class.java

    override val editActivityClass: Class<*> get() = CaptureEditActivity::class.java

    override val previewActivityClass: Class<*> get() = CapturePreviewActivity::class.java

    override val trimActivityClass: Class<*> get() = TrimmerActivity::class.java

    /**
     * Delegates to VideoCoverActivity.start and passes captureInfo through even when it is null.
     */
    override fun startCapture(activity: Activity, captureInfo: CaptureInfo?) {
        VideoCoverActivity.start(activity, captureInfo)
    }

    /**
     * A null id returns null without a lookup, and an id with no stored draft also returns null,
     * so the caller sees both cases the same way.
     */
    override fun findCaptureInfo(captureDraftEntityId: Long?): CaptureInfo? = captureDraftEntityId?.let { CaptureDraftDao.findDraft(it)?.let { CaptureInfoConverter.toCaptureInfo(it) } }

    /**
     * Passes the info and the optional existing entity id to CaptureDraft.buildDraft and returns
     * whatever id that call yields.
     */
    override fun saveCaptureInfo(captureInfo: CaptureInfo, entityId: Long?): Long? = CaptureDraft.buildDraft(captureInfo, entityId)

    /**
     * Builds the download dialog for the given url and hands the id and listener through
     * unchanged.
     */
    override fun startDownload(id: String?, url: String, listener: CaptureCallback?): BaseFragment? = DownloadBgmDialog.newInstanceForUrl(id, url, listener)

    /**
     * 通过草稿ID预览视频
     *
     * 需要断言返回值
     *
     * @return 返回视频是否存在
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun previewVideoById(context: Context, captureDraftId: Long): Boolean {
        // The lookup result goes straight into the converter. A null CaptureInfo makes the method
        // return false without starting any screen, and that is the existence check the doc
        // comment refers to.
        val captureInfo = CaptureInfoConverter.toCaptureInfo(CaptureDraftDao.findDraft(captureDraftId))
        if (captureInfo != null) {
            val intent = Intent(context, CapturePreviewActivity::class.java)
            intent.putExtra("extra_capture_info", captureInfo)
            context.startActivity(intent)
            return true
        }
        return false
    }

    /**
     * 通过视频路径预览视频
     *
     * 需要断言返回值
     * @param videoPath 视频（草稿）路径
     * @see  [VideoTrackDetector.hasVideoTrack]
     * @see  [TrimVideoUtils.isVideoValid]
     */
    @com.quavarex.service.annotation.ServiceMethod
    fun previewVideoByVideoPath(context: Context, videoPath: String): Boolean {
        // Builds a fresh CaptureInfo of type 1 around a bare path and does no draft lookup, so the
        // method always returns true. The same path becomes the draft path and, when audioModel is
        // not null, the muted audio path. A null audioModel skips both audio assignments through
        // the safe calls.
        val captureInfo = CaptureInfo().apply { type = 1 }
        captureInfo.videoInfo.draftPath = videoPath
        captureInfo.videoInfo.audioModel?.path = videoPath
        captureInfo.videoInfo.audioModel?.isMuted = true
        val intent = Intent(context, CapturePreviewActivity::class.java)
        intent.putExtra("extra_capture_info", captureInfo)
        context.startActivity(intent)
        return true
    }

    /**
     * 判断是否为视频
     *
     * 需要断言返回值
     *
     * @param videoPath 视频路径
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun isVideo(videoPath: String): Boolean {
        return VideoTrackDetector.hasVideoTrack(videoPath)
    }

    /**
     * @param videoPath 视频路径
     * @see [VideoTrackDetector.hasVideoTrack]
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun isVideoUsable(videoPath: String): Boolean {
        // Usability comes from TrimVideoUtils.isVideoValid, a separate check from the video-track
        // test that isVideo uses.
        return TrimVideoUtils.isVideoValid(videoPath)
    }

    /**
     * 打开裁剪界面
     *
     * 需要断言返回值
     *
     * @param videoPath 视频路径
     * @param isVip VIP判断
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun trimVideo(activity: Activity, videoPath: String, isVip: Boolean): Boolean {
        // Returns whatever TrimmerActivity.start reports and forwards the VIP flag unchanged.
        return TrimmerActivity.start(activity, videoPath, isVip)
    }

    /**
     * 主动合成草稿
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun composeCaptureVideoDraft(captureDraftId: Long): CaptureComposeResult {
        val draft = CaptureDraftDao.findDraft(captureDraftId)
        val captureComposeResult: CaptureComposeResult
        if (draft != null) {
            val captureInfo = CaptureInfoConverter.toCaptureInfo(draft)
            val param = SynthesisParam()
            val videoInfo = captureInfo?.videoInfo
            // Every field is read through safe calls, so a draft that fails to convert yields a
            // param full of nulls. Only durationMs gets a fallback: a null duration becomes 0L.
            param.outputDir = videoInfo?.filesDir
            param.vocalModel = videoInfo?.audioModel
            param.accModel = videoInfo?.bgmModel
            val durationMs = videoInfo?.durationMs
            param.durationMs = if (durationMs != null) durationMs else 0L
            param.videoPath = videoInfo?.draftPath
            param.outputPath = videoInfo?.outputPath
            val businessType = captureInfo?.businessType
            // businessType 1 turns on both transcoding and vocal denoise. Any other value,
            // including null, turns both off.
            param.setNeedTranscoding(businessType == 1)
            param.setVocalDenoise(businessType == 1)
            val controller = SynthesisRunner(param)
            // The outcome is read from run's return value, and the callback passed in does
            // nothing.
            val result = controller.run(AsyncCallback { })
            if (result.isSucceeded) {
                // Metadata tagging is best effort: a failure here still leaves the compose counted
                // as succeeded. A null businessType is written as 0.
                try {
                    val absPath = param.outputPath
                    val retMeta = File(absPath)
                    VideoFileUtils.writeMetadata(retMeta, videoInfo?.title, captureInfo?.businessType
                            ?: 0)
                } catch (e: Exception) {
                    // Metadata write failures are ignored.
                }
                // sourceType becomes 2 on success and 3 on failure. The draft is saved in both
                // cases, so needComposeCaptureVideoDraft returns false for it afterwards.
                draft.sourceType = 2
                draft.save()
                captureComposeResult = CaptureComposeResult(result.result, true)
            } else {
                draft.sourceType = 3
                draft.save()
                captureComposeResult = CaptureComposeResult("", false, result.error as Throwable)
            }
        } else {
            // A missing draft is reported as a failed result instead of being thrown, and nothing
            // is saved.
            captureComposeResult = CaptureComposeResult("", false, IllegalStateException("Can not find draft from this draft id!"))
        }
        return captureComposeResult
    }

    /**
     * 判断草稿是否需要合成
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun needComposeCaptureVideoDraft(captureDraftId: Long): Boolean {
        val draft = CaptureDraftDao.findDraft(captureDraftId)
        // True only when the draft exists and its sourceType is exactly 1. A missing draft
        // compares null == 1, which is false.
        return draft?.sourceType == 1
    }

    /**
     * 根据草稿 id 删除草稿
     *
     * 需要断言返回值
     *
     * @param captureDraftId 草稿Id
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun deleteCaptureDraft(captureDraftId: Long): Boolean {
        val draft = CaptureDraftDao.findDraft(captureDraftId)
        return if (draft != null) {
            // The image and video directories are removed before the row. The return value is only
            // draft.delete()'s result, so the file deletions do not affect it.
            draft.content?.image?.filesDir?.let { FileUtils2.deleteFile(it) }
            draft.content?.video?.filesDir?.let { FileUtils2.deleteFile(it) }
            draft.delete()
        } else {
            false
        }
    }

    /**
     * 传递 BGM 数据
     *
     * 需要断言返回值
     *
     * @param context 应用
     * @param bgmModel BGM实体
     * @return 是否成功
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun takeBGMToCaptureActivity(context: Context, bgmModel: CaptureAudioModel): Boolean {
        // Any one failed check returns false and starts no screen. Example: bgmId 0, durationMs
        // 15000, a non-empty path and an Activity context pass, while bgmId -1 or durationMs 0 is
        // rejected.
        return if (bgmModel.bgmId < 0 || bgmModel.durationMs <= 0 || bgmModel.path.isNullOrEmpty() || context !is Activity) {
            false
        } else {
            val intent = Intent(context, CaptureActivity::class.java)
            // Starts CaptureActivity in mode 3 with the album flag set and the BGM model attached
            // under "key_bgm_model".
            intent.putExtra("mode", 3)
            intent.putExtra("album", true)
            intent.putExtra("key_bgm_model", bgmModel)
            context.startActivity(intent)
            true
        }
    }

    @com.quavarex.service.annotation.ServiceMethod
    override fun saveIsSupportDitto(isSupport: Boolean) {
        // Stores the flag through CapturePrefs and returns nothing.
        CapturePrefs.setDittoSupported(isSupport)
    }

    private fun registerRoutes() {
        // Each pattern is anchored at the start and accepts an optional trailing slash. The
        // library route opens SMMediaBridgeActivity, whose onCreate parses a mediaType supplied
        // through the link.
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/publish/library/?", SMMediaBridgeActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/publish/capture/?", CaptureActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/publish/previewcapture/?", CapturePreviewActivity::class.java), true)
    }

    @com.quavarex.service.annotation.ServiceMethod
    fun getSMCaptureFragment(): Fragment = CaptureFragment2.newInstance()

    @com.quavarex.service.annotation.ServiceMethod
    fun launchBridgeActivity(context: Context, mediaType: Int) {
        // Forwards to the bridge activity's start helper, which puts mediaType in the intent as an
        // Int.
        SMMediaBridgeActivity.start(context, mediaType)
    }
}
