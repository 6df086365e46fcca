/*
 * Provides a labelled volume slider from 0 to 100 whose current value is echoed in a text view.
 * The seek bar callback updates that text on every progress change but calls volumeChangeListener
 * only for user input, so setVolume and the default applied at construction update the display
 * without notifying anyone. setEnabled passes the state to all three child views and dims the
 * whole view to half opacity when disabled.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.ext.bindView

class VolumeControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    interface OnVolumeChangeListener {
        fun onVolumeChanged(volume: Int)
    }

    private val VOLUME_MAX = 100
    private val DEFAULT_VOLUME = 50

    private val tvName: TextView by bindView(R.id.tv_name)

    private val tvVolume: TextView by bindView(R.id.tv_volume)

    private val seekBar: SeekBar by bindView(R.id.seek_bar)

    /**
     * Optional; when null, user changes only update the text.
     */
    var volumeChangeListener: OnVolumeChangeListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_volume_control, this, true)
        seekBar.max = VOLUME_MAX
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for programmatic changes too, so the text follows setVolume as well as
                // drags.
                tvVolume.text = progress.toString()
                if (fromUser) {
                    volumeChangeListener?.onVolumeChanged(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // Called after the listener is attached, so a change to 50 also refreshes the volume text;
        // fromUser is false here, so no callback fires.
        setVolume(DEFAULT_VOLUME)
    }

    fun setName(name: String?) {
        tvName.text = name
    }

    fun setVolume(volume: Int) {
        // SeekBar keeps progress within 0..max, e.g. 150 becomes 100; the resulting change arrives
        // with fromUser false.
        seekBar.progress = volume
    }

    fun getVolume(): Int {
        return seekBar.progress
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        tvName.isEnabled = enabled
        tvVolume.isEnabled = enabled
        seekBar.isEnabled = enabled
        // Disabled state is shown by opacity 0.5 in addition to the children's own disabled
        // styling.
        alpha = if (enabled) 1.0f else 0.5f
    }

    /**
     * Exposes the private default and maximum to callers.
     */
    fun getDEFAULT_VOLUME(): Int {
        return DEFAULT_VOLUME
    }

    fun getVOLUME_MAX(): Int {
        return VOLUME_MAX
    }
}
