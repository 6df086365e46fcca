/*
 * Shows a dialog built from an AppCompatDialog with an image loaded from a URL and three buttons.
 * newInstance puts the URL into the argument bundle, and onViewCreated reads it lazily when it
 * loads the image. A caller registers a DialogInterface listener with setButtonListener. Each
 * button click passes a code to that listener and then closes the dialog.
 */
package com.lorrenia.quasato.trend.adult

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R

class AdultDialogFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read on first use, after newInstance has set the arguments. It is null when no URL or no
     * arguments were supplied.
     */
    private val nvImage by lazy { arguments?.getString(PARAMS_NVIMAGE_URL) }

    /**
     * When this is null, a click only dismisses the dialog.
     */
    private var buttonListener: DialogInterface.OnClickListener? = null

    fun setButtonListener(listener: DialogInterface.OnClickListener?) {
        this.buttonListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks the dialog as not cancelable, so the button handlers in onClick are what close it.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(context, R.style.NoBackgroundDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_trend_adult, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val img_inquiry = view.findViewById<ImageView>(R.id.img_inquiry)
        // The same drawable is used while loading and on failure, so a null or broken URL still
        // shows an image.
        ImageLoader.with(this).load(nvImage).placeholder(R.drawable.guide_header_adult).error(R.drawable.guide_header_adult).into(img_inquiry)
        view.findViewById<Button>(R.id.btn_negative).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_positive).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.imb_cancel).setOnClickListener(this)
    }

    /**
     * Only the three buttons wired in onViewCreated route clicks here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_negative -> {
                if (buttonListener != null)
                    buttonListener!!.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
            R.id.btn_positive -> {
                if (buttonListener != null)
                    buttonListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
            R.id.imb_cancel -> {
                // the close button reports 1, which is none of the DialogInterface button constants
                if (buttonListener != null)
                    buttonListener!!.onClick(dialog, 1)
            }
        }
        // Runs after the listener is called, so the listener still sees the dialog. It runs
        // whether or not a listener is set.
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private val PARAMS_NVIMAGE_URL = "nv_image"

        /**
         * Factory that stores a possibly null image URL in the argument bundle.
         */
        fun newInstance(nvImageUrl: String?): AdultDialogFragment {
            val args = Bundle()
            args.putString(PARAMS_NVIMAGE_URL, nvImageUrl)
            val fragment = AdultDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
