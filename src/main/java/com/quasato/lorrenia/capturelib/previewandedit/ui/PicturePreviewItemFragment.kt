/*
 * Shows one captured picture in a zoomable image view, fitted to the screen. newInstance stores
 * the picture item in the fragment arguments, and onViewCreated reads it back under the same key.
 * It then hands the item's origin path to ImageLoader, which draws into the view. The presenter
 * comes from DefaultPreviewPresenter.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quasato.lorrenia.capturefacade.bean.CapturePictureItemInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.previewandedit.PicturePreviewItemView
import com.quasato.lorrenia.capturelib.previewandedit.PicturePreviewPresenter
import com.quasato.lorrenia.capturelib.previewandedit.b.DefaultPreviewPresenter
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.photoalbum.internal.view.ImageViewTouchBase

/**
 * desc:单个图片预览
 */
class PicturePreviewItemFragment : MvpSupportFragment<PicturePreviewPresenter, PicturePreviewItemView>(), PicturePreviewItemView {

    private val ivPicture by findView<ImageViewTouch>(R.id.ivt_content_capturelib_fragment_picture_preview_item)

    /**
     * Stays null until onViewCreated, and stays null for good if the fragment was created without
     * newInstance.
     */
    private var pictureItemInfo: CapturePictureItemInfo? = null

    override fun createPresenter(): PicturePreviewPresenter {
        return DefaultPreviewPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_picture_preview_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This key must match the one written in newInstance, or the item comes back null.
        pictureItemInfo = arguments?.getParcelable("extra_picture_item_info")
        ivPicture.displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
        // The load is skipped when the fragment has no context.
        context?.let {
            ImageLoader.with(it).loadString(pictureItemInfo?.originPath).into(ivPicture)
        }
    }

    companion object {

        /**
         * Use this factory so the picture item reaches onViewCreated through the arguments bundle.
         */
        fun newInstance(pictureItemInfo: CapturePictureItemInfo): PicturePreviewItemFragment {
            val fragment = PicturePreviewItemFragment()
            val args = Bundle()
            args.putParcelable("extra_picture_item_info", pictureItemInfo)
            fragment.arguments = args
            return fragment
        }
    }
}
