/*
 * Shows a bottom-sheet dialog holding a five-column grid of stickers. The companion factory stores
 * an initial sticker list, and newPresenter hands that list to StickerPresenter when the framework
 * calls createPresenter. onViewCreated wires the adapter and asks the presenter to load stickers,
 * which come back through showStickers. A tap goes to the presenter's selectSticker, redraws the
 * grid and is then forwarded to the optional listener. onDetach clears that listener.
 */
package com.lorrenia.quasato.lofter.post.panel

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quasato.app.DimenUtils
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.MvpFragment
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.post.adapter.StickerComponent
import com.lorrenia.quasato.lofter.post.adapter2.StickerModels
import com.lorrenia.quasato.lofter.post.contract.StickerSelectContract
import com.lorrenia.quasato.lofter.post.capture.StickerPresenter

class StickerPickerDialog : MvpFragment<StickerSelectContract.StickerSelectPresenter, StickerSelectContract.StickerSelectView>(), StickerSelectContract.StickerSelectView {

    private lateinit var recyclerView: RecyclerView
    private lateinit var closeButton: ImageView

    /**
     * Created lazily on first access, so showStickers and onViewCreated both use the same
     * instance.
     */
    private val adapter by lazy { StickerComponent(2) }
    private var listener: OnStickerSelectedListener? = null

    /**
     * Holds the initial list from newInstance or setStickers. newPresenter reads it only when
     * called, so later changes never reach a presenter that already exists.
     */
    private var selectedStickers: List<StickerModels.BackgroundModel>? = null

    /**
     * Shows the fragment as a bottom sheet. context!! throws if this runs while the fragment is
     * detached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(context!!, theme)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_all_sticker, container, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.sticker_all_recycler_view)!!
        closeButton = view.findViewById(R.id.iv_close)!!
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The local copy lets the listener below refresh this same adapter without going back
        // through the lazy delegate.
        val adapter = adapter
        adapter.listener = object : StickerComponent.StickerListener {
            override fun onStickerSelected(model: StickerModels.BackgroundModel) {
                (presenter as StickerSelectContract.StickerSelectPresenter).selectSticker(model)
                // Redraws every cell after the presenter has been told about the choice, before
                // the outside listener hears of it.
                adapter.notifyDataSetChanged()
                listener?.onStickerSelected(model)
            }
        }

        recyclerView.adapter = adapter

        // Uses five columns, and each item gets 2dp on every side, so two neighbouring items sit
        // 4dp apart.
        val scanMgr = GridLayoutManager(context, 5, RecyclerView.VERTICAL, false)
        val px = DimenUtils.dp2px(context, 2f)
        val decoration = SpacingItemDecoration(px)
        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = scanMgr
        (presenter as StickerSelectContract.StickerSelectPresenter).loadStickers()
    }

    /**
     * Dismisses whenever the host pauses, so the sheet never outlives a trip to the background.
     * The state-loss variant avoids failing if state has already been saved.
     */
    override fun onPause() {
        super.onPause()
        dismissAllowingStateLoss()
    }

    override fun createPresenter(): StickerSelectContract.StickerSelectPresenter = newPresenter()

    fun newPresenter(): StickerSelectContract.StickerSelectPresenter =
        StickerPresenter(selectedStickers)

    override fun showStickers(list: List<StickerModels.BackgroundModel>?) {
        // A null list is ignored, which leaves the current grid as it is.
        if (list != null) {
            adapter.updateModels(list)
        }
    }

    override fun showSelectedSticker(model: StickerModels.BackgroundModel) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the listener so the dialog keeps no reference to its host after detaching.
        listener = null
    }

    /**
     * This must be called before createPresenter runs, or the presenter receives the older value.
     */
    fun setStickers(stickers: List<StickerModels.BackgroundModel>?) {
        selectedStickers = stickers
    }

    companion object {
        fun newInstance(list: List<StickerModels.BackgroundModel>?): StickerPickerDialog {
            val dialog = StickerPickerDialog()
            dialog.setStickers(list)
            return dialog
        }
    }

    /**
     * Applies the same padding in pixels to all four sides of every item.
     */
    class SpacingItemDecoration(private val itemPadding: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.set(itemPadding, itemPadding, itemPadding, itemPadding)
        }
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setListener(listener: OnStickerSelectedListener) {
        this.listener = listener
    }

    interface OnStickerSelectedListener {
        fun onStickerSelected(model: StickerModels.BackgroundModel)
    }
}
