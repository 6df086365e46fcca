/*
 * Drives a camera capture screen. It wires its views to a CapturePresenter, forwards taps, surface
 * events and activity results to that presenter, and redraws its controls from the CaptureCallback
 * replies. The record mode picked in the mode pager decides which controls show and how the record
 * button reacts. The ditto mode adds a second surface in a small card that can swap places with
 * the camera preview. Arguments are read and the pager is built before the presenter is attached,
 * and preview starts in onRenderReady. The filter, face theme, music trim and countdown dialogs
 * hide the main controls while open and restore them through setControlsVisible.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.util.ArrayMap
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.CaptureAlbumHandler
import com.quasato.lorrenia.capturelib.MediaFormatChecker
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.SMMediaBridgeActivity
import com.quasato.lorrenia.capturelib.capture.CaptureCallback
import com.quasato.lorrenia.capturelib.capture.CapturePresenter
import com.quasato.lorrenia.capturelib.capture.ui.adapter.RecordModeAdapter
import com.quasato.lorrenia.capturelib.capture.ui.ditto.DittoCapturePresenter
import com.quasato.lorrenia.capturelib.capture.ui.view.CaptureRecordButton
import com.quasato.lorrenia.capturelib.capture.ui.view.FilterScrollView
import com.quasato.lorrenia.capturelib.capture.ui.view.SectionProgressBar
import com.quasato.lorrenia.capturelib.capture.ui.view.viewpagergallery.GalleryViewPager
import com.quasato.lorrenia.capturelib.capture.ui.view.viewpagergallery.ScalePageTransformer
import com.quasato.lorrenia.capturelib.countdown.CountDownDialogFragment
import com.quasato.lorrenia.capturelib.countdown.CountDownView
import com.quasato.lorrenia.capturelib.ditto.DittoBean
import com.quasato.lorrenia.capturelib.ditto.DittoCallback
import com.quasato.lorrenia.capturelib.ditto.GuidePopupWindow
import com.quasato.lorrenia.capturelib.ditto.DittoContainerFragment as StyleLoopFragment
import com.quasato.lorrenia.capturelib.pickbgm.PickbgmActivity
import com.quasato.lorrenia.capturelib.previewandedit.ui.CaptureEditActivity
import com.quasato.lorrenia.capturelib.util.CapturePrefs as CaptureSettings
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.common.view.dialog.LoadingDialog2
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.ImmersiveActivity
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.FileProviderUtils
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isEmptyOrNull
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.framework.utils.time.TimeUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.photoalbum.PhotoAlbum
import com.lorrenia.photoalbum.engine.impl.PhotoAlbumImageEngine
import com.lorrenia.photoalbum.filter.ImageSizeFilter
import com.lorrenia.photoalbum.internal.entity.PhotoAlbumEntity
import com.lorrenia.photoalbum.internal.entity.TransitionAnimations
import com.lorrenia.quasato.common.SMMediaException
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.fragment.RecordingPermissionFragment
import com.lorrenia.stvideosdk.core.surface.STSurfaceView
import com.lorrenia.stvideosdk.core.surface.SurfaceCallback
import kotlin.math.roundToInt
import android.content.DialogInterface
import com.quasato.lorrenia.capturelib.capture.FilterSelectionHandler
import com.lorrenia.quasato.video.filter.FilterType

/**
 * Serves as click listener for every button, as CaptureCallback and DittoCallback for presenter
 * replies, and as SurfaceCallback for both STSurfaceView instances, so each surface callback must
 * work out which of the two surfaces it was handed.
 */
