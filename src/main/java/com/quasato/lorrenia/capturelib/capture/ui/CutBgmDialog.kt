/*
 * A bottom-sheet dialog for choosing the slice of a background track to use. newInstance packs the
 * start time, end time and total length into the arguments and stores the listener. Once the view
 * exists, bindActions hands those values to the TrimSoundWaveView. Each finished drag is reported
 * through onTrimChanged. The final range goes through onTrimConfirmed, both when Done is tapped
 * and when the sheet is cancelled.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.view.BottomSheetUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.ui.view.trim.TrimSoundWaveView
import com.lorrenia.framework.base.BaseFragment

 class CutBgmDialog : BaseFragment() {

    private lateinit var tvDone: TextView
    private lateinit var trimSoundView: TrimSoundWaveView

    /**
     * Held only in this field and not in the arguments, so it is null on an instance that the
     * system recreates.
     */
    private var listener: CutListener? = null

    fun getListener(): CutListener? = listener

    fun setListener(listener: CutListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            BottomSheetDialogFragment.STYLE_NORMAL,
            R.style.capturelib_dialog_transparent
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Touching outside cancels the sheet, which reaches onCancel below and so still confirms
        // the current range.
        val bsd = BottomSheetDialog(context!!, theme)
        bsd.setCanceledOnTouchOutside(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bsd.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        BottomSheetUtils.disableDrag(bsd)
        return bsd
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.capturelib_fragment_bgm_cut, container , false)
        tvDone = view.findViewById(R.id.tv_done)!!
        trimSoundView = view.findViewById(R.id.bgm_cut)!!
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindActions()
    }

    private fun bindActions() {
        tvDone.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onTrimConfirmed(trimSoundView.getStartTime(), trimSoundView.getEndTime())
        }
        // Missing arguments become 0; for example, an instance built without newInstance gets a
        // range of 0 to 0 over a track of length 0.
        val startTime = arguments?.getLong("start_time")?: 0L
        val endTime = arguments?.getLong("end_time") ?: 0L
        val bgmTime = arguments?.getLong("bgm_time") ?: 0L
        // Only the end of each drag is forwarded; the start of a drag and in-progress changes are
        // ignored.
        trimSoundView.trimListener = (object : TrimSoundWaveView.OnTrimListener {
            override fun onTrimStart() {}
            override fun onTrimChanged(startTime: Long, endTime: Long) {}
            override fun onTrimEnd(startTime: Long, endTime: Long) {
                listener?.onTrimChanged(startTime, endTime)
            }

        })
        trimSoundView.setTrimRange(
            startTime,
            endTime,
            bgmTime
        )
    }


    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        // Cancelling confirms the trim rather than discarding it, so back and outside touches keep
        // the range the user left.
        listener?.onTrimConfirmed(trimSoundView.getStartTime(), trimSoundView.getEndTime())
    }

     /**
      * onTrimChanged fires after each finished drag; onTrimConfirmed fires when the dialog closes
      * through Done or through a cancel.
      */
     interface CutListener {
        fun onTrimChanged(trimStartTime: Long, trimEndTime: Long)

        fun onTrimConfirmed(trimStartTime: Long, trimEndTime: Long)
    }

    companion object {
        fun newInstance(
            startTime: Long,
            endTime: Long,
            bgmTime: Long,
            cutListener: CutListener?
        ): CutBgmDialog {
            val fragment = CutBgmDialog()
            val args = Bundle().apply {
                putLong("start_time", startTime)
                putLong("end_time", endTime)
                putLong("bgm_time", bgmTime)
            }
            fragment.setListener(cutListener)
            fragment.arguments = args
            return fragment
        }
    }
}
