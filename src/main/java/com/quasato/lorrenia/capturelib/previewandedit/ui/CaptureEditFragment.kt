/*
 * Implements the edit screen shown after a video capture, which hosts a child preview fragment and
 * sends music, volume, trim and cover changes to it. The capture info arrives in the fragment
 * arguments and is handed both to the preview fragment and to the presenter. Later edits are read
 * back from the preview fragment through getCaptureInfo. Dialogs hide the bottom controls through
 * dispatchVisible, and their confirm callbacks show them again. Leaving the screen goes through
 * editCallback, either onCaptureInfoUpdated on "next" or onEditFinished on back.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoCoverModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.ui.CutBgmDialog
import com.quasato.lorrenia.capturelib.capture.ui.VolumeDialogFragment
import com.quasato.lorrenia.capturelib.capture.ui.view.SectionProgressBar
import com.quasato.lorrenia.capturelib.pickbgm.PickbgmActivity
import com.quasato.lorrenia.capturelib.previewandedit.CaptureInfoPresenter
import com.quasato.lorrenia.capturelib.previewandedit.CaptureInfoView
import com.quasato.lorrenia.capturelib.previewandedit.a.EditCallback
import com.quasato.lorrenia.capturelib.previewandedit.b.Md5CaptureChangeChecker
import com.lorrenia.common.view.avatar.CircleBorderTransformer
import com.lorrenia.common.view.dialog.LoadingDialog2
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.user.UserPrefs

class CaptureEditFragment : MvpSupportFragment<CaptureInfoPresenter, CaptureInfoView>(),
        BasePreviewFragment.PreviewListener, CaptureInfoView, View.OnClickListener {

    /**
     * Set only in setupViews when the arguments carry a capture info; until then every
     * previewFragment?. call here does nothing.
     */
    private var previewFragment: BasePreviewFragment? = null

    /**
     * Receives onCaptureInfoUpdated from updateCaptureInfo and onEditFinished from getMainHandler;
     * with no callback set, both are skipped.
     */
    private var editCallback: EditCallback? = null

    private var loadingDialog: LoadingDialog2? = null

    /**
     * Kept so that getMainHandler can dismiss the exit confirmation if it is still showing.
     */
    private var exitDialog: Dialog? = null

    override fun providePresenter(): BasePresenter<CaptureInfoView>? {
        // Builds a new Md5CaptureChangeChecker through createPresenter on each call.
        return createPresenter()
    }

    fun setCallback(callback: EditCallback?) {
        editCallback = callback
    }

    override fun createPresenter(): CaptureInfoPresenter {
        return Md5CaptureChangeChecker()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Wires every control to the single onClick handler, shows the cover guide once, and then
     * attaches the preview fragment and prepares the presenter.
     */
    private fun setupViews() {
        root.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        tvNext.setOnClickListener(this)
        llCover.setOnClickListener(this)
        llChangeVolume.setOnClickListener(this)
        llChooseFilters.setOnClickListener(this)
        llChooseMusic.setOnClickListener(this)
        llCutMusic.setOnClickListener(this)

        // 仅首次进入时显示视频封面引导
        if (!UserPrefs.hasShowVideoCoverGuide) {
            llCoverTips.visibility = View.VISIBLE
            UserPrefs.hasShowVideoCoverGuide = true
        } else {
            llCoverTips.visibility = View.GONE
        }
        val captureInfo = arguments?.getParcelable<CaptureInfo>("extra_capture_info")
        captureInfo?.let {
            // The listener is set right after the commit, which is asynchronous, so it is in place
            // before the preview fragment reports onProgress or onBgmChanged.
            val fragment = BasePreviewFragment.newInstance(captureInfo)
            childFragmentManager.beginTransaction()
                    .replace(R.id.fl_preview_container_capturelib_fragment_edit, fragment)
                    .commitAllowingStateLoss()
            fragment.listener = this
            this.previewFragment = fragment

            presenter.prepareCapture(captureInfo)
        }
    }

    /**
     * Refreshes the music button icon and the enabled state of the cut and choose buttons.
     * recordMode comes from currentIndex in onProgress and is null from onBgmChanged, so in the
     * second case choose stays enabled.
     */
    private fun updateBgmState(bgmModel: CaptureAudioModel?, recordMode: Int? = null) {
        val captureInfo = previewFragment?.getCaptureInfo()
        if (bgmModel?.isMuted.isTrue()) {
            bgmModel?.coverUrl?.let {
                if (it.isNotEmpty()) {
                    // A non-empty cover URL insets the image by 4dp on each side; the else branch
                    // sets the padding back to zero.
                    ivChooseMusic.setPadding(DensityUtils.dp2px(4f), DensityUtils.dp2px(4f), DensityUtils.dp2px(4f), DensityUtils.dp2px(4f))
                }
            }
            ImageLoader.with(this)
                    .load(bgmModel?.coverUrl)
                    .placeholder(R.drawable.capturelib_icon_shoot_music)
                    .error(R.drawable.capturelib_icon_shoot_music)
                    .transform(CircleBorderTransformer(ResourceUtils.getColor(R.color.white), DensityUtils.dp2px(1f).toFloat()))
                    .into(ivChooseMusic)
            // Cut is enabled only when the music is longer than the video and recordMode is not 5.
            // For example, 30000 ms of music over a 15000 ms video gives true; a missing video
            // duration gives false.
            setCutMusicEnabled(captureInfo?.videoInfo?.durationMs?.let { (bgmModel?.durationMs ?: 0L) > it } ?: false && recordMode != 5)
            setChooseMusicEnabled(recordMode != 5)

        } else {
            ivChooseMusic.setPadding(0, 0, 0, 0)
            ivChooseMusic.setImageResource(R.drawable.capturelib_icon_shoot_music)
            setCutMusicEnabled(false)
        }
    }

    /**
     * A disabled control stays visible but ignores clicks and is drawn at half opacity;
     * dispatchVisible changes visibility only and leaves this state as it is.
     */
    private fun setCutMusicEnabled(enable: Boolean) {
        if (enable) {
            llCutMusic.isClickable = true
            llCutMusic.alpha = 1f
        } else {
            llCutMusic.isClickable = false
            llCutMusic.alpha = 0.5f
        }
    }

    private fun setChooseMusicEnabled(enable: Boolean) {
        if (enable) {
            llChooseMusic.isClickable = true
            llChooseMusic.alpha = 1f
        } else {
            llChooseMusic.isClickable = false
            llChooseMusic.alpha = 0.5f
        }
    }

    /**
     * The preview reports the total duration here, which sets the progress bar maximum and
     * refreshes the music controls from the current capture info.
     */
    override fun onProgress(duration: Long) {
        spbProgress.setMax(duration)
        val captureInfo = previewFragment?.getCaptureInfo()
        updateBgmState(captureInfo?.videoInfo?.bgmModel, captureInfo?.currentIndex)

    }

    override fun onSeek(progress: Long) {
        spbProgress.setProgress(progress)
    }

    /**
     * Any click first hides the cover guide.
     */
    override fun onClick(v: View?) {

        llCoverTips.visibility = View.GONE
        when (v?.id) {
            R.id.ll_cover_capturelib_fragment_edit -> {
                // The capture info is read from the preview fragment at click time, so earlier
                // edits are included.
                activity?.run { VideoCoverActivity.start(this, previewFragment?.getCaptureInfo()) }
            }
            R.id.iv_back_capturelib_fragment_edit -> {
                llCoverTips.visibility = View.GONE
                handleBack()
            }
            R.id.ll_filter_capturelib_fragment_edit -> {
            }
            R.id.ll_cut_music_capturelib_fragment_edit -> {
                EventLogger.getInstance().trackClick("cut_music", null)
                showCutMusicDialog()
            }
            R.id.ll_choose_music_capturelib_fragment_edit -> {
                EventLogger.getInstance().trackClick("add_music", null)
                openBgmPicker()
            }
            R.id.ll_change_volume_capturelib_fragment_edit -> {
                EventLogger.getInstance().trackClick("volume", null)
                showVolumeDialog()
            }
            R.id.tv_next_capturelib_fragment_edit -> {
                llCoverTips.visibility = View.GONE
                updateCaptureInfo(previewFragment?.getCaptureInfo())
            }
            // A tap on the background also saves the guide flag, but only if the guide was still
            // showing.
            R.id.root -> {
                if (llCoverTips.visibility == View.VISIBLE) {
                    llCoverTips.visibility = View.GONE
                    UserPrefs.hasShowVideoCoverGuide = true
                }
            }
        }

    }

    /**
     * When the models are missing, both volumes default to 50 and both muted flags default to
     * false through isTrue.
     */
    private fun showVolumeDialog() {
        val fragment = VolumeDialogFragment.newInstance(previewFragment?.getCaptureInfo()?.videoInfo?.audioModel?.isMuted.isTrue(),
                previewFragment?.getCaptureInfo()?.videoInfo?.audioModel?.volume ?: 50,
                previewFragment?.getCaptureInfo()?.videoInfo?.bgmModel?.isMuted.isTrue(),
                previewFragment?.getCaptureInfo()?.videoInfo?.bgmModel?.volume ?: 50,
                object : VolumeDialogFragment.VolumeDialogListener {
                    // Live changes pass false as the second argument, while the confirm callback
                    // uses the default; every callback is skipped once the fragment is detached.
                    override fun onVoiceVolumeChanged(volume: Int) {
                        if (isAdded) {
                            previewFragment?.setVoiceVolume(volume, false)
                        }
                    }

                    override fun onMusicVolumeChanged(volume: Int) {
                        if (isAdded) {
                            previewFragment?.setMusicVolume(volume, false)
                        }
                    }

                    override fun onVolumesConfirmed(voiceVolume: Int, musicVolume: Int) {
                        if (isAdded) {
                            previewFragment?.setVoiceVolume(voiceVolume)
                            previewFragment?.setMusicVolume(musicVolume)
                            dispatchVisible(true)
                        }

                    }
                })
        // The bottom controls are hidden while the dialog is open and shown again only in
        // onVolumesConfirmed.
        showDialogAllowingStateLoss(fragment, childFragmentManager, CaptureEditFragment::class.java.simpleName)
        dispatchVisible(false)
    }

    private fun showCutMusicDialog() {
        val startTime = previewFragment?.getCaptureInfo()?.videoInfo?.bgmModel?.trimStartMs ?: 0L
        // The window is as long as the video and starts at the saved trim start. For example,
        // trimStartMs 5000 and a video of 15000 ms give 5000 to 20000.
        val endTime = startTime + (previewFragment?.getCaptureInfo()?.videoInfo?.durationMs ?: 0L)
        val duration = previewFragment?.getCaptureInfo()?.videoInfo?.bgmModel?.durationMs ?: 0L
        // The dialog opens only when the video duration and the music duration are both positive;
        // otherwise the click does nothing and the controls stay visible.
        if (endTime - startTime > 0L && duration > 0L) {
            val fragment = CutBgmDialog.newInstance(startTime, endTime, duration, object : CutBgmDialog.CutListener {
                override fun onTrimChanged(startTimeMs: Long, endTimeMs: Long) {
                    if (isAdded) {
                        // Dragging only changes the preview loop range, and confirming sets the
                        // trim range.
                        previewFragment?.setLoopRange(startTimeMs, endTimeMs)
                    }
                }

                override fun onTrimConfirmed(startTimeMs: Long, endTimeMs: Long) {
                    if (isAdded) {
                        previewFragment?.setTrimRange(startTimeMs, endTimeMs)
                        dispatchVisible(true)
                    }
                }
            })
            showDialogAllowingStateLoss(fragment, childFragmentManager, CaptureEditFragment::class.java.simpleName)
            dispatchVisible(false)

        }
    }

    private fun openBgmPicker() {
        val intent = Intent(context, PickbgmActivity::class.java)
        // Request code 102 is routed to handleBgmResult in onActivityResult.
        startActivityForResult(intent, 102)
    }

    /**
     * New music reported by the preview updates the buttons with no recordMode, so choosing music
     * stays enabled.
     */
    override fun onBgmChanged(bgmModel: CaptureAudioModel?) {
        if (isAdded) {
            updateBgmState(bgmModel)
        }
    }

    override fun getPageName() = "capture_edit_video"

    /**
     * Does nothing when the fragment is not attached to an activity; otherwise it logs the click
     * before passing the capture info to the callback.
     */
    fun updateCaptureInfo(captureInfo: CaptureInfo?) {
        activity?.let {
            trackNextClick(captureInfo)
            editCallback?.onCaptureInfoUpdated(captureInfo)
        }
    }

    private fun dismissCurrentDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Dismisses any open exit or loading dialog and clears both references before reporting
     * onEditFinished, so no dialog stays attached to a finishing screen.
     */
    private fun getMainHandler() {
        exitDialog?.dismiss()
        exitDialog = null

        dismissCurrentDialog()
        loadingDialog = null

        editCallback?.onEditFinished()

    }

    /**
     * When presenter.isCaptureValid returns true the user must confirm leaving; otherwise the
     * screen finishes at once.
     */
    fun handleBack() {
        if (presenter.isCaptureValid(previewFragment?.getCaptureInfo())) {
            isParentInvisible()
        } else {
            getMainHandler()
        }
    }

    /**
     * The positive button finishes through getMainHandler, and the negative button only closes the
     * dialog.
     */
    private fun isParentInvisible() {
        context?.run {
            exitDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.capturelib_edit_exit_title)
                    .setPositiveButton(R.string.capturelib_edit_return, { _, _ -> getMainHandler() })
                    .setNegativeButton(R.string.cancle, {_,_ ->})
                    .show()

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Result 999 carries a new cover, which is applied only on RESULT_OK and when the
            // extra is present.
            999 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    data?.getParcelableExtra<CaptureVideoCoverModel>("key_cover_info")?.run {
                        previewFragment?.updateCover(this)
                    }
                }
            }
        }
        when (requestCode) {
            // A null intent skips the music result entirely, whatever the result code.
            102 -> data?.run { handleBgmResult(resultCode, this) }
        }

    }

    private fun trackNextClick(captureInfo: CaptureInfo?) {
        // Style ids are joined with commas and no trailing comma, so stickers with ids 3 and 7
        // give "3,7"; no stickers give an empty string.
        val stickerIndex = StringBuilder()
        val stickers = captureInfo
                ?.videoInfo
                ?.cover
                ?.pictureItemInfo
                ?.stickers
        stickers?.forEachIndexed({ index, it ->
                    stickerIndex.append(it.styleId)
                    if (index != stickers.size - 1) {
                        stickerIndex.append(",")
                    }
                })
        EventLogger.getInstance().trackClick(pageName,
                "next",
                sourceName,
                MapUtils.toMap("is_change_cover", !captureInfo?.videoInfo?.cover?.pictureItemInfo?.outputPath.isNullOrBlank(),
                        "sticker_index", stickerIndex.toString(),
                        "song_id", captureInfo?.videoInfo?.bgmModel?.bgmId))
    }


    private fun handleBgmResult(resultCode: Int, data: Intent) {
        if (resultCode == Activity.RESULT_OK) {
            // The model may be null when the extra is absent, and it is passed to updateBgm as it
            // is.
            val model = data.getParcelableExtra<CaptureAudioModel>("extra_bgm_result")
            previewFragment?.updateBgm(model)
        }
    }

    /**
     * Shows or hides the five editing controls together; the back button and progress bar are not
     * affected.
     */
    private fun dispatchVisible(open: Boolean) {
        if (open) {
            llChooseMusic.visibility = View.VISIBLE
            llChangeVolume.visibility = View.VISIBLE
            llCutMusic.visibility = View.VISIBLE
            llCover.visibility = View.VISIBLE
            tvNext.visibility = View.VISIBLE
        } else {
            llChooseMusic.visibility = View.GONE
            llChangeVolume.visibility = View.GONE
            llCutMusic.visibility = View.GONE
            llCover.visibility = View.GONE
            tvNext.visibility = View.GONE
        }
    }

    /**
     * The view fields below are bound to layout ids through the bindView delegate and are read
     * only after onViewCreated.
     */
    private val root: ConstraintLayout by bindView(R.id.root)

    private val ivBack: ImageView by bindView(R.id.iv_back_capturelib_fragment_edit)

    private val tvNext: TextView by bindView(R.id.tv_next_capturelib_fragment_edit)

    private val spbProgress: SectionProgressBar by bindView(R.id.spb_progress_capturelib_fragment_edit)

    private val llCover: LinearLayout by bindView(R.id.ll_cover_capturelib_fragment_edit)

    private val llCoverTips: LinearLayout by bindView(R.id.ll_cover_tips_capturelib_fragment_edit)

    private val llChangeVolume: LinearLayout by bindView(R.id.ll_change_volume_capturelib_fragment_edit)

    private val llCutMusic: LinearLayout by bindView(R.id.ll_cut_music_capturelib_fragment_edit)

    private val llChooseMusic: LinearLayout by bindView(R.id.ll_choose_music_capturelib_fragment_edit)

    private val ivChooseMusic: ImageView by bindView(R.id.iv_choose_music_capturelib_fragment_edit)

    private val llChooseFilters: LinearLayout by bindView(R.id.ll_filter_capturelib_fragment_edit)

    companion object {
        fun newInstance(captureInfo: CaptureInfo): CaptureEditFragment {
            val fragment = CaptureEditFragment()
            val args = Bundle()
            // The key must match the one that setupViews reads, or no preview is attached.
            args.putParcelable("extra_capture_info", captureInfo)
            fragment.arguments = args
            return fragment
        }
    }

}