@Suppress("UNUSED_PARAMETER")
class CaptureFragment : MvpSupportFragment<CapturePresenter, CaptureCallback>(), View.OnClickListener, CaptureCallback,
    DittoCallback, SurfaceCallback {

    companion object {
        private val defaultMargin = DensityUtils.dpToPx(6f)

        /**
         * Packs the screen options into arguments. readArguments unpacks the mode, album and
         * result flags, onCreateView the music model, and sourceName the SOURCE string; a null
         * bgmModel, page or source is stored as null.
         */
        fun newInstance(mode: Int, enableAlbum: Boolean, isStartForResult: Boolean, bgmModel: CaptureAudioModel?, page: String?, source: String?): CaptureFragment {
            return CaptureFragment().apply {
                this.arguments = Bundle().apply {
                    putInt("extra_capture_record_mode", mode)
                    putBoolean("extra_capture_album_entrance", enableAlbum)
                    putBoolean("extra_is_start_for_result", isStartForResult)
                    putParcelable("extra_capture_bgm_model", bgmModel)
                    putString("PAGE", page)
                    putString("SOURCE", source)
                }
            }
        }

    }

    /**
     * Gets onResult when the edit screen, started for result, returns OK, and onCancel when the
     * user leaves through exitCaptureInternal.
     */
    private var recordCallback: RecordCallback? = null

    /** The SOURCE this screen was opened from, for its events. */
    val sourceName: String?
        get() = arguments?.getString("SOURCE")

    fun setCallback(callback: RecordCallback?) {
        this.recordCallback = callback
    }

    /**
     * Holds the full-screen camera surface. onDittoSwapped moves ivGhostPic between this frame and
     * cvDittoContainer so the picture stays over whichever surface shows the camera.
     */
    private val flCameraContainer: FrameLayout by findView(R.id.fl_camera_capturelib_fragment_capture)
    /**
     * Shows the camera while isCameraSurfaceFullScreen is true and the ditto video after a swap.
     */
    private val rpvSurfaceView: STSurfaceView by findView(R.id.rpv_surface_capturelib_fragment_capture)

    /**
     * Small card around the second surface; a click swaps the two surfaces. showDittoSurfaces
     * makes it unclickable behind vDittoBg until onPlayReady enables it.
     */
    private val cvDittoContainer: CardView by findView(R.id.cv_ditto_capturelib_fragment_capture)
    private val rpvDittoSurfaceView: STSurfaceView by findView(R.id.rpv_surface_ditto_capturelib_fragment_capture)
    private val vDittoBg: View by findView(R.id.v_ditto_bg_capturelib_fragment_capture)

    private val ivGhostPic: ImageView by findView(R.id.iv_ghost_pic_capturelib_fragment_capture)
    private val fsvFilters: FilterScrollView by findView(R.id.fsv_filters_capturelib_fragment_capture)

    private val spbProgress: SectionProgressBar by findView(R.id.spb_progress_capturelib_fragment_capture)
    private val ivCameraSwitchover: ImageView by findView(R.id.iv_camera_switchover_capturelib_fragment_capture)
    private val ivFlashSwitcher: ImageView by findView(R.id.iv_flash_capturelib_fragment_capture)
    private val ivSpeedSwitcher: ImageView by findView(R.id.iv_speed_capturelib_fragment_capture)
    private val llSpeedSwitcher: LinearLayout by findView(R.id.ll_speed_capturelib_fragment_capture)
    private val ivFilter: ImageView by findView(R.id.iv_filter_capturelib_fragment_capture)
    private val llFilter: LinearLayout by findView(R.id.ll_filter_capturelib_fragment_capture)
    private val ivClose: ImageView by findView(R.id.iv_close_capturelib_fragment_capture)
    private val llChooseBGM: LinearLayout by findView(R.id.ll_choose_music_capturelib_fragment_capture)
    private val ivDeleteBGM: ImageView by findView(R.id.iv_delete_music_capturelib_fragment_capture)
    private val ivCutBGM: ImageView by findView(R.id.iv_cut_music_capturelib_fragment_capture)
    private val llCutBGM: LinearLayout by findView(R.id.ll_cut_music_capturelib_fragment_capture)
    private val tvBGMName: TextView by findView(R.id.tv_choose_music_capturelib_fragment_capture)

    private val ivBeautySwitcher: ImageView by findView(R.id.iv_beauty_capturelib_fragment_capture)
    private val llBeautySwitcher: LinearLayout by findView(R.id.ll_beauty_capturelib_fragment_capture)
    private val ivSticker: ImageView by findView(R.id.iv_sticker_capturelib_fragment_capture)
    private val llSticker: LinearLayout by findView(R.id.ll_sticker_capturelib_fragment_capture)

    private val rbtnRecord: CaptureRecordButton by findView(R.id.rbtn_record_capturelib_fragment_capture)
    private val tvRecordTip: TextView by findView(R.id.tv_reord_tip_capturelib_fragment_capture)

    private val ivAlbumEntrance: ImageView by findView(R.id.iv_album_capturelib_fragment_capture)
    private val llAlbumEntrance: LinearLayout by findView(R.id.ll_album_capturelib_fragment_capture)
    private val ivDelete: ImageView by findView(R.id.iv_delete_capturelib_fragment_capture)
    private val ivDone: ImageView by findView(R.id.iv_done_capturelib_fragment_capture)

    private val flSwitchMode: FrameLayout by findView(R.id.fl_switch_mode_capturelib_fragment_capture)
    private val vSwitchModeIndicator: View by findView(R.id.v_indicator_switch_mode_capturelib_fragment_capture)
    private val vpSwitchMode: GalleryViewPager by findView(R.id.vp_switch_mode_capturelib_fragment_capture)

    private val rgSpeed: RadioGroup by findView(R.id.rg_speed_capturelib_fragment_capture)
    private val vCountDown: CountDownView by findView(R.id.v_count_down)
    private val llCountDown: LinearLayout by findView(R.id.ll_count_down_capturelib_fragment_capture)
    private val ivCountDown: ImageView by findView(R.id.iv_count_down_capturelib_fragment_capture)
    private val testButton1: Button by findView(R.id.test_button)
    private val testButton2: Button by findView(R.id.test_button2)

    /**
     * Mode last given to switchRecordMode. The pager sets 0, 3, 4 or 5, applyInitialMode can set 0
     * or 3, and isDittoMode tests for 5.
     */
    private var recordMode: Int = 0
    private var showAlbumEntrance = true
    private var startForResult = false
    /**
     * True while rpvSurfaceView carries the camera. Only onDittoSwapped flips it, and every
     * surface callback reads it to route a surface to the camera or to the ditto video.
     */
    private var isCameraSurfaceFullScreen = true
    /**
     * Set when a ditto is picked in onDittoSelected and cleared by every switchRecordMode call; it
     * decides speed visibility and what setControlsVisible(false) hides in ditto mode.
     */
    private var dittoActive = false
    /**
     * Set after a ditto is picked. The next hide of the ditto panel deletes all segments and
     * clears it.
     */
    private var dittoShown = false
    /**
     * Names indexed by the filter strip position modulo the list size, because the strip's
     * positions can exceed the list length.
     */
    private var filterNames: List<String>? = null
    /**
     * Face theme preselected in the theme dialog; restored in restoreSelections and updated on
     * each theme pick.
     */
    private var faceThemeIndex = 0
    /**
     * Pager page labels, filtered in readArguments; their count fixes the page count, the
     * offscreen limit and the start page.
     */
    private var shootModes: Array<String>? = null

    /**
     * Set by the first showPermissionFragment call. Later calls find it non-null and add nothing.
     */
    private var permissionFragment: RecordingPermissionFragment? = null
    private var cutDialog: CutBgmDialog? = null
    private var countDownDialog: CountDownDialogFragment? = null
    private var loadingDialog: LoadingDialog2? = null
    /**
     * Incremented in each onResume, so isFirstResume is true only during the first resumed period.
     */
    private var resumeCount = 0
    private var exitDialog: Dialog? = null
    /**
     * Set in onRenderReady; until then onSurfaceChanged ignores every surface.
     */
    private var surfaceReady = false

    /**
     * Saves the presenter's CaptureInfo so onCreateView can hand it back to prepareCapture after
     * recreation. The key string equals the mode key in arguments, but the two live in separate
     * bundles.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter.getCaptureInfo()?.let {
            outState.putParcelable("extra_capture_record_mode", it)
        }
        super.onSaveInstanceState(outState)
    }

    override fun createPresenter(): CapturePresenter {
        return DittoCapturePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Null on first creation, so prepareCapture starts without saved info. The presenter is
        // prepared before the layout is inflated.
        val captureInfo = savedInstanceState?.getParcelable<CaptureInfo>("extra_capture_record_mode")
        val bgmModel = arguments?.getParcelable<CaptureAudioModel>("extra_capture_bgm_model")
        presenter.prepareCapture(captureInfo, bgmModel)
        return inflater.inflate(R.layout.capturelib_fragment_capture, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: readArguments sets recordMode and shootModes, which setupClicks needs to
        // build the mode pager. The presenter is attached only after all views and listeners are
        // wired.
        readArguments()
        setupSurface()
        setupClicks()
        attachFragment()
        // Dittos load only when supported; the list comes back through onDittoListLoaded.
        if (CaptureSettings.isDittoSupported()) {
            presenter.loadDittos()
        }
    }

    private fun attachFragment() {
        presenter.attach(this)
    }

    private fun readArguments() {
        // The ?: defaults apply only when there is no arguments bundle. A bundle that lacks the
        // key gives 0 from getInt and false from getBoolean.
        recordMode = arguments?.getInt("extra_capture_record_mode") ?: 0
        // Can call switchRecordMode before the album flag below is read, so that call sees the
        // field's initial true.
        applyInitialMode()
        showAlbumEntrance = arguments?.getBoolean("extra_capture_album_entrance") ?: true
        startForResult = arguments?.getBoolean("extra_is_start_for_result") ?: false

        // Drops the ditto label when ditto is unsupported. The pager then has one page fewer, so
        // the position-3 branch in onPageSelected is not reached with the shipped list.
        shootModes = ResourceUtils.getStringArray(R.array.capturelib_shoot_mode)?.filter {
            !(!CaptureSettings.isDittoSupported() && it == ResourceUtils.getString(R.string.capturelib_shoot_ditto))
        }?.toTypedArray()

    }

    private fun applyInitialMode() {
        // Below SDK 18 the screen starts in mode 0, and an initial mode of 1 or 2 becomes 3. Both
        // calls pass isInit so switchRecordMode shows no add-music toast.
        if (isUnsupportedSdk()) {
            switchRecordMode(0, true)
        }
        if (recordMode == 1 || recordMode == 2) {
            switchRecordMode(3, true)
        }
    }

    private fun setupSurface() {
        // The same callback object is also set on the ditto surface in setupDittoSurface.
        rpvSurfaceView.setSurfaceCallback(this)
    }

    private fun setupClicks() {
        // The progress bar is set up from the mode that readArguments has already applied.
        updateProgress()
        ivCameraSwitchover.setOnClickListener(this)
        ivFlashSwitcher.setOnClickListener(this)
        ivSpeedSwitcher.setOnClickListener(this)
        ivFilter.setOnClickListener(this)
        ivCountDown.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        llChooseBGM.setOnClickListener(this)
        ivDeleteBGM.setOnClickListener(this)
        ivCutBGM.setOnClickListener(this)
        ivBeautySwitcher.setOnClickListener(this)
        ivSticker.setOnClickListener(this)
        ivAlbumEntrance.setOnClickListener(this)
        ivDelete.setOnClickListener(this)
        ivDone.setOnClickListener(this)
        cvDittoContainer.setOnClickListener(this)
        testButton1.setOnClickListener(this)
        testButton2.setOnClickListener(this)

        // Built before the record button listener, and relies on shootModes from readArguments.
        setupViewPager()

        rbtnRecord.isLongClickable = true
        // The button reports tap, press, long press and release. What each does depends on
        // btnMode, set by onTap and by the pager, and on the button's status.
        rbtnRecord.setListener(object : CaptureRecordButton.RecordListener {
            // Mode 0 puts the button in btnMode 2. Modes 3 and 4 give btnMode 1 if the 15s label
            // is in shootModes and btnMode 2 otherwise. Other modes leave it as it is.
            override fun onTap() {
                when (recordMode) {
                    0 -> rbtnRecord.setMode(2)
                    3, 4 -> {
                        if (shootModes?.contains(ResourceUtils.getString(R.string.capturelib_shoot_15s)) ?: false) {
                            rbtnRecord.setMode(1)
                        } else {
                            rbtnRecord.setMode(2)
                        }
                    }
                    else -> {
                    }
                }
            }

            // btnMode 0 takes a photo only if canStartRecordInternal allows it. btnMode 2 sets
            // status 2 and takes a photo. btnMode 1 toggles: status 2 pauses, status 1 or 3 starts
            // or resumes recording.
            override fun onPress() {
                if (rbtnRecord.btnMode == 0) {
                    if (canStartRecordInternal()) {
                        presenter.takePhoto()
                    }
                } else if (rbtnRecord.btnMode == 2) {
                    rbtnRecord.updateStatus(2)
                    presenter.takePhoto()
                } else if (rbtnRecord.btnMode == 1) {
                    if (rbtnRecord.status == 2) {
                        pauseRecordingInternal()
                    } else if (rbtnRecord.status == 1 || rbtnRecord.status == 3) {
                        EventLogger.getInstance().trackClick("start_record", null)
                        startRecordingInternal()
                    }
                }
            }

            // Hold to record: in btnMode 0 a long press starts recording only in short mode, and
            // onRelease pauses it again. In btnMode 1, where onPress already toggles recording, it
            // shows a tip instead.
            override fun onLongPress() {
                if (rbtnRecord.btnMode == 0) {
                    if (isShortMode()) {
                        EventLogger.getInstance().trackClick("start_record", null)
                        startRecordingInternal()
                    }
                } else if (rbtnRecord.btnMode == 1) {
                    val msg = ResourceUtils.getString(R.string.capturelib_tip_click_record)
                    ToastUtils.showCentered(msg)
                }
            }

            override fun onRelease() {
                if (rbtnRecord.btnMode == 0 && isShortMode()) {
                    pauseRecordingInternal()
                }
            }
        })
        // The hold-to-record tip shows only in short mode; recording start hides it and pause
        // shows it again.
        tvRecordTip.visibility = if (isShortMode()) View.VISIBLE else View.GONE

        llAlbumEntrance.visibility = if (showAlbumEntrance) View.VISIBLE else View.GONE

        // A null resource array gives an empty list. The listener maps strip positions onto the
        // list by modulo: with 10 names, position 12 applies name 2.
        filterNames = ResourceUtils.getStringArray(R.array.capturelib_video_filters_new)
            ?.toList() ?: emptyList<String>()
        filterNames?.let {
            fsvFilters.setFilters(it)
            fsvFilters.setFilterSelectListener(object : FilterScrollView.OnFilterSelectListener {
                override fun onFilterSelected(position: Int, filter: String?) {
                    presenter.applyVideoFilter(it[position % it.size])
                }
            })
        }
        setupSpeedGroup()
        setupDittoSurface()
    }

    /**
     * Both Z-order calls place the ditto surface over the camera surface, so the small card draws
     * above the full-screen preview.
     */
    private fun setupDittoSurface() {
        rpvDittoSurfaceView.setSurfaceCallback(this)
        rpvDittoSurfaceView.setZOrderOnTop(true)
        rpvDittoSurfaceView.setZOrderMediaOverlay(true)
    }

    /**
     * Starts with the speed row expanded and normal speed checked. Each change sends the mapped
     * speed code to the presenter and logs the chosen speed name.
     */
    private fun setupSpeedGroup() {
        ivSpeedSwitcher.isSelected = true
        rgSpeed.check(R.id.rb_normal_speed_capturelib_fragment_capture)
        rgSpeed.setOnCheckedChangeListener { _, checkedId ->
            presenter.setSpeed(speedModeOf(checkedId))
            EventLogger.getInstance()
                .trackClick("speed_choice", mapOf("speed" to speedNameOf(checkedId)))
        }
        updateSpeedVisibility()
    }

    private fun updateSpeedVisibility() {
        // Shown in ditto mode only after a ditto is picked, and outside ditto mode only when
        // canStartRecordInternal is false. Example: mode 3 is not ditto and cannot start, so the
        // row shows; mode 0 can start, so it hides. The radio group also needs the toggle icon
        // selected.
        if ((isDittoMode() && dittoActive) || (!isDittoMode() && !canStartRecordInternal())) {
            llSpeedSwitcher.visibility = View.VISIBLE
            rgSpeed.visibility = if (ivSpeedSwitcher.isSelected) View.VISIBLE else View.GONE
        } else {
            llSpeedSwitcher.visibility = View.GONE
            rgSpeed.visibility = View.GONE
        }
    }

    /**
     * indexOf gives -1 for a saved name missing from the array, and coerceAtLeast(0) then falls
     * back to the first item. The face theme goes straight to the presenter; the filter is
     * restored by moving the strip.
     */
    override fun restoreSelections() {
        val lastFaceThemeName = CaptureSettings.getLastFacethemeName()
        val faceThemeNames = ResourceUtils.getStringArray(R.array.capturelib_video_facetheme)
        faceThemeIndex = faceThemeNames.indexOf(lastFaceThemeName).coerceAtLeast(0)
        presenter.applyFilter(lastFaceThemeName)
        LogUtils.debug("lastFaceThemeName:" + lastFaceThemeName + " ---> " + faceThemeIndex)
        val lastFilterName = CaptureSettings.getLastFilterName()
        val filterNames = ResourceUtils.getStringArray(R.array.capturelib_video_filters_new)
        LogUtils.debug(
            "lastFilterName:" + lastFilterName + " ---> " + filterNames.indexOf(
                CaptureSettings.getLastFilterName()
            )
        )
        fsvFilters.setCurrentItem(ResourceUtils.getStringArray(R.array.capturelib_video_filters_new).indexOf(CaptureSettings.getLastFilterName()).coerceAtLeast(0))
    }

    private fun updateProgress() {
        // The bar shows only in short or long mode. Max and minimum come from the presenter and
        // are read again whenever onBackgroundMusicSet succeeds.
        if (isRecordingMode()) {
            spbProgress.visibility = View.VISIBLE
            spbProgress.setMax(presenter.getMaxRecordMs())
            spbProgress.setMinProgress(presenter.getMinRecordMs())
        } else {
            spbProgress.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the song name with delete and cut controls only when music is enabled outside ditto
     * mode. Otherwise it shows the choose-music label and hides both controls.
     */
    private fun updateBgmLabel(enable: Boolean) {
        if (enable && !isDittoMode()) {
            tvBGMName.text = presenter.getCaptureInfo()?.videoInfo?.bgmModel?.songName ?: ""
            ivDeleteBGM.visibility = View.VISIBLE
            llCutBGM.visibility = View.VISIBLE
        } else {
            tvBGMName.text = ResourceUtils.getString(R.string.capturelib_choose_music)
            ivDeleteBGM.visibility = View.GONE
            llCutBGM.visibility = View.GONE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViewPager() {
        context?.let { c ->
            vpSwitchMode.offscreenPageLimit = if ((shootModes?.size ?: 0) > 5) 5 else (shootModes?.size ?: 0)
            var defaultPosition = 0
            if ((shootModes?.size ?: 0) > 1) {
                defaultPosition = 1
            }
            vpSwitchMode.adapter = RecordModeAdapter(
                c, shootModes, defaultPosition
            )
            // Touches anywhere on the mode strip frame are forwarded to the pager, so the whole
            // strip scrolls it.
            flSwitchMode.setOnTouchListener(View.OnTouchListener { _, event -> vpSwitchMode.dispatchTouchEvent(event) })
            vpSwitchMode.setPageTransformer(true, ScalePageTransformer())
            vpSwitchMode.currentItem = defaultPosition
            vpSwitchMode.addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Maps positions to record modes. Position 0 gives mode 0 with btnMode 2, and 1, 2
                // and 3 give modes 3, 4 and 5 with btnMode 1. Only position 3 opens the ditto
                // panel. The others close it, which deletes segments from an earlier ditto pick.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> {
                            rbtnRecord.setMode(2)
                            switchRecordMode(0)
                            toggleDittoPanel(false)
                        }
                        1 -> {
                            rbtnRecord.setMode(1)
                            switchRecordMode(3)
                            toggleDittoPanel(false)
                        }
                        2 -> {
                            rbtnRecord.setMode(1)
                            switchRecordMode(4)
                            toggleDittoPanel(false)
                        }
                        3 -> {
                            rbtnRecord.setMode(1)
                            switchRecordMode(5)
                            toggleDittoPanel(true)
                        }
                        else -> {
                        }
                    }
                }

            })
        }
    }

    /**
     * 根据不同拍照按钮调整ui
     */
    private fun switchRecordMode(mode: Int, isInit: Boolean = false) {
        // Clears dittoActive first, so any mode change forgets a picked ditto.
        dittoActive = false
        when (mode) {
            0 -> {
                llChooseBGM.visibility = View.GONE
                llCountDown.visibility = View.GONE
                if (showAlbumEntrance) {
                    llAlbumEntrance.visibility = View.VISIBLE
                }
                // If the camera sits in the small card, switchSurface is asked to swap back;
                // otherwise the ditto card is just hidden.
                if (!isCameraSurfaceFullScreen) {
                    swapSurfaces(rpvSurfaceView, rpvDittoSurfaceView)
                } else {
                    hideDittoSurfaces()
                }
            }
            5 -> {
                // Ditto 模式
                llChooseBGM.visibility = View.GONE
                llAlbumEntrance.visibility = View.GONE
                llCountDown.visibility = View.GONE
            }
            else -> {
                llCountDown.visibility = View.VISIBLE
                llChooseBGM.visibility = View.VISIBLE
                llChooseBGM.alpha = 1f
                if (showAlbumEntrance) {
                    llAlbumEntrance.visibility = View.VISIBLE
                }
                // Only a user switch, not initial setup, shows this toast, and only when music is
                // enabled outside ditto mode. isDittoMode still sees the previous mode here,
                // because recordMode is updated below.
                if (presenter.getCaptureInfo()?.videoInfo?.audioModel?.isEnabled.isTrue() && !isDittoMode() && !isInit) {
                    ToastUtils.showShort(R.string.capturelib_tip_add_music)
                }
                if (!isCameraSurfaceFullScreen) {
                    swapSurfaces(rpvSurfaceView, rpvDittoSurfaceView)
                } else {
                    hideDittoSurfaces()
                }
            }
        }
        // The presenter gets the mode before recordMode changes. updateProgress and
        // updateSpeedVisibility run after, so they see the new mode.
        presenter.setRecordState(mode, isInit)
        recordMode = mode
        updateProgress()
        updateSpeedVisibility()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Codes 100, 101 and 102 come from showPermissionSettings, startEdit and showBgmPicker.
        when (requestCode) {
            // 打开权限页面后返回
            100 -> {
                LogUtils.debug("open permission setting result $resultCode")
                // Attaches again after the user returns from the permission settings, whatever the
                // result code.
                attachFragment()
            }
            101 -> {
                handleCaptureResult(resultCode, data)
            }
            102 -> {
                handleBgmResult(resultCode, data)
            }
            else -> {
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Passes permission results on to the presenter unchanged.
        presenter.onRequestPermissionsResult(
            requestCode, permissions, grantResults
        )
    }

    override fun onRenderReady() {
        // Opens onSurfaceChanged for routing, removes any permission screen, then starts preview
        // before the surface is bound.
        surfaceReady = true
        hidePermissionFragment()
        presenter.startPreview()
        if (rpvSurfaceView.holder.surface != null) {
            // needAwaitWH is false here, so a surface without size yet is not bound now and waits
            // for onSurfaceChanged.
            applySurface(rpvSurfaceView, rpvSurfaceView.holder.surface, rpvSurfaceView.width, rpvSurfaceView.height, false)
        }

        // The ditto guide is posted only if the add-music tip has been shown before. Both tips are
        // posted to the views' queues so they run after the current work.
        if (CaptureSettings.hasShownAddBgmTip()) {
            flSwitchMode.post { showDittoTipInternal() }
        }

        llChooseBGM.post {
            showAddMusicTipInternal()
        }

        presenter.notifyRenderReady()
    }

    override fun isFirstResume(): Boolean {
        // resumeCount is incremented in onResume, so this is true from the first resume until the
        // second.
        return resumeCount == 1
    }

    override fun onPermissionRequest() {
        showPermissionFragment()
    }

    override fun showPermissionSettings() {
        // The result comes back to onActivityResult under code 100.
        PermissionUtils.openPermissionSettings(this, 100)
    }

    private fun handleCaptureResult(resultCode: Int, data: Intent?) {
        // Only an OK result with data reaches recordCallback; cancel or empty results are dropped.
        if (resultCode == Activity.RESULT_OK && data != null) {
            recordCallback?.onResult(data)
        }
    }

    private fun showPermissionFragment() {
        if (permissionFragment == null) {
            val fragment = RecordingPermissionFragment()
            // OK asks the presenter to request permissions again; back leaves the screen through
            // exitCaptureInternal.
            fragment.setPermissionListener(object : RecordingPermissionFragment.PermissionListener {
                override fun onOkClicked() {
                    presenter.requestPermissionsAgain()
                }

                override fun onPermissionBackClicked() {
                    exitCaptureInternal()
                }
            })
            if (!fragment.isAdded) {
                childFragmentManager.beginTransaction()
                    .add(R.id.rl_root_fragment_capture, fragment)
                    .commitAllowingStateLoss()
            }
            permissionFragment = fragment
        }
    }

    private fun hidePermissionFragment() {
        // Removes the fragment but keeps the reference, so the null check in
        // showPermissionFragment stays false afterwards.
        permissionFragment?.let {
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    /**
     * Both surface views report here. Whichever surface currently shows the camera is bound
     * through applySurface, and the other one is handed to the presenter as the ditto video
     * surface.
     */
    override fun onSurfaceChanged(surface: Any?, w: Int, h: Int) {
        LogUtils.debug("onSurfaceChanged $w <---> $h")
        // A null surface also passes the is Surface? check, and the let then skips it.
        if (surfaceReady && surface is Surface?) {
            surface?.let {
                if (isCameraSurfaceFullScreen) {
                    if (rpvSurfaceView.holder.surface == it) {
                        LogUtils.debug("rpvSurfaceView used to camera $w <---> $h")
                        applySurface(rpvSurfaceView, it, w, h)
                    } else if (rpvDittoSurfaceView.holder.surface == it) {
                        LogUtils.debug("rpvDittoSurfaceView used to video $w <---> $h")
                        presenter.setDittoSurface(it, w, h)
                    }
                } else {
                    if (rpvDittoSurfaceView.holder.surface == it) {
                        LogUtils.debug("rpvDittoSurfaceView used to camera $w <---> $h")
                        applySurface(rpvDittoSurfaceView, it, w, h)
                    } else if (rpvSurfaceView.holder.surface == it) {
                        LogUtils.debug("rpvSurfaceView used to video $w <---> $h")
                        presenter.setDittoSurface(it, w, h)
                    }
                }
            }
        }
    }

    override fun onSurfaceReady(surface: Any?, width: Int, height: Int) {
        // Outside ditto mode the ditto card and surface are hidden as soon as a surface is ready.
        if (!isDittoMode()) {
            hideDittoSurfaces()
        }
    }

    override fun onSurfaceDestroyed(surface: Any?) {
        // Capture is destroyed only when the surface carrying the camera goes, that is the
        // full-screen one normally and the card's one after a swap.
        LogUtils.debug("destroySurface:" + System.currentTimeMillis())
        if (isCameraSurfaceFullScreen && rpvSurfaceView.holder.surface == surface) {
            presenter.destroyCapture()
        } else if (!isCameraSurfaceFullScreen && rpvDittoSurfaceView.holder.surface == surface) {
            presenter.destroyCapture()
        }
    }

    private fun applySurface(
        view: View,
        surface: Surface,
        w: Int,
        h: Int,
        needAwaitWH: Boolean = true
    ) {
        // Binds at once when both sizes are positive. With a zero size and needAwaitWH true,
        // binding is deferred to the view's next animation frame; with needAwaitWH false nothing
        // happens.
        if (w > 0 && h > 0) {
            presenter.bindSurface(surface, w, h)
        } else if (needAwaitWH) {
            view.postOnAnimation {
                presenter.bindSurface(surface, w, h)
            }
        }
    }

    override fun onClick(v: View?) {
        // Dispatches on view id; views not listed, including null, do nothing.
        when (v?.id) {
            R.id.iv_camera_switchover_capturelib_fragment_capture -> {
                toggleCamera()
                EventLogger.getInstance().trackClick("camera_switch", null)
            }
            R.id.iv_flash_capturelib_fragment_capture -> {
                presenter.flashSwitch()
                EventLogger.getInstance().trackClick("camera_flash", null)
            }
            R.id.iv_speed_capturelib_fragment_capture -> {
                // Toggles the speed group and the icon's selected state together, then logs the
                // new state.
                if (ivSpeedSwitcher.isSelected) {
                    rgSpeed.visibility = View.GONE
                    ivSpeedSwitcher.isSelected = false
                } else {
                    rgSpeed.visibility = View.VISIBLE
                    ivSpeedSwitcher.isSelected = true
                }
                EventLogger.getInstance().trackClick("speed", mapOf("speed_state" to ivSpeedSwitcher.isSelected))
            }

            R.id.iv_filter_capturelib_fragment_capture -> {
                EventLogger.getInstance().trackClick("filter_btn", null)
                presenter.showFilters()
            }
            R.id.iv_count_down_capturelib_fragment_capture -> {
                presenter.showCountDown()
            }
            R.id.iv_close_capturelib_fragment_capture -> {
                handleBack()
            }
            R.id.ll_choose_music_capturelib_fragment_capture -> {
                EventLogger.getInstance().trackClick("add_music", null)
                showBgmPicker()
            }
            R.id.iv_delete_music_capturelib_fragment_capture -> {
                EventLogger.getInstance().trackClick("delete_music", null)
                setAudioGuard()
            }
            R.id.iv_cut_music_capturelib_fragment_capture -> {
                EventLogger.getInstance().trackClick("cut_music", null)
                showCutBgmDialog()
            }
            R.id.iv_beauty_capturelib_fragment_capture -> {
                EventLogger.getInstance().trackClick("beauty_btn", null)
                presenter.showBeauty()
            }
            R.id.iv_album_capturelib_fragment_capture -> {
                openAlbum()
            }
            R.id.iv_delete_capturelib_fragment_capture -> {
                // Each tap asks the presenter to delete; the UI changes come back through
                // onDeletePending and onSegmentDeleted.
                presenter.deleteLastSegment()
            }
            R.id.iv_done_capturelib_fragment_capture -> {
                // Pauses first so a running segment ends before tryFinish.
                pauseRecordingInternal()
                presenter.tryFinish()
            }
            R.id.cv_ditto_capturelib_fragment_capture -> {
                LogUtils.debug("Small Surface Clicked!!!")
                // Picks the view now showing the camera for the small card and the other for full
                // screen; onDittoSwapped later flips the flag.
                val toSmallSurfaceView = if (isCameraSurfaceFullScreen) rpvSurfaceView else rpvDittoSurfaceView
                val toFullScreenView = if (isCameraSurfaceFullScreen) rpvDittoSurfaceView else rpvSurfaceView
                swapSurfaces(toFullScreenView, toSmallSurfaceView)
            }

            // TODO: For Debug
            R.id.test_button -> {
                // Shows the ditto card and sets fixed music on the presenter.
                cvDittoContainer.visibility = View.VISIBLE
                shrinkToSmallWindow(cvDittoContainer)
                rpvDittoSurfaceView.visibility = View.VISIBLE
                rpvDittoSurfaceView.setSurfaceCallback(this)
                rpvDittoSurfaceView.setZOrderOnTop(true)
                rpvDittoSurfaceView.setZOrderMediaOverlay(true)
                val dittoBgmModel = CaptureAudioModel("/storage/emulated/0/DCIM/Camera/08c9ad181c5953793834f8aeb16ff513.mp4")
                dittoBgmModel.bgmId = 11111L
                dittoBgmModel.coverUrl = ""
                dittoBgmModel.durationMs = 13000L
                dittoBgmModel.isEnabled = true
                dittoBgmModel.isMuted = true
                dittoBgmModel.trimEndMs = 13000L
                dittoBgmModel.trimStartMs = 0L
                dittoBgmModel.songName = "testDittoBgmModel"
                presenter.setBackgroundMusic(dittoBgmModel, true)
            }
            R.id.test_button2 -> {
                // Sets the record button's status to 1.
                rbtnRecord.updateStatus(1)
            }
        }
    }

    private fun toggleCamera() {
        // When isSurfaceReady is true the flash button shows. Otherwise the icon is reset to off
        // and hidden. The camera is switched after either case.
        if (presenter.isSurfaceReady()) {
            ivFlashSwitcher.visibility = View.VISIBLE
        } else {
            setFlashIcon(false)
            ivFlashSwitcher.visibility = View.GONE
        }
        presenter.switchCamera()
    }

    override fun onFlashSwitched(result: Boolean, isFlashlightOn: Boolean) {
        LogUtils.debug("flashSwitchoverResult:" + result + "<--->isOn:" + isFlashlightOn)
        // The icon follows isFlashlightOn even when result is false.
        setFlashIcon(isFlashlightOn)
    }

    override fun onBackgroundMusicSet(result: Boolean, enable: Boolean, needShowTip: Boolean) {
        LogUtils.debug("setBackgroudMusicResult:" + result + " ---> " + enable)
        // On failure nothing changes. On success the bar limits, speed row and music label are
        // refreshed, and the shorter-record toast shows the max record time in seconds, for
        // example 15000 ms as 15.
        if (result) {
            updateProgress()
            updateSpeedVisibility()
            updateBgmLabel(enable)
            if (presenter.bgmUsable() && needShowTip) {
                ToastUtils.showShortMessage(
                    ResourceUtils.getString(
                        R.string.capturelib_shoot_shorter,
                        TimeUtils.msToSeconds(presenter.getMaxRecordMs())
                    )
                )
            }
        }
    }

    override fun onCutEnableChanged(enableCut: Boolean) {
        // Passes the cut flag through setCutEnabled, which still requires bgmUsable to be false.
        setCutEnabled(enableCut)
    }

    override fun onSegmentDeleted(result: Boolean, status: Int, isTooShort: Boolean) {
        // Resets the armed delete look. Status 0 returns to the empty state: bar cleared, mode
        // strip and album shown, delete and done hidden, music buttons enabled. Any other status
        // drops only the last bar section and keeps the recording layout.
        if (result) {
            ivDelete.setBackgroundResource(R.drawable.capturelib_delete_video_bg_off)
            ivDelete.setImageResource(R.drawable.capturelib_icon_shoot_delete)
            spbProgress.setLastSectionTwinkle(false)
            setTooShortAlpha(isTooShort)
            if (status == 0) {
                spbProgress.clearSections()
                if (showAlbumEntrance && !isDittoMode()) {
                    llAlbumEntrance.visibility = View.VISIBLE
                }
                flSwitchMode.visibility = View.VISIBLE
                vSwitchModeIndicator.visibility = View.VISIBLE
                ivDelete.visibility = View.GONE
                ivDone.visibility = View.GONE
                setRecordButtonsEnabled(true)
            } else {
                spbProgress.undoSection()
                if (showAlbumEntrance) {
                    llAlbumEntrance.visibility = View.GONE
                }
                flSwitchMode.visibility = View.GONE
                vSwitchModeIndicator.visibility = View.GONE
                ivDelete.visibility = View.VISIBLE
                ivDone.visibility = View.VISIBLE
                setRecordButtonsEnabled(false)
            }
        }
    }

    override fun onDeletePending() {
        // Arms the delete button and blinks the last section; onRecordStarted and onSegmentDeleted
        // restore the normal look.
        ivDelete.setBackgroundResource(R.drawable.capturelib_delete_video_bg_on)
        ivDelete.setImageResource(R.drawable.capturelib_icon_shoot_real_delete)
        spbProgress.setLastSectionTwinkle(true)
    }

    override fun onRecordFinished(result: Boolean) {
        // On a false result the screen stays as is.
        if (result) {
            startEdit()
        }
    }

    override fun onRecordStarted(result: Boolean) {
        // Starting a segment disarms any pending delete and locks the music and cut buttons.
        ivDelete.setBackgroundResource(R.drawable.capturelib_delete_video_bg_off)
        ivDelete.setImageResource(R.drawable.capturelib_icon_shoot_delete)
        spbProgress.setLastSectionTwinkle(false)
        setRecordButtonsEnabled(false)
    }

    override fun onRecordStopped(result: Boolean) {
    }

    override fun onRecordPaused(result: Boolean, isTooShort: Boolean) {
        // Dims done while the recording is too short and marks the current progress as a recorded
        // section end.
        setTooShortAlpha(isTooShort)
        spbProgress.setProgressAndRecord(spbProgress.getProgress(), true)
    }

    override fun onRecordProgress(residualTimePercent: Float) {
        // Also rechecks the too-short state so done appears once enough has been recorded.
        spbProgress.setResidualProgressPercent(residualTimePercent)
        refreshTooShortState()
    }

    override fun onMaxDurationReached() {
        // Same as the done button: pause, then tryFinish.
        pauseRecordingInternal()
        presenter.tryFinish()
    }

    override fun onRecordTooShort(recordTime: Long) {
        ToastUtils.showShort(R.string.capturelib_record_too_short_2)
    }

    override fun startEdit() {
        // Releases recording first. The edit screen gets the CaptureInfo with currentIndex set to
        // the current record mode.
        releaseRecording()
        val captureInfo = presenter.getCaptureInfo()
        captureInfo?.currentIndex = recordMode
        captureInfo?.let {
            logCaptureDone(it)
        }
        val intent = Intent()
        intent.setClass(context, CaptureEditActivity::class.java)
        intent.putExtra("extra_capture_info", captureInfo)
        // In result mode the edit screen is started under code 101, and its OK result goes to
        // handleCaptureResult and then to recordCallback.
        if (startForResult) {
            intent.putExtra("key_is_start_for_result", true)
            startActivityForResult(intent, 101)
        } else {
            startActivity(intent)
        }
    }

    private fun logCaptureDone(captureInfo: CaptureInfo) {
        // Logs the segment count and the audio model's bgmId, which is null when there is no audio
        // model.
        val params = ArrayMap<String, Any?>(1)
        params["segment_count"] = captureInfo.videoInfo.segments.size
        params["song_id"] = captureInfo.videoInfo.audioModel?.bgmId
        EventLogger.getInstance().trackClick("capture_video_done", params)
    }

    override fun onVideoCaptureError() {
        showRecordError()
    }

    override fun showLoading(loading: Boolean) {
        // The dialog is built once, not cancelable, and reused. exitCaptureInternal dismisses and
        // drops it.
        if (loading) {
            showLoadingDialog()
        } else {
            hideLoadingDialog()
        }
    }

    private fun showLoadingDialog() {
        if (context != null) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog2(context, true)
                loadingDialog?.setCancelable(false)
            }
            loadingDialog?.show()
        }
    }

    private fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun showBgmPicker() {
        val intent = Intent(context, PickbgmActivity::class.java)
        // The picked music returns under code 102 to handleBgmResult.
        startActivityForResult(intent, 102)
    }

    private fun showCutBgmDialog() {
        // The window starts at the music's trim start and lasts the max record time. Example:
        // start 5000 and max 15000 give end 20000. The dialog opens only if that length and the
        // music duration are both positive.
        val start = presenter.getCaptureInfo()?.videoInfo?.bgmModel?.trimStartMs ?: 0L
        val end = start + presenter.getMaxRecordMs()
        val duration = presenter.getCaptureInfo()?.videoInfo?.bgmModel?.durationMs ?: 0L
        if (end - start > 0 && duration > 0) {
            cutDialog = CutBgmDialog.newInstance(
                start,
                end,
                duration,
                object : CutBgmDialog.CutListener {
                    // Plays the chosen range as a preview while dragging, only while the fragment
                    // is added.
                    override fun onTrimChanged(startTimeMs: Long, endTimeMs: Long) {
                        if (isAdded) {
                            presenter.startPlayBgm(startTimeMs, endTimeMs, true)
                        }
                    }

                    // Stops the preview, stores the range on the presenter and brings the controls
                    // back.
                    override fun onTrimConfirmed(startTimeMs: Long, endTimeMs: Long) {
                        if (isAdded) {
                            presenter.pausePlayBgm()
                            presenter.setMusicTimeRange(startTimeMs, endTimeMs)
                            presenter.stopBgm()
                            setControlsVisible(true)
                        }
                    }
                })
            cutDialog?.let {
                showDialogAllowingStateLoss(
                    it,
                    childFragmentManager,
                    CaptureFragment::class.java.simpleName
                )
            }
            // Controls stay hidden until onTrimConfirmed shows them again.
            setControlsVisible(false)
        }
    }

    private fun openAlbum() {
        // Opens the album picker with up to 9 items and a size filter at 1024 * 1024 * 20 =
        // 20,971,520 bytes, whose message shows 20M. The page-open event and the click are logged
        // after the picker is launched.
        context?.let { c ->
            PhotoAlbum.from(this)
                .choose(SMMediaBridgeActivity.supportedMediaTypes)
                .countable(false)
                .addFilter(
                    ImageSizeFilter(
                        1024 * 1024 * 20, ResourceUtils.getString(
                            R.string.capturelib_photo_too_large_v2, "20M"
                        )
                    )
                )
                .addEntity(PhotoAlbumEntity(true, FileProviderUtils.getPath(c), "Camera", AppConfig.appName))
                .captureEnabled(true)
                .theme(if (AppConfig.isStarmOrJalebee) R.style.capturelib_JalebeeAlbumStyle else R.style.capturelib_QuasaToAlbumStyle)
                .transitions(TransitionAnimations(R.anim.slide_up_anim_in, R.anim.slide_up_anim_out, R.anim.slide_down_anim_in, R.anim.slide_down_anim_out))
                .maxSelectable(9)
                .gridExpectedSize(270)
                .spanCount(-1)
                .thumbnailScale(0.5f)
                .imageEngine(PhotoAlbumImageEngine())
                .listener(MediaFormatChecker(), null, CaptureAlbumHandler())
            StateManager.getInstance().run {
                EventLogger.getInstance().logEvent(
                    "gallery",
                    "page_open",
                    "activity", this.topPageName, null
                )
            }
        }
        EventLogger.getInstance().trackClick("album", null)
    }

    override fun showFilterDialog() {
        // Opens only with a non-empty list, and the list size is used as a modulus below.
        if (!filterNames.isEmptyOrNull()) {
            // Turns the strip's position into a list index, for example position 23 with 10 names
            // gives 3.
            val currentIndex = fsvFilters.getCurrentItem() % filterNames!!.size
            val filterDialogFragment = FilterDialogFragment.newInstance(currentIndex)
            filterDialogFragment.dismissListener = (object : FilterDialogFragment.VisibilityListener {
                override fun onShown() {
                    // Hides the main controls while the dialog shows and restores them when it
                    // closes.
                    setControlsVisible(false)
                }

                override fun onDismissed() {
                    setControlsVisible(true)
                }
            })
            filterDialogFragment.selectionListener = (object : FilterDialogFragment.OnFilterSelectedListener {
                override fun onFilterSelected(id: Int, name: String?, type: Int) {
                    if (type == 0) {
                        // Only type 0 picks act. Ids outside the list are ignored.
                        if (id < 0 || id >= (filterNames?.size ?: 0)) {
                            return
                        }
                        // Moves within the strip's current cycle: for 10 names, current 23 and id
                        // 7, it sets 7 - 3 + 23 = 27, and 27 % 10 is 7.
                        fsvFilters.setCurrentItem(id - fsvFilters.getCurrentItem() % (filterNames?.size ?: 1) + fsvFilters.getCurrentItem())
                    }
                }
            })
            showDialogAllowingStateLoss(
                filterDialogFragment,
                childFragmentManager,
                CaptureFragment::class.java.simpleName
            )
        }
    }

    override fun showFaceThemeDialog() {
        // Type 1 makes the same dialog list face themes, preselected at faceThemeIndex.
        val faceThemeDialogFragment = FilterDialogFragment.newInstance(faceThemeIndex, 1)
        faceThemeDialogFragment.dismissListener = (object : FilterDialogFragment.VisibilityListener {
            override fun onShown() {
                setControlsVisible(false)
            }

            override fun onDismissed() {
                setControlsVisible(true)
            }
        })
        faceThemeDialogFragment.selectionListener = (object : FilterDialogFragment.OnFilterSelectedListener {
            override fun onFilterSelected(id: Int, name: String?, type: Int) {
                // Ignores non-theme picks. A theme pick is logged, remembered for the next opening
                // and applied by name.
                if (type == 1) {
                    EventLogger.getInstance().trackClick("beauty_type", mapOf("beauty_id" to id))
                    faceThemeIndex = id
                    presenter.applyFilter(name)
                }
            }
        })
        showDialogAllowingStateLoss(
            faceThemeDialogFragment,
            childFragmentManager,
            CaptureFragment::class.java.simpleName
        )
    }

    private fun setAudioGuard() {
        // Passing null with false to the presenter removes the background music.
        presenter.setBackgroundMusic(null, false)
    }

    private fun setRecordButtonsEnabled(enable: Boolean) {
        // Disabled music controls are half transparent and ignore clicks. The cut control is then
        // set through setCutEnabled.
        if (enable) {
            llChooseBGM.alpha = 1f
            llChooseBGM.isClickable = true
            ivDeleteBGM.isClickable = true
        } else {
            llChooseBGM.alpha = 0.5f
            llChooseBGM.isClickable = false
            ivDeleteBGM.isClickable = false
        }
        setCutEnabled(enable)
    }

    private fun setCutEnabled(enable: Boolean) {
        // Cut is enabled only when asked and bgmUsable is false; in every other case it is dimmed.
        if (enable && !presenter.bgmUsable()) {
            llCutBGM.alpha = 1f
            ivCutBGM.isClickable = true
        } else {
            llCutBGM.alpha = 0.5f
            ivCutBGM.isClickable = false
        }
    }

    fun handleBack() {
        // States 0 and -1 leave at once. Otherwise a running recording (state 2) is paused, any
        // countdown is hidden and the exit dialog asks what to do.
        if (presenter.getRecordStateValue() == 0 || presenter.getRecordStateValue() == -1) {
            // 在未开始录制时
            exitCaptureInternal()
        } else {
            // 显示弹窗，暂停录制
            if (presenter.getRecordStateValue() == 2) {
                pauseRecordingInternal()
            }
            hideCountDown()
            showExitDialog()
        }
    }

    override fun showAlbumThumbnail(path: String) {
        // Center-crops the thumbnail and rounds its corners by 2 dp.
        ImageLoader.with(this).load(path).transform(
            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
            com.bumptech.glide.load.resource.bitmap.RoundedCorners(DensityUtils.dpToPx(2f))
        ).into(ivAlbumEntrance)
    }

    override fun showGhostPicture(picturePath: String) {
        // Shown over the camera until recording starts, when startRecordingInternal clears it.
        ivGhostPic.visibility = View.VISIBLE
        ImageLoader.with(this).asBitmap().load(picturePath).into(ivGhostPic)
    }

    override fun onGhostPictureCleared() {
        // 清除幽灵图
        ivGhostPic.setImageDrawable(null)
        ivGhostPic.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Counted before the checks so isFirstResume is already true during the first resume.
        resumeCount++
        if (cutDialog?.dialog?.isShowing.isTrue()) {
            presenter.resumePlayBgm()
        }
        if (countDownDialog?.dialog?.isShowing.isTrue()) {
            presenter.resumePlayBgm()
        }
        // Keeps the ditto card blocked while its music is playing.
        if (cvDittoContainer.visibility == View.VISIBLE && presenter.isBgmPlaying()) {
            cvDittoContainer.isClickable = false
            vDittoBg.visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses any running recording and stops preview; dialog music is
        // paused too.
        pauseRecordingInternal()
        presenter.stopPreview()
        if (cutDialog?.dialog?.isShowing.isTrue()) {
            presenter.pausePlayBgm()
        }
        if (countDownDialog?.dialog?.isShowing.isTrue()) {
            presenter.pausePlayBgm()
        }
    }

    override fun isDittoModeActive(): Boolean {
        // Checks recordMode alone, without the SDK check that isDittoMode adds.
        return recordMode == 5
    }

    private fun showRecordError() {
        context?.let {
            // Shows a message whose confirm button leaves the screen through exitCaptureInternal.
            AlertDialog.Builder(it)
                .setMessage(R.string.capturelib_record_stop_error)
                .setPositiveButton(
                    R.string.txt_confirm
                ) { _, _ ->
                    exitCaptureInternal()
                }
                .show()
        }
    }

    override fun onPlayReady(duration: Long, videoWidth: Int, videoHeight: Int) {
        // Unblocks the ditto card once the video is ready.
        cvDittoContainer.isClickable = true
        vDittoBg.visibility = View.GONE
    }

    override fun onDittoSwapped() {
        // Camera was full screen: the full surface now gets the ditto video and the card's surface
        // the camera, and the ghost picture moves into the card. The else branch does the reverse.
        // The flag is flipped last.
        if (isCameraSurfaceFullScreen) {
            LogUtils.debug("presenter().setDittoSurface()")
            presenter.setDittoSurface(
                rpvSurfaceView.holder.surface, rpvSurfaceView.width, rpvSurfaceView.height
            )
            LogUtils.debug("presenter().updateCameraSurface()")
            presenter.updateSurface(
                rpvDittoSurfaceView.holder.surface,
                rpvDittoSurfaceView.width,
                rpvDittoSurfaceView.height
            )
            flCameraContainer.removeView(ivGhostPic)
            cvDittoContainer.addView(ivGhostPic)
        } else {
            presenter.setDittoSurface(
                rpvDittoSurfaceView.holder.surface, rpvDittoSurfaceView.width, rpvDittoSurfaceView.height
            )
            presenter.updateSurface(
                rpvSurfaceView.holder.surface, rpvSurfaceView.width, rpvSurfaceView.height
            )
            cvDittoContainer.removeView(ivGhostPic)
            flCameraContainer.addView(ivGhostPic)
        }
        isCameraSurfaceFullScreen = !isCameraSurfaceFullScreen
    }

    override fun onPauseRequested() {
        pauseRecordingInternal()
    }

    private fun swapSurfaces(toFullScreenView: SurfaceView, toSmallView: SurfaceView) {
        // Hands the presenter the holder of the surface now in the small card.
        val holder = if (isCameraSurfaceFullScreen) rpvDittoSurfaceView.holder else rpvSurfaceView.holder
        presenter.switchSurface(holder)
    }

    private fun showDittoSurfaces() {
        // The card stays unclickable behind vDittoBg until onPlayReady.
        cvDittoContainer.isClickable = false
        vDittoBg.visibility = View.VISIBLE
        cvDittoContainer.visibility = View.VISIBLE
        shrinkToSmallWindow(cvDittoContainer)
        rpvDittoSurfaceView.visibility = View.VISIBLE
    }

    private fun hideDittoSurfaces() {
        cvDittoContainer.visibility = View.GONE
        rpvDittoSurfaceView.visibility = View.GONE
    }

    private fun shrinkToSmallWindow(view: View) {
        // Needs FrameLayout parent params. Width is a quarter of the screen and height keeps 16:9,
        // so a 1080 px screen gives 270 by 480 px, placed 10 dp from the left and 76 dp from the
        // top.
        val toSmallLayoutParams = view.layoutParams as FrameLayout.LayoutParams
        toSmallLayoutParams.width = (DeviceUtils.getScreenWidth() * 0.25f).roundToInt()
        toSmallLayoutParams.height = (DeviceUtils.getScreenWidth() * 0.25f * 16 / 9).roundToInt()
        toSmallLayoutParams.setMargins(DensityUtils.dpToPx(10f), DensityUtils.dpToPx(76f), 0, 0)
        view.layoutParams = toSmallLayoutParams
    }

    override fun onPhotoError(mediaExp: SMMediaException) {
        // Photo and video errors share the same exit message.
        showRecordError()
    }

    override fun onVideoError(mediaExp: SMMediaException) {
        showRecordError()
    }

    private fun setRecordingUi(recording: Boolean) {
        // While recording, every control except the record button, done and the progress bar is
        // hidden; done then follows refreshTooShortState.
        if (recording) {
            ivCameraSwitchover.visibility = View.GONE
            ivFlashSwitcher.visibility = View.GONE
            llFilter.visibility = View.GONE
            llCountDown.visibility = View.GONE
            llSpeedSwitcher.visibility = View.GONE
            rgSpeed.visibility = View.GONE
            ivClose.visibility = View.GONE
            llChooseBGM.visibility = View.GONE
            llCutBGM.visibility = View.GONE
            llBeautySwitcher.visibility = View.GONE
            llSticker.visibility = View.GONE
            if (showAlbumEntrance) {
                llAlbumEntrance.visibility = View.GONE
            }
            flSwitchMode.visibility = View.GONE
            vSwitchModeIndicator.visibility = View.GONE
            ivDelete.visibility = View.GONE
            fsvFilters.visibility = View.GONE

            refreshTooShortState()
        } else {
            ivCameraSwitchover.visibility = View.VISIBLE
            // The flash button is shown here only when isSurfaceReady is false.
            if (!presenter.isSurfaceReady()) {
                ivFlashSwitcher.visibility = View.VISIBLE
            }
            llFilter.visibility = View.VISIBLE
            if (isRecordingMode() && !isDittoMode()) {
                llCountDown.visibility = View.VISIBLE
            }
            if (isRecordingMode()) {
                llSpeedSwitcher.visibility = View.VISIBLE
            }
            updateSpeedVisibility()
            ivClose.visibility = View.VISIBLE

            if (isRecordingMode() && !isDittoMode()) {
                llChooseBGM.visibility = View.VISIBLE
                if (presenter.getCaptureInfo()?.videoInfo?.bgmModel?.isEnabled.isTrue()) {
                    llCutBGM.visibility = View.VISIBLE
                } else {
                    llCutBGM.visibility = View.GONE
                }
            }
            llBeautySwitcher.visibility = View.VISIBLE

            // Record state 0 brings back the mode strip and album. Any other state shows delete
            // and done.
            if (presenter.getRecordStateValue() == 0) {
                if (showAlbumEntrance && !isDittoMode()) {
                    llAlbumEntrance.visibility = View.VISIBLE
                }
                flSwitchMode.visibility = View.VISIBLE
                vSwitchModeIndicator.visibility = View.VISIBLE
            } else {
                ivDelete.visibility = View.VISIBLE
                ivDone.visibility = View.VISIBLE
            }
            fsvFilters.visibility = View.VISIBLE
        }
    }

    /**
     * true restores controls for the current mode and record state. false hides them for a dialog
     * or panel.
     */
    private fun setControlsVisible(open: Boolean) {
        if (open) {
            llFilter.visibility = View.VISIBLE
            if (isRecordingMode() && !isDittoMode()) {
                llCountDown.visibility = View.VISIBLE
            } else {
                llCountDown.visibility = View.GONE
            }
            if (isRecordingMode() && !isDittoMode()) {
                llChooseBGM.visibility = View.VISIBLE
                if (presenter.getCaptureInfo()?.videoInfo?.bgmModel?.isEnabled.isTrue()) {
                    llCutBGM.visibility = View.VISIBLE
                } else {
                    llCutBGM.visibility = View.GONE
                }
            } else {
                llChooseBGM.visibility = View.GONE
                llCutBGM.visibility = View.GONE
            }
            llBeautySwitcher.visibility = View.VISIBLE

            if (isRecordingMode()) {
                llSpeedSwitcher.visibility = View.VISIBLE
            }
            updateSpeedVisibility()
            rbtnRecord.visibility = View.VISIBLE

            if (presenter.getRecordStateValue() == 0) {
                if (showAlbumEntrance && !isDittoMode()) {
                    llAlbumEntrance.visibility = View.VISIBLE
                }
                flSwitchMode.visibility = View.VISIBLE
                vSwitchModeIndicator.visibility = View.VISIBLE
            } else {
                ivDelete.visibility = View.VISIBLE
                ivDone.visibility = View.VISIBLE
            }

            if (isShortMode()) {
                tvRecordTip.visibility = View.VISIBLE
            }

            if (!presenter.isSurfaceReady()) {
                ivFlashSwitcher.visibility = View.VISIBLE
            }

            ivCameraSwitchover.visibility = View.VISIBLE
            fsvFilters.visibility = View.VISIBLE
        } else {
            llFilter.visibility = View.GONE
            llCountDown.visibility = View.GONE
            llChooseBGM.visibility = View.GONE
            llCutBGM.visibility = View.GONE
            llBeautySwitcher.visibility = View.GONE
            llSticker.visibility = View.GONE
            llSpeedSwitcher.visibility = View.GONE
            rgSpeed.visibility = View.GONE
            rbtnRecord.visibility = View.GONE
            if (showAlbumEntrance) {
                llAlbumEntrance.visibility = View.GONE
            }

            // In ditto mode before a pick, the mode strip stays and the filter strip hides.
            // Otherwise the mode strip hides and the filter strip stays.
            if (isDittoMode() && !dittoActive) {
                fsvFilters.visibility = View.GONE
            } else {
                flSwitchMode.visibility = View.GONE
                vSwitchModeIndicator.visibility = View.GONE
            }
            ivDelete.visibility = View.GONE
            ivDone.visibility = View.GONE
            tvRecordTip.visibility = View.GONE
            llChooseBGM.visibility = View.GONE
            ivFlashSwitcher.visibility = View.GONE
            ivCameraSwitchover.visibility = View.GONE
        }
    }

    private fun setTooShortAlpha(isTooShort: Boolean) {
        // Half transparency marks done as not yet usable.
        ivDone.alpha = if (isTooShort) 0.5f else 1f
    }

    private fun refreshTooShortState() {
        // Done is hidden while too short and shown otherwise, with its alpha set to match.
        val isTooShort = presenter.isTooShort()
        if (isTooShort) {
            ivDone.visibility = View.GONE
        } else {
            ivDone.visibility = View.VISIBLE
        }
        setTooShortAlpha(isTooShort)
    }

    private fun setFlashIcon(open: Boolean) {
        if (open) {
            ivFlashSwitcher.setImageResource(R.drawable.capturelib_icon_shoot_flash_on)
        } else {
            ivFlashSwitcher.setImageResource(R.drawable.capturelib_icon_shoot_flash_off)
        }
    }

    override fun onDestroy() {
        // Releases recording before the fragment's own destroy work runs.
        releaseRecording()
        super.onDestroy()
    }

    /**
     * Public so the host can stop capture; also called before the edit screen starts and in
     * onDestroy.
     */
    fun releaseRecording() {
        rbtnRecord.clearAnimation()
        spbProgress.clearAnimation()
        presenter.stopCaptureView()
    }

    private fun startRecordingInternal() {
        // UI changes only when the presenter reports that recording started or resumed.
        val result = presenter.startOrResumeRecord()
        if (result) {
            onGhostPictureCleared()
            rbtnRecord.updateStatus(2)
            setRecordingUi(true)
            if (isShortMode()) {
                tvRecordTip.visibility = View.GONE
            }
        }
    }

    private fun pauseRecordingInternal() {
        // A no-op outside record state 2, so onPause, done, back and max duration can all call it.
        // The button goes back to status 1 and the presenter is told to pause and then stop.
        if (presenter.getRecordStateValue() == 2) {
            rbtnRecord.updateStatus(1)
            presenter.pauseRecord()
            presenter.stopRecording()
            setRecordingUi(false)
            if (isShortMode()) {
                tvRecordTip.visibility = View.VISIBLE
            }
        }
    }

    private fun exitCaptureInternal() {
        // Deletes the capture's files directory, closes both dialogs, tells the host, then deletes
        // all segments.
        presenter.getCaptureInfo()?.filesDir?.let {
            FileUtils2.deleteFile(
                it
            )
        }
        exitDialog?.dismiss()
        exitDialog = null
        loadingDialog?.dismiss()
        loadingDialog = null
        recordCallback?.onCancel()
        presenter.deleteAllSegments()
    }

    private fun showExitDialog() {
        context?.let {
            // Three choices: exit, reshoot through the presenter, or cancel, which only closes the
            // dialog.
            exitDialog = AlertDialog.Builder(it)
                .setMessage(R.string.capturelib_record_exit_title)
                .setPositiveButton(
                    R.string.capturelib_record_btn_exit
                ) { _, _ ->
                    exitCaptureInternal()
                }
                .setNeutralButton(R.string.capturelib_record_reshoot) { _, _ ->
                    reshootInternal()
                }
                .setNegativeButton(R.string.cancle) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
            exitDialog?.show()
        }
    }

    private fun reshootInternal() {
        presenter.reshoot()
    }

    private fun isRecordingMode(): Boolean {
        // Short or long mode; the progress bar, speed row and music controls depend on this.
        return isShortMode() || isLongMode()
    }

    private fun isShortMode(): Boolean {
        // Modes 1 or 2 with btnMode 0, on SDK 18 or later.
        return !isUnsupportedSdk() && (recordMode == 1 || recordMode == 2) && rbtnRecord.btnMode == 0
    }

    private fun isLongMode(): Boolean {
        // Modes 3, 4 or 5 with btnMode 1, on SDK 18 or later.
        return !isUnsupportedSdk() && (recordMode == 3 || recordMode == 4 || recordMode == 5) && rbtnRecord.btnMode == 1
    }

    private fun isDittoMode(): Boolean {
        return !isUnsupportedSdk() && recordMode == 5
    }

    private fun canStartRecordInternal(): Boolean {
        // && binds tighter than ||, so this means mode 0, or mode 2 with btnMode 0. Mode 3 with
        // btnMode 0 is false.
        return recordMode == 0
                || recordMode == 2 && rbtnRecord.btnMode == 0
    }

    private fun isUnsupportedSdk(): Boolean {
        return Build.VERSION.SDK_INT < 18
    }

    private fun handleBgmResult(resultCode: Int, data: Intent?) {
        // Only an OK result with data sets music. The extra may still be null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getParcelableExtra<CaptureAudioModel>("extra_bgm_result")
            presenter.setBackgroundMusic(result, true, true)
        }
    }

    private fun showAddMusicTipInternal() {
        // Skipped when music is already on, the tip was shown before, or in ditto mode. The tip is
        // marked shown only when the popup is actually created.
        if (presenter.getCaptureInfo()?.videoInfo?.bgmModel?.isEnabled.isTrue() || CaptureSettings.hasShownAddBgmTip() || isDittoMode()) {
            return
        }
        (context as? ImmersiveActivity)?.takeIf { !it.isActivityValid() }?.let {
            AddBgmGuidePopup(it).show(llChooseBGM)
            CaptureSettings.markAddBgmTipShown()
        }
    }

    private fun speedNameOf(checkedId: Int): String {
        // Reads the group's checked id rather than the parameter and returns an empty string for
        // an unknown id.
        return when (rgSpeed.getCheckedRadioButtonId()) {
            R.id.rb_normal_speed_capturelib_fragment_capture -> ResourceUtils.getString(
                R.string.capturelib_speed_normal
            )
            R.id.rb_slower_speed_capturelib_fragment_capture -> ResourceUtils.getString(
                R.string.capturelib_speed_slower
            )
            R.id.rb_slowest_speed_capturelib_fragment_capture -> ResourceUtils.getString(
                R.string.capturelib_speed_slowest
            )
            R.id.rb_faster_speed_capturelib_fragment_capture -> ResourceUtils.getString(
                R.string.capturelib_speed_faster
            )
            R.id.rb_fastest_speed_capturelib_fragment_capture -> ResourceUtils.getString(
                R.string.capturelib_speed_fastest
            )
            else -> ""
        }
    }

    private fun speedModeOf(checkedId: Int): Int {
        // 视频加速前倍率设置 normal 0x0, faster 0x1, fastest 0x2, slower 0x3, slowest 0x4
        return when (rgSpeed.getCheckedRadioButtonId()) {
            R.id.rb_normal_speed_capturelib_fragment_capture -> 0
            R.id.rb_slower_speed_capturelib_fragment_capture -> 3
            R.id.rb_slowest_speed_capturelib_fragment_capture -> 4
            R.id.rb_faster_speed_capturelib_fragment_capture -> 1
            R.id.rb_fastest_speed_capturelib_fragment_capture -> 2
            else -> 0
        }
    }

    private fun toggleDittoPanel(show: Boolean) {
        // Showing hides the main controls. An added panel is shown with a slide-in. A new one is
        // added to the host's lyt_content after 200 ms, and isAdded is checked again so two quick
        // calls add it only once.
        if (show) {
            setControlsVisible(false)
            if (dittoFragment.isAdded) {
                fragmentManager?.beginTransaction()
                    ?.setCustomAnimations(R.anim.capturelib_ditto_bottom_in, 0)
                    ?.show(dittoFragment)
                    ?.commitNowAllowingStateLoss()
            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!dittoFragment.isAdded) {
                        fragmentManager?.beginTransaction()?.apply {
                            setCustomAnimations(R.anim.capturelib_ditto_bottom_in, 0)
                            add(R.id.lyt_content, dittoFragment)
                            commitNowAllowingStateLoss()
                        }
                    }
                }, 200L)
            }
        } else {
            // Hiding first deletes segments recorded for a picked ditto. Controls come back only
            // if the panel was actually visible.
            if (dittoShown) {
                presenter.deleteAllSegments()
                dittoShown = false
            }
            if (dittoFragment.isAdded && !dittoFragment.isHidden) {
                setControlsVisible(true)
                if (dittoFragment.isAdded) {
                    fragmentManager?.beginTransaction()
                        ?.setCustomAnimations(0, R.anim.capturelib_ditto_bottom_out)
                        ?.hide(dittoFragment)
                        ?.commitNowAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Created on first use with this fragment as its DittoCallback.
     */
    private val dittoFragment: StyleLoopFragment by lazy {
        StyleLoopFragment.newInstance(this)
    }

    override fun onDittoListLoaded(list: List<DittoBean>?) {
        // Passes whether the panel is already added along with the list.
        dittoFragment.refreshData(list, dittoFragment.isAdded)
    }

    override fun onDittoSelected(data: CaptureAudioModel?, topicModel: TopicModel?) {
        // dittoActive is set before the panel closes, so the controls restored there already see a
        // pick. dittoShown is set after, so that close does not delete segments for this pick.
        dittoActive = true
        toggleDittoPanel(false)
        dittoShown = true
        showDittoSurfaces()
        presenter.setBackgroundMusic(data, true)
        if (topicModel != null) {
            presenter.onTopicSelected(topicModel)
        }
    }

    override fun isDittoSelected(): Boolean {
        return dittoActive
    }

    private fun showDittoTipInternal() {
        // Shown once, only when the presenter reports dittos ready. Tapping the popup moves the
        // pager to the ditto page.
        if (!CaptureSettings.isDittoGuideShown() && presenter.isDittoReady()) {
            (context as? ImmersiveActivity)?.takeIf { !it.isActivityValid() }?.let {
                GuidePopupWindow(it) {
                    vpSwitchMode.currentItem = 3
                }.apply {
                    showAt(flSwitchMode)
                }
                CaptureSettings.markDittoGuideShown()
            }
        }
    }

    override fun onCountDownRequested(
        audioBGM: CaptureAudioModel,
        audioPath: String,
        lastPlayTime: Long,
        durationTime: Long,
        audioDuration: Long,
        audioStartTime: Long
    ) {
        // The dialog hides the main controls. Seeking previews the music range only when music is
        // enabled.
        countDownDialog = CountDownDialogFragment.newInstance(
            audioPath,
            lastPlayTime,
            durationTime,
            audioDuration,
            audioStartTime,
            object : CountDownDialogFragment.CountDownDialogListener {
                override fun onSeek(startTimeMs: Long, endTimeMs: Long) {
                    if (isAdded && audioBGM.isEnabled) {
                        presenter.startPlayBgm(startTimeMs, endTimeMs, false)
                    }
                }

                override fun onConfirm(
                    startTimeMs: Long,
                    endTimeMs: Long
                ) {
                    if (isAdded) {
                        LogUtils2.error(
                            "CountDownSelectWaveView",
                            "countDown-------开始时间=" + startTimeMs + "--------endTime=" + endTimeMs
                        )
                        if (audioBGM.isEnabled) {
                            // Puts the music back to the model's own trim range, not the dialog's,
                            // and stops playback before the countdown starts.
                            presenter.setMusicTimeRange(audioBGM.trimStartMs, audioBGM.trimEndMs)
                            presenter.stopBgm()
                            presenter.pausePlayBgm()
                        }
                        vCountDown.startCountDown()
                        setCloseButtonVisible(false)

                        vCountDown.timeEndListener = (object : CountDownView.TimeEndListener {
                            override fun onTimeEnd() {
                                // Recording starts only if the presenter reports resumed. The
                                // dialog's end time is then handed to the presenter through
                                // setPendingSeek.
                                if (presenter.isResumed()) {
                                    setCloseButtonVisible(true)
                                    setControlsVisible(true)
                                    EventLogger.getInstance().trackClick(
                                        "start_record", mapOf("is_timer" to true)
                                    )
                                    startRecordingInternal()
                                    presenter.setPendingSeek(endTimeMs)
                                }
                            }

                            override fun onHidden() {
                                setCloseButtonVisible(true)
                                setControlsVisible(true)
                            }
                        })
                    }
                }

                override fun onCancel() {
                    // Cancel restores the model's trim range and stops preview, as confirm does,
                    // then shows the controls.
                    if (isAdded) {
                        if (audioBGM.isEnabled) {
                            presenter.setMusicTimeRange(audioBGM.trimStartMs, audioBGM.trimEndMs)
                            presenter.stopBgm()
                            presenter.pausePlayBgm()
                        }
                        setControlsVisible(true)
                    }
                }
            })
        countDownDialog?.let {
            showDialogAllowingStateLoss(
                it,
                childFragmentManager,
                CaptureFragment::class.java.simpleName
            )
        }
        setControlsVisible(false)
    }

    private fun setCloseButtonVisible(show: Boolean) {
        // INVISIBLE keeps the close button's space in the layout while it is hidden.
        ivClose.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun hideCountDown() {
        // Acts only if the countdown view is visible, and then restores close and the controls.
        if (vCountDown.visibility == View.VISIBLE) {
            vCountDown.visibility = View.GONE
            setCloseButtonVisible(true)
            setControlsVisible(true)
        }
    }

    interface RecordCallback {
        /**
         * Gets the edit screen's OK result data.
         */
        fun onResult(data: Intent)

        fun onCancel()
    }

    class FilterClickHandler(private val items: List<*>, private val fragment: CaptureFragment) : FilterScrollView.OnFilterSelectListener {

        override fun onFilterSelected(position: Int, filterName: String?) {
            LogUtils.debug("Index $position selected")
            // Wraps the position into the list, for example position 14 with 5 items gives id 4.
            // That id is logged through FilterType and the filter name goes to the fragment's
            // presenter.
            val filterId = position % items.size
            EventLogger.getInstance().trackClick(
                    fragment.pageName,
                    "filter_chosen",
                    fragment.sourceName,
                    mapOf("name" to FilterType.filterName(FilterType.filterForPosition(filterId))))
            EventLogger.getInstance().trackEvent("filter_type", mapOf("filter_id" to filterId))
            fragment.presenter.applyVideoFilter(filterName)
        }
    }

    object NoOpClickListener : DialogInterface.OnClickListener {
        /**
         * Ignores every dialog button click.
         */
        override fun onClick(dia: DialogInterface, which: Int) = Unit
    }

}
