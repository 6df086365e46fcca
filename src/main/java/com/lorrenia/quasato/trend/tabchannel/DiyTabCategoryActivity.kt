/*
 * Runs a screen for picking and editing trend tabs. TrendTabPresenter owns the data and
 * TrendTabAdapter shows it, with results coming back through showItems. Row taps arrive in
 * onAction, which picks a tab and closes, forwards add or remove to the presenter, or starts a
 * drag. Edit mode lives in the shared TrendTabViewHolder.editMode flag, and dragging is gated by
 * the dragging field. Leaving by back or by the close icon calls commitChanges.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import java.util.Collections

class DiyTabCategoryActivity : TrackedActivity(), TrendTabViewHolder.TabItemListener, TrendTabContract.View2 {


    private var touchHelper: ItemTouchHelper? = null
    // 是否处于拖动状态
    private var dragging = false

    /**
     * 处于忙状态时不响应条目的任何操作
     * */
    private var busy = false

    private val mTvEdit : TextView by findView(R.id.tv_category_edit)
    private val mRecycleView: RecyclerView by findView(R.id.rcy_category)

    private val mPresenter: TrendTabPresenter by lazy {
        TrendTabPresenter(this)
    }

    private val noContentView: NoContentView by findView(R.id.no_content_view)

    private val loadingView: STLoadingView by findView(R.id.loading_view)
    private val ivClose: ImageView by findView(R.id.icon_delete_category)
    private val mLytRecy: View by findView(R.id.rcy_lyt)
    private val mAdapter : TrendTabAdapter by lazy { TrendTabAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // editMode is shared across instances, so it is cleared on each open; otherwise a screen
        // closed while editing would reopen in edit mode.
        TrendTabViewHolder.editMode = false
        setContentView(R.layout.trend_tab_manager)
        initViews()
    }

     fun initViews() {
         setupRecyclerView()
         noContentView.hideLogo()
         noContentView.setListener(object : QuasaToButton.OnTapListener {
             override fun onTap(view: View) {
                 if (!NetworkUtil.isNetworkAvailable(this@DiyTabCategoryActivity)) {
                     ToastUtils.showShort(R.string.no_network_toast)
                 } else {
                     // Retry mirrors the initial load: the list is hidden but keeps its space, the
                     // empty view is removed, and the spinner shows until showItems runs.
                     mLytRecy.visibility = View.INVISIBLE
                     noContentView.visibility = View.GONE
                     loadingView.visibility = View.VISIBLE
                     mPresenter.loadTabs()
                 }
             }
         })
         mLytRecy.visibility = View.INVISIBLE
         loadingView.visibility = View.VISIBLE
         mPresenter.loadTabs()
         mTvEdit.setOnClickListener(
                 object : View.OnClickListener {
                     override fun onClick(v: View?) {
                         toggleEditMode()
                     }
                 }
         )

         ivClose.setOnClickListener {
             mPresenter.commitChanges()
         }
    }


    private fun setupRecyclerView() {

        mRecycleView.layoutManager = LinearLayoutManager(this)
        mRecycleView.itemAnimator = null
        mRecycleView.adapter = mAdapter

        val dragCallBack = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Returns 0 outside a drag started by the SORT action, so ItemTouchHelper ignores
                // gestures. Only UP and DOWN are allowed and no swipe directions, so onSwiped is
                // never reached.
                return  if (!dragging) 0 else ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.DOWN or ItemTouchHelper.UP, 0)

            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {

                if (dragging && viewHolder.itemViewType == target.itemViewType) {
                    // A fixed category is never displaced: dropping onto it is refused and the
                    // dragged row stays where it is.
                    if ((target as TrendTabViewHolder).category?.isFixed.isTrue()) {
                        return false
                    }
                    val fromPos = viewHolder.adapterPosition
                    val toPos = target.adapterPosition
                    moveItem(fromPos, toPos)
                    return true
                }
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // Ends drag mode when the gesture finishes, so the next drag again needs a SORT
                // action.
                dragging = false
            }

        }
        touchHelper = ItemTouchHelper(dragCallBack)
        touchHelper?.attachToRecyclerView(mRecycleView)
    }

    override fun showItems(tabList: List<Any>) {
        loadingView.visibility = View.GONE

        if (CollectionUtils.isEmpty(tabList)) {
            mLytRecy.visibility = View.INVISIBLE
            noContentView.visibility = View.VISIBLE
        } else {
            noContentView.visibility = View.GONE
            mLytRecy.visibility = View.VISIBLE
            mAdapter.updateModels(tabList)
        }
    }

    /**
     * Keeps presenter and adapter in step. For a drag from 2 onto 3, the presenter moves the tab,
     * models[2] and models[3] are swapped, and the adapter is told that row 2 moved to 3.
     */
    fun moveItem(fromPos: Int, toPos: Int) {
        mPresenter.moveTab(fromPos, toPos)
        Collections.swap(mAdapter.models, fromPos, toPos)
        mAdapter.notifyItemMoved(fromPos, toPos)
    }

    override fun onAction(editLable: String, tabHoler: TrendTabViewHolder) {

        if (busy) return

        if (editLable == "SELECT") {
            // A plain tap picks a tab only outside edit mode: it posts a ChannelChangeEvent with
            // the category and closes. In edit mode, or with no category bound, SELECT does
            // nothing.
            if (!canEdit()) {
                tabHoler.category?.run {
                    EventBus.getInstance().post(TabsResponse.ChannelChangeEvent(null, this))
                    finish()
                }

            }
        } else {


            // ADD and DEL hand the bound category to the presenter. A holder without a category is
            // skipped, and unknown labels are ignored.
            when (editLable) {
                "ADD" -> {
                    tabHoler.category?.run {
                        mPresenter.addTab(this)
                    }
                }
                "DEL" -> {
                    tabHoler.category?.run {
                        mPresenter.removeTab(this)
                    }
                }
                "SORT" -> {
                    // dragging must be set before startDrag, because getMovementFlags returns 0
                    // while it is false and the drag would not begin.
                    dragging = true
                    touchHelper?.startDrag(tabHoler)
                }
            }


        }



    }

    private fun toggleEditMode() {

        // Flips the shared flag and the button label, then rebinds every row so each holder
        // redraws for the new mode.
        if (!TrendTabViewHolder.editMode) {
            mTvEdit.text=  ResourceUtils.getString(R.string.DONE)
            TrendTabViewHolder.editMode = true
            mAdapter.notifyDataSetChanged()
        } else {
            mTvEdit.text=  ResourceUtils.getString(R.string.edit)
            TrendTabViewHolder.editMode = false
            mAdapter.notifyDataSetChanged()

        }

    }

    override fun refreshSystemUi() {
    }


    override fun canEdit(): Boolean {
        return TrendTabViewHolder.editMode
    }

    override fun closeEditor() {
        finish()
    }

    override fun onBackPressed() {
        // Changes are committed before the default back handling finishes the activity.
        mPresenter.commitChanges()
        super.onBackPressed()
    }

}
