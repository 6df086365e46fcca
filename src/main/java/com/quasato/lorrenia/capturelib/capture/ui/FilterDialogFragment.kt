/*
 * Shows a bottom sheet list of filters (type 0) or face themes (type 1), taking the start index
 * and type from its arguments. The presenter loads the items for that type and index and returns
 * them through showFilters. Each item pick updates the presenter's selection, scrolls to it and
 * tells selectionListener with the type. dismissListener is told when the sheet shows and when it
 * closes, so the caller can hide and restore its own controls.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.BaseFilterPresenter
import com.quasato.lorrenia.capturelib.capture.FilterView
import com.quasato.lorrenia.capturelib.capture.ui.adapter.FilterComponentAdapter as CaptureFilterAdapter
import com.quasato.lorrenia.capturelib.capture.ui.ditto.FilterPresenter
import com.quasato.lorrenia.capturelib.capture.ui.filteradapter.FilterAdapter
import com.quasato.lorrenia.capturelib.capture.ui.view.CenterLayoutManager
import com.lorrenia.framework.fragment.mvp.MvpFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils

/* 滤镜/主题 选择界面 */
class FilterDialogFragment : MvpFragment<BaseFilterPresenter, FilterView>(), View.OnClickListener, FilterView, FilterAdapter.OnItemClickListener {

    companion object FilterDialogFactory {
        /**
         * Defaults give the filter list with the first item selected.
         */
        fun newInstance(selectedIndex: Int = 0, filterType: Int = 0): FilterDialogFragment {
            val fragment = FilterDialogFragment()
            val args = Bundle()
            args.putInt("select_filter_id", selectedIndex)
            args.putInt("filter_type", filterType)
            fragment.arguments = args
            return fragment
        }
    }

    private var closeView: TextView? = null
    private var filterList: RecyclerView? = null
    private var titleView: TextView? = null
    /**
     * Last list from showFilters; picks made before it arrives are not passed to the presenter but
     * still reach selectionListener.
     */
    private var filterData: List<Any>? = null
    private var filterType = 0
    private var selectedIndex = 0

    var selectionListener: OnFilterSelectedListener? = null
    var dismissListener: VisibilityListener? = null

    val adapter: CaptureFilterAdapter by lazy { CaptureFilterAdapter() }

    override fun createPresenter(): BaseFilterPresenter {
        return FilterPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.capturelib_dialog_transparent)
        // The ?: defaults apply only without arguments; newInstance always sets both keys.
        selectedIndex = arguments?.getInt("select_filter_id") ?: 0
        filterType = arguments?.getInt("filter_type") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.capturelib_dialog_filter, container, false)
        closeView = view?.findViewById(R.id.tv_close_capturelib_dialog_filter)
        filterList = view?.findViewById(R.id.rv_content_capturelib_dialog_filter)
        titleView = view?.findViewById(R.id.tv_title_capturelib_dialog_filter)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeView?.setOnClickListener(this)
        filterList?.layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter.setFilterListener(this)
        filterList?.adapter = adapter

        // Type 1 shows the face theme title; every other type shows the filter title.
        titleView?.text = when (filterType) {
            1 -> ResourceUtils.getString(R.string.capturelib_video_facetheme_title)
            else -> ResourceUtils.getString(R.string.capturelib_video_filters_title)
        }
        updateFilterSelection()
    }

    private fun updateFilterSelection() {
        // Types other than 0 and 1 load nothing but still scroll to selectedIndex.
        when (filterType) {
            0 -> {
                val presenter = getPresenter()
                presenter.loadFilters(selectedIndex)
            }
            1 -> {
                val presenter = getPresenter()
                presenter.loadThemes(selectedIndex)
            }
        }
        filterList?.smoothScrollToPosition(selectedIndex)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogTheme = theme
        // Needs an attached context. The sheet closes on an outside touch, and the show listener
        // tells dismissListener.
        val dialog = BottomSheetDialog(context!!, dialogTheme)
        dialog.setCanceledOnTouchOutside(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = dialog.window
            window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        dialog.setOnShowListener { _ -> dismissListener?.onShown() }
        return dialog
    }

    override fun showFilters(resList: List<Any>) {
        // Kept so later picks can pass the full list to updateSelection.
        filterData = resList
        adapter.updateModels(resList)
    }

    override fun showError(error: Throwable) {
        // Any load error shows a generic toast and closes the dialog.
        ToastUtils.showShort(R.string.tip_unknown_error)
        dismiss()
    }

    override fun onItemSelected(index: Int, name: String?) {
        // Picks arriving after the fragment is detached are dropped.
        if (!isAdded) {
            return
        }

        filterData?.let {
            val presenter = getPresenter()
            presenter.updateSelection(it, index)
            filterList?.smoothScrollToPosition(index)
        }
        selectionListener?.onFilterSelected(index, name, filterType)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Runs for every dismissal path: close button, outside touch or error.
        dismissListener?.onDismissed()
        super.onDismiss(dialog)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_close_capturelib_dialog_filter) {
            dismiss()
        }
    }

    interface OnFilterSelectedListener {
        fun onFilterSelected(filterId: Int, name: String?, filterType: Int)
    }

    interface VisibilityListener {
        fun onShown()
        fun onDismissed()
    }
}
