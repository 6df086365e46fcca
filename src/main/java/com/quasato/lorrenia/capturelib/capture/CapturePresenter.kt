package com.quasato.lorrenia.capturelib.capture

import android.support.v4.app.Fragment
import android.view.Surface
import android.view.SurfaceHolder
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.general.bean.TopicModel

/**
 * The camera screen's presenter: permissions, camera and surfaces, background music, recording
 * and its segments, and the ditto list, reported back through [CaptureCallback].
 */
abstract class CapturePresenter : BasePresenter<CaptureCallback>() {

    override fun getViewClass(): Class<*> = CaptureCallback::class.java

    /** Sets up the capture, from a saved one or a new one with the given music. */
    abstract fun prepareCapture(captureInfo: CaptureInfo?, bgmModel: CaptureAudioModel?)

    abstract fun getCaptureInfo(): CaptureInfo?

    /** Checks the permissions for the fragment that shows the camera. */
    abstract fun attach(fragment: Fragment)

    abstract fun requestPermissionsAgain()

    abstract fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

    abstract fun startPreview()

    abstract fun stopPreview()

    abstract fun prepareDittoRecord()

    abstract fun switchCamera()

    abstract fun flashSwitch()

    abstract fun takePhoto()

    abstract fun applyVideoFilter(name: String?)

    /** Applies the face theme of the given name. */
    abstract fun applyFilter(name: String?)

    fun showFilters() {
        view?.showFilterDialog()
    }

    fun showBeauty() {
        view?.showFaceThemeDialog()
    }

    abstract fun stopCaptureView()

    abstract fun setBackgroundMusic(bgmModel: CaptureAudioModel?, enable: Boolean, needShowTip: Boolean = false)

    abstract fun setMusicTimeRange(start: Long, end: Long)

    abstract fun stopBgm()

    abstract fun startPlayBgm(startTimeMs: Long, endTimeMs: Long, needLoop: Boolean)

    abstract fun resumePlayBgm()

    abstract fun pausePlayBgm()

    abstract fun isBgmPlaying(): Boolean

    abstract fun bgmUsable(): Boolean

    /** The first tap marks the last segment, the second deletes it. */
    abstract fun deleteLastSegment()

    abstract fun removeLastSegment()

    abstract fun deleteAllSegments()

    abstract fun reshoot()

    abstract fun resetRecorder()

    abstract fun tryFinish()

    abstract fun cancelRecord()

    abstract fun getMaxRecordMs(): Long

    abstract fun getMinRecordMs(): Long

    abstract fun isTooShort(): Boolean

    abstract fun loadCacheKey()

    abstract fun setSpeed(currentSpeed: Int)

    abstract fun startOrResumeRecord(): Boolean

    abstract fun pauseRecord()

    abstract fun stopRecording()

    /** 0 not started, 2 recording, 3 paused, 4 stopped. */
    abstract fun getRecordStateValue(): Int

    abstract fun setRecordState(recordMode: Int, isInit: Boolean)

    abstract fun isSurfaceReady(): Boolean

    abstract fun bindSurface(surface: Surface, width: Int, height: Int)

    abstract fun updateSurface(surface: Surface, width: Int, height: Int)

    abstract fun destroyCapture()

    abstract fun switchSurface(holder: SurfaceHolder)

    abstract fun setDittoSurface(surface: Surface, width: Int, height: Int)

    abstract fun notifyRenderReady()

    abstract fun loadDittos()

    abstract fun isDittoReady(): Boolean

    abstract fun saveDittoCache()

    abstract fun onTopicSelected(topic: TopicModel)

    abstract fun showCountDown()

    abstract fun setPendingSeek(time: Long)

    abstract fun clearPendingSeek()
}
