/*
 * Plays back a captured video in an SMRecordingPreviewView and hands every playback and edit
 * request to a MediaPreviewPresenter. The CaptureInfo from newInstance goes to the presenter in
 * onCreate. Surface callbacks pass the surface and render size on. onResume attaches the view's
 * holder and starts preview, onPause releases and onDestroy stops. Frame-size, position and
 * loading events arrive through PreviewCallback and are relayed to the optional PreviewListener,
 * while the public setters do nothing until the fragment is added.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoCoverModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.previewandedit.PreviewPresenter
import com.quasato.lorrenia.capturelib.previewandedit.PreviewView
import com.quasato.lorrenia.capturelib.previewandedit.b.MediaPreviewPresenter
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.executor.ThreadUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.common.SMMediaException
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView.PreviewCallback

private const val KEY_ARG_CAPTURE_INFO = "extra_capture_info"

class BasePreviewFragment : MvpSupportFragment<PreviewPresenter, PreviewView>(), PreviewView,
    PreviewCallback {

    /**
     * Callbacks to the host; onBgmChanged has an empty default body, so implementers need only
     * onProgress and onSeek.
     */
    interface PreviewListener {
        fun onProgress(progress: Long)

        fun onBgmChanged(bgmModel: CaptureAudioModel?) {

        }

        fun onSeek(progress: Long)
    }

    private val flContainer: FrameLayout by bindView(R.id.fl_container_capturelib_fragment_basepreview)

    private val rpvSurfaceView: SMRecordingPreviewView by bindView(R.id.rpv_surface_capturelib_fragment_basepreview)

    var listener: PreviewListener? = null

    companion object Factory {

        fun newInstance(captureInfo: CaptureInfo) = BasePreviewFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_ARG_CAPTURE_INFO, captureInfo)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing capture info leave the presenter's capture info
        // unchanged.
        arguments?.getParcelable<CaptureInfo?>(KEY_ARG_CAPTURE_INFO)?.let {
            presenter.captureInfo = it
        }
    }

    override fun createPresenter(): PreviewPresenter {
        return MediaPreviewPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.capturelib_fragment_basepreview,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun createSurface(surface: Surface?, width: Int, height: Int) {
        // A null surface is ignored, so the presenter is only given a non-null surface here.
        surface?.apply {
            presenter.setPreviewSurface(surface, width, height)
        }
    }

    override fun resetRenderSize(w: Int, h: Int) {
        presenter.setPreviewSize(w, h)
    }

    /**
     * Losing the surface pauses rather than stops, so preview can go on once createSurface
     * supplies a new one.
     */
    override fun destroySurface() {
        presenter.pausePreview()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Releasing here and re-attaching the holder in onResume sets the presenter up again each
        // time the fragment returns to the foreground.
        presenter.release()
    }

    override fun onResume() {
        super.onResume()
        val holder = rpvSurfaceView.holder
        presenter.setPreviewDisplay(holder)
        presenter.startPreview()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stopPreview()
    }

    override fun onFrameSizeChanged(
        duration: Long,
        videoWidth: Int,
        videoHeight: Int
    ) {
        if (isAdded) {
            if (videoWidth > 0 && videoHeight > 0) {
                // The ratio is scaled by 10000 and divided as integers before the float
                // comparison: 1920x1080 gives 17777, above 5625, so the surface is resized on the
                // main thread; 1080x1920 gives exactly 5625, not above it, so preview just resumes
                // in its current layout.
                if (videoWidth * 10000 / videoHeight > 5625f) {
                    ThreadUtils.runOnMainThread(Runnable {
                        adjustPreviewLayout(videoWidth, videoHeight)
                    })
                } else {
                    presenter.resumePreview()
                }

                // Progress is sent only for frames with a positive width and height.
                listener?.onProgress(duration)
            }
        }

    }

    /**
     * Like the setters below, this is dropped when the fragment is not added, so calls made before
     * attachment are lost rather than queued.
     */
    fun updateCover(coverInfo: CaptureVideoCoverModel) {
        if (isAdded) {
            presenter.setCoverInfo(coverInfo)
        }
    }

    fun updateBgm(bgmModel: CaptureAudioModel) {
        if (isAdded) {
            presenter.setAudioInfo(bgmModel)
        }
    }

    fun setTrimRange(start: Long, end: Long) {
        if (isAdded) {
            presenter.setTimeRange(start, end)
        }
    }

    fun setLoopRange(start: Long, end: Long) {
        if (isAdded) {
            presenter.setPlaybackRange(start, end)
        }
    }

    fun setMusicVolume(volume: Int, needSave: Boolean = true) {
        if (isAdded) {
            presenter.setClipEnabled(volume, needSave)
        }
    }

    fun setVoiceVolume(volume: Int, needSave: Boolean = true) {
        if (isAdded) {
            presenter.setClipMuted(volume, needSave)
        }
    }

    /**
     * Fits the surface inside the container at the video's aspect ratio: in a 1080x1920 container
     * (0.5625) a 1920x1080 video (about 1.78) is wider, so the surface becomes 1080 wide and 1080
     * / 1.78 = 607 high; a narrower video gets the full height instead.
     */
    private fun adjustPreviewLayout(width: Int, height: Int) {
        if (width > 0 && height > 0) {
            val lp = rpvSurfaceView.layoutParams
            val videoRatio = width.toFloat() / height
            val screenRatio =
                flContainer.width.toFloat() / flContainer.height.toFloat()
            if (videoRatio > screenRatio) {
                lp.width = flContainer.width
                lp.height = (flContainer.width / videoRatio).toInt()
            } else {
                lp.width = (flContainer.height * videoRatio).toInt()
                lp.height = flContainer.height
            }
            rpvSurfaceView.layoutParams = lp
        }
    }

    /**
     * Position changes reach the listener as onSeek, not onProgress.
     */
    override fun onPositionChanged(progress: Long) {
        if (isAdded) {
            listener?.onSeek(progress)
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // isLoading is not passed on; each change re-sends the current background music from the
        // capture info, which may be null.
        listener?.onBgmChanged(getCaptureInfo()?.videoInfo?.bgmModel)
    }

    override fun onError(mediaExp: SMMediaException) {
        TODO("not implemented")
    }

    override fun onSaveError(mediaExp: SMMediaException) {
        TODO("not implemented")
    }

    /**
     * Returns null when not added, so callers cannot tell an unattached fragment from a missing
     * capture info.
     */
    fun getCaptureInfo(): CaptureInfo? {
        return if (isAdded) {
            presenter.captureInfo
        } else {
            null
        }
    }
}
