/*
 * Shows one guide image, chosen by the page index that newInstance stores in the arguments and
 * onCreate reads back before the view is built.
 */
package com.lorrenia.quasato.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.quasato.R
import java.util.ArrayList

class GuideFragment : TrackedFragment2() {

    private var mGuideIndex: Int = 0
    private var imageView: ImageView? = null

    private val mImageResIds: ArrayList<Int> by lazy {
        GuideConfig.getImages()
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // Missing arguments fall back to page 0.
        mGuideIndex = arguments?.getInt(GUIDE_INDEX) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the layout has no iv_guide view.
        imageView = view.findViewById(R.id.iv_guide)!!
        // The index must lie within the image list, or this lookup throws.
        imageView?.setImageResource(mImageResIds[mGuideIndex])
    }

    companion object {
        private const val GUIDE_INDEX = "guide_index"

        /**
         * Storing the index in the arguments lets it survive when the system recreates the
         * fragment.
         */
        fun newInstance(guideIndex: Int): GuideFragment {
            val f = GuideFragment()
            val args = Bundle()
            args.putInt(GUIDE_INDEX, guideIndex)
            f.arguments = args
            return f
        }
    }
}
