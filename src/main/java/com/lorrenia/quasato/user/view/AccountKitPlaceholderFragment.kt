/*
 * Shows a placeholder whose height, text, underline and tap behaviour all come from the bundle
 * that newInstance builds. onCreateView reads that bundle, sizes the root view in dp, styles and
 * fills the text view, and then, for two specific type values, attaches a click that closes the
 * hosting activity with a result code.
 */
package com.lorrenia.quasato.user.view

import android.app.Fragment
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.quasato.user.R

/**
 * 这个页面只是用来占位
 */
class AccountKitPlaceholderFragment : Fragment() {
    /**
     * Kept as a field so that the when block below, which sits outside the arguments block, can
     * see it. It stays -1 when there are no arguments, and -1 matches no branch, so the view then
     * gets no click listener.
     */
    private var type : Int?= -1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.user_fragment_accountkit_placeholder, container, false)
        val arguments = arguments
        if (arguments != null) {
            val type = arguments.getInt(ARG_TYPE, -1)
            this.type = type
            val height = arguments.getInt(ARG_HEIGHT, -1)
            val textResId = arguments.getInt(ARG_TEXT_RES_ID, -1)
            val needUnderline = arguments.getBoolean(ARG_NEED_UNDERLINE, false)
            // Needs a non-null container: inflate only gives the root layout params from it, and
            // this line edits those params.
            val layoutParams = view.layoutParams
            // The height argument is in dp and is scaled by screen density, so 48 at a density of
            // 2.0 gives 96 px.
            val heightInPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    height.toFloat(), resources.displayMetrics).toInt()
            layoutParams.height = heightInPixel
            val textView = view.findViewById<View>(R.id.text_view) as TextView
            if (needUnderline) {
                // ORs the underline bit into the existing paint flags, so any flags already set
                // stay set.
                textView.paint.flags = textView.paint.flags or Paint.UNDERLINE_TEXT_FLAG
            }
            // textResId is a string resource id, not the text itself.
            textView.setText(textResId)
        }
        // Tapping the placeholder finishes the activity with a result code for its type
        when(type){
            100501 ->{
                view.setOnClickListener {
                    activity.setResult(205004)
                    activity.finish()
                }
            }
            100502 ->{
                view.setOnClickListener {
                    activity.setResult(205003)
                    activity.finish()
                }
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        private const val ARG_TYPE = "type"
        private const val ARG_HEIGHT = "height"
        private const val ARG_TEXT_RES_ID = "text_resource_id"
        private const val ARG_NEED_UNDERLINE = "need_underline"

        /**
         * Builds the only bundle that onCreateView reads, so these keys must match the ARG_
         * constants used there; note that type is the last parameter but the first value stored.
         */
        fun newInstance(height: Int, textResourceId: Int,
                        needUnderline: Boolean ,type: Int ): AccountKitPlaceholderFragment {
            val fragment = AccountKitPlaceholderFragment()
            val args = Bundle()
            args.putInt(ARG_TYPE, type)
            args.putInt(ARG_HEIGHT, height)
            args.putInt(ARG_TEXT_RES_ID, textResourceId)
            args.putBoolean(ARG_NEED_UNDERLINE, needUnderline)
            fragment.arguments = args
            return fragment
        }
    }
}
