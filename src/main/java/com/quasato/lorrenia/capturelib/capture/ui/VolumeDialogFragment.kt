/*
 * Shows a bottom sheet with voice and music volume controls set up from arguments. Each control
 * reports live changes to the listener. Done and cancel both report the final pair of volumes. The
 * listener is passed to newInstance and stored on the instance, not in the arguments bundle.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.view.BottomSheetUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.ui.view.VolumeControlView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.ResourceUtils

/* 改变音量的界面 */
class VolumeDialogFragment : BaseFragment() {
    private lateinit var voiceVolumeControl: VolumeControlView
    private lateinit var musicVolumeControl: VolumeControlView
    private lateinit var doneButton: TextView
    /**
     * Stored only on this instance; a fragment built without newInstance has none, and every call
     * through it is skipped.
     */
    private var listener: VolumeDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.capturelib_dialog_transparent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogTheme = theme
        // Needs an attached context; the sheet closes on an outside touch.
        val dialog = BottomSheetDialog(context!!, dialogTheme)
        dialog.setCanceledOnTouchOutside(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = dialog.window
            window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        BottomSheetUtils.disableDrag(dialog)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.capturelib_fragment_volume, container, false)
        doneButton = rootView.findViewById(R.id.tv_done)!!
        voiceVolumeControl = rootView.findViewById(R.id.voice_volume)!!
        musicVolumeControl = rootView.findViewById(R.id.music_volume)!!
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindControls()
    }

    private fun bindControls() {
        doneButton.setOnClickListener {
            // Closes first, then reports the current voice and music volumes.
            dismissAllowingStateLoss()
            listener?.onVolumesConfirmed(voiceVolumeControl.getVolume(), musicVolumeControl.getVolume())
        }
        // The false and 50 defaults apply only without an arguments bundle; newInstance always
        // sets all four keys.
        voiceVolumeControl.isEnabled = arguments?.getBoolean("voice") ?: false
        voiceVolumeControl.setVolume(arguments?.getInt("voice_volume") ?: 50)
        voiceVolumeControl.setName(ResourceUtils.getString(R.string.recording_voice))
        voiceVolumeControl.volumeChangeListener = (object : VolumeControlView.OnVolumeChangeListener {
            override fun onVolumeChanged(volume: Int) {
                listener?.onVoiceVolumeChanged(volume)
            }
        })
        musicVolumeControl.isEnabled = arguments?.getBoolean("music") ?: false
        musicVolumeControl.setVolume(arguments?.getInt("music_volume") ?: 50)
        musicVolumeControl.setName(ResourceUtils.getString(R.string.recording_music))
        musicVolumeControl.volumeChangeListener = (object : VolumeControlView.OnVolumeChangeListener {
            override fun onVolumeChanged(volume: Int) {
                listener?.onMusicVolumeChanged(volume)
            }
        })
    }

    override fun onCancel(dialog: DialogInterface?) {
        // Cancelling, for example by touching outside, reports the volumes just as Done does.
        super.onCancel(dialog)
        listener?.onVolumesConfirmed(voiceVolumeControl.getVolume(), musicVolumeControl.getVolume())
    }

    interface VolumeDialogListener {
        fun onVoiceVolumeChanged(volume: Int)

        fun onMusicVolumeChanged(volume: Int)

        fun onVolumesConfirmed(voiceVolume: Int, soundVolume: Int)
    }

    companion object VolumeDialogFactory {
        /**
         * @param enableVoice 人声默认可点击
         * @param voiceVolume 人声默认音量
         * @param enableMusic 音乐默认可点击
         * @param musicVolume 音乐默认音量
         * @param listener 音量改变回调
         */
        fun newInstance(enableVoice: Boolean, voiceVolume: Int,
                        enableMusic: Boolean, musicVolume: Int, listener: VolumeDialogListener?): VolumeDialogFragment {
            val fragment = VolumeDialogFragment()
            val args = Bundle()
            args.putBoolean("voice", enableVoice)
            args.putInt("voice_volume", voiceVolume)
            args.putBoolean("music", enableMusic)
            args.putInt("music_volume", musicVolume)
            fragment.listener = listener
            fragment.arguments = args
            return fragment
        }
    }
}
