/*
 * Shows a bottom-sheet dialog where the user picks a time range on an audio waveform, and reports
 * the result through a listener. newInstance packs the audio values into the arguments Bundle and
 * keeps the listener in a field. onCreateView finds the three views, and onViewCreated then calls
 * bindArguments to feed the Bundle to the wave view and wire the buttons. The confirmed flag is
 * the only state shared between the confirm button and onDismiss, and it decides whether closing
 * counts as a cancel.
 */
package com.quasato.lorrenia.capturelib.countdown

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.DialogFragment
import android.support.v4.view.BottomSheetUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.CapturePresenterBase
import com.quasato.lorrenia.capturelib.capture.CaptureView
import com.lorrenia.framework.fragment.mvp.MvpFragment

class CountDownDialogFragment : MvpFragment<CapturePresenterBase, CaptureView>(), CaptureView {

    companion object {

        /**
         * Key names do not match parameter names: lastPlayTime goes under "audio_start_time",
         * durationTime under "audio_end_time" and audioStartTime under "audio_start_play_time".
         * bindArguments reads these same keys, so both sides must change together.
         */
        fun newInstance(audioPath: String, lastPlayTime: Long, durationTime: Long, audioDuration: Long, audioStartTime: Long, listener: CountDownDialogListener?): CountDownDialogFragment {
            val fragment = CountDownDialogFragment()
            val bundle = Bundle()
            fragment.setListener(listener)
            bundle.putString("audio_path", audioPath)
            bundle.putLong("audio_start_time", lastPlayTime)
            bundle.putLong("audio_end_time", durationTime)
            bundle.putLong("audio_duration", audioDuration)
            bundle.putLong("audio_start_play_time", audioStartTime)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var waveView: CountDownSelectWaveView
    private lateinit var tvConfirm: TextView
    private lateinit var ivClose: ImageView

    interface CountDownDialogListener {
        fun onCancel()
        fun onConfirm(startTime: Long, endTime: Long)
        fun onSeek(startTime: Long, endTime: Long)
    }

    /**
     * Set to true only by the confirm button. onDismiss reads it so that a confirmed close does
     * not also report onCancel.
     */
    private var confirmed = false

    private var listener: CountDownDialogListener? = null

    override fun createPresenter(): CapturePresenterBase {
        return CountDownPresenter()
    }

    fun setListener(listener: CountDownDialogListener?) {
        this.listener = listener
    }

    fun getListener(): CountDownDialogListener? {
        return this.listener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.capturelib_dialog_transparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.capturelib_dialog_count_down, container, false)
        tvConfirm = view.findViewById(R.id.tv_count_down_confirm)!!
        waveView = view.findViewById(R.id.v_content_capturelib_dialog_count_down)!!
        ivClose = view.findViewById(R.id.iv_close)!!
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindArguments()
    }


    /**
     * The fallback values apply only when arguments is null. Bundle.getLong returns 0 for a
     * missing key, so 15000 is used only when there is no Bundle at all.
     */
    private fun bindArguments() {
        val audioPath = arguments?.getString("audio_path") ?: ""
        val lastPlayTime = arguments?.getLong("audio_start_time") ?: 0L
        val durationTime = arguments?.getLong("audio_end_time") ?: 15000L
        val audioDuration = arguments?.getLong("audio_duration") ?: 0L
        val audioStartPlayTime = arguments?.getLong("audio_start_play_time") ?: 0L

        // Seek events from the wave view go to the dialog listener unchanged.
        waveView.setSeekListener(object : CountDownSelectWaveView.SeekListener {
            override fun onSeek(startTimeMs: Long, endTimeMs: Long) {
                listener?.onSeek(startTimeMs, endTimeMs)
            }
        })
        waveView.bindAudio(audioPath, lastPlayTime, durationTime, audioDuration, audioStartPlayTime)

        // The flag must be set before dismiss(), because dismissing leads to onDismiss. If it were
        // set later, onCancel would fire as well. The second value passed is the selected
        // duration, although the interface names it endTime.
        tvConfirm.setOnClickListener {
            confirmed = true
            listener?.onConfirm(waveView.getLastPlayTime(), waveView.getSelectedDuration())
            dismiss()
        }
        // Closing here leaves confirmed false, so onDismiss reports onCancel. A tap outside the
        // sheet, enabled below, ends the same way.
        ivClose.setOnClickListener { dismiss() }
    }

    /**
     * The sheet uses the theme set in onCreate. Drag is disabled so the sheet cannot be swiped
     * shut, and hardware acceleration is flagged on API 21 and above.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(context!!, theme)
        dialog.setCanceledOnTouchOutside(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            with(dialog) {
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            }
        }
        BottomSheetUtils.disableDrag(dialog)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (!confirmed) {
            listener?.onCancel()
        }
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
