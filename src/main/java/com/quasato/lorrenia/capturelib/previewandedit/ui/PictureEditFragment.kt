/*
 * Shows a swipeable preview of the pictures in a CaptureInfo and lets the user go on to the next
 * step, with a CaptureInfoPresenter doing the loading. onViewCreated reads the newInstance
 * arguments, gives the capture info to the presenter and then builds the pager, indicator and
 * click handlers. pictureInfo.type acts as the zero-based selected page: it picks the starting
 * page and is rewritten on each swipe. Tapping next asks the presenter to reload or load depending
 * on the start-for-result flag. The presenter answers through showLoading, showCaptureInfo or
 * showEditCaptureInfo, which pass results on to the EditCallback.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.previewandedit.PictureEditPresenter
import com.quasato.lorrenia.capturelib.previewandedit.PictureEditView
import com.quasato.lorrenia.capturelib.previewandedit.a.EditCallback
import com.quasato.lorrenia.capturelib.previewandedit.b.CaptureInfoPresenter
import com.lorrenia.common.view.dialog.LoadingDialog2
import com.lorrenia.common.view.kit.ExFragmentPagerAdapter
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.photoalbum.internal.ui.widget.PreviewViewPager

private const val KEY_ARG_CAPTURE_INFO = "extra_capture_info"

private const val KEY_ARG_IS_START_FOR_RESULT = "key_is_start_for_result"

class PictureEditFragment : MvpSupportFragment<PictureEditPresenter, PictureEditView>(), View.OnClickListener,
    PictureEditView {

    private val ivBack: ImageView by bindView(R.id.iv_back_capturelib_fragment_picture_edit)

    private val tvNext: TextView by bindView(R.id.tv_next_capturelib_fragment_picture_edit)

    private val tvIndicator: TextView by bindView(R.id.tv_indicator_capturelib_fragment_picture_edit)

    private val vpPreview: PreviewViewPager by bindView(R.id.vp_preview_container_capturelib_fragment_picture_edit)

    /**
     * 回调监听
     */
    var callback: EditCallback? = null

    /**
     * 是否是用于函数[Activity.startActivityForResult]调用时使用的
     * true在点击下一步时调用[PictureEditPresenter.reloadCaptureInfo]
     * 否则调用[PictureEditPresenter.loadCaptureInfo]
     */
    private var isStartForResult = false

    /**
     * Created once per fragment instance and kept across view recreation, so its pages survive
     * when the view is rebuilt.
     */
    private val adapter by lazy {
        ExFragmentPagerAdapter(childFragmentManager)
    }

    /**
     * Built on first showLoading and cleared in onDestroyView.
     */
    private var loadingDialog: LoadingDialog2? = null

    companion object Factory {

        fun newInstance(captureInfo: CaptureInfo, isStartForResult: Boolean) =
            PictureEditFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_ARG_CAPTURE_INFO, captureInfo)
                    putBoolean(KEY_ARG_IS_START_FOR_RESULT, isStartForResult)
                }
            }
    }

    override fun createPresenter(): PictureEditPresenter {
        return CaptureInfoPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.capturelib_fragment_picture_edit,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle or key counts as false.
        isStartForResult = arguments?.getBoolean(KEY_ARG_IS_START_FOR_RESULT, false).isTrue()
        // Runs on every view creation, so a rebuilt view resets the presenter's capture info from
        // the arguments.
        presenter.setCaptureInfo(arguments?.getParcelable(KEY_ARG_CAPTURE_INFO))
        initViews()
    }

    private fun initViews() {
        ivBack.setOnClickListener(this)
        tvNext.setOnClickListener(this)
        // The indicator appears only for more than one picture; with 3 items and type 1 it is
        // formatted with 2 and 3.
        if ((presenter.getCaptureInfo()?.pictureInfo?.items?.size ?: 0) > 1) {
            tvIndicator.visibility = View.VISIBLE
            tvIndicator.text =
                ResourceUtils.getStringFormatted(
                    R.string.photopreview_indicator,
                    (presenter.getCaptureInfo()?.pictureInfo?.type ?: 0) + 1,
                    presenter.getCaptureInfo()?.pictureInfo?.items?.size
                )
        } else {
            tvIndicator.visibility = View.GONE
        }

        // init adapter
        if (adapter.count == 0) {
            presenter.getCaptureInfo()?.pictureInfo?.items?.forEach {
                adapter.addFragment(PicturePreviewItemFragment.newInstance(it), it.hashCode().toString())
            }
        }

        vpPreview.adapter = adapter
        // Opens on the page saved in type without a scroll animation; a null capture info or
        // picture info starts at page 0.
        vpPreview.setCurrentItem(presenter.getCaptureInfo()?.pictureInfo?.type ?: 0, false)
        vpPreview.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Keeping type in step with the visible page means a later load, or a rebuilt
                // view, starts from the current selection.
                presenter.getCaptureInfo()?.pictureInfo?.type = position
                tvIndicator.text =
                    ResourceUtils.getStringFormatted(
                        R.string.photopreview_indicator,
                        position + 1,
                        presenter.getCaptureInfo()?.pictureInfo?.items?.size
                    )
            }
        })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back_capturelib_fragment_picture_edit -> {
                onBackAction()
            }
            R.id.tv_next_capturelib_fragment_picture_edit -> {
                if (isStartForResult) {
                    presenter.reloadCaptureInfo()
                } else {
                    presenter.loadCaptureInfo()
                }
            }
        }
    }

    override fun showCaptureInfo(captureInfo: CaptureInfo?) {
        // Results that arrive after the fragment has left its activity are dropped.
        if (activity != null) {
            callback?.onCaptureInfoUpdated(captureInfo)
        }
    }

    override fun showLoading(isShow: Boolean) {
        if(isShow) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun showEditCaptureInfo(draftInfo: CaptureInfo?) {
        val intent = Intent().apply {
            // The edited capture info reaches the callback inside an intent under
            // key_result_picture_item, where the receiver reads it back.
            putExtra("key_result_picture_item", draftInfo)
        }
        callback?.onResult(intent)
    }

    override fun getPageName(): String {
        return "capture_edit_picture"
    }

    /**
     * Does nothing without a context; the dialog cannot be cancelled by the user, and the same
     * instance is reused on later calls.
     */
    private fun showLoading() {
        context?.apply {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog2(this).apply {
                    setCancelable(false)
                }
            }
            loadingDialog?.show()
        }
    }

    private fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Only notifies the callback; the host decides what going back does.
     */
    fun onBackAction() {
        callback?.onEditFinished()
    }

    override fun onDestroyView() {
        // Dismissing and dropping the dialog before the view goes means the next showLoading
        // builds a fresh dialog from the current context.
        hideLoading()
        loadingDialog = null
        super.onDestroyView()
    }
}
