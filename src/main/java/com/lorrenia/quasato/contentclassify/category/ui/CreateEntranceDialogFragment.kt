/*
 * Bottom-sheet dialog fragment that shows create entrances in a four-column grid, with an optional
 * title and a close button. newInstance puts the title and entries into the arguments and
 * registers the listener through addDisposable. onCreate reads the arguments back, onCreateView
 * looks up the views, and onViewCreated fills them through setupViews. Item taps and dismissals
 * are reported to CreateEntranceDialogListener, and the presenter comes from clearDisposables.
 */
package com.lorrenia.quasato.contentclassify.category.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.MvpFragment
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.category.CreateEntrancePresenter
import com.lorrenia.quasato.contentclassify.category.CreateEntranceView
import com.lorrenia.quasato.contentclassify.category.presenter.CreateEntrancePresenterImpl
import com.lorrenia.quasato.contentclassify.category.ui.adapter.CreateEntranceAdapter
import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceComponent

class CreateEntranceDialogFragment : MvpFragment<CreateEntrancePresenter, CreateEntranceView>(),
    CreateEntranceView, CreateEntranceComponent.OnItemClickListener {

    /**
     * Found in onCreateView and used by setupViews, which runs afterward from onViewCreated.
     */
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var closeButton: ImageView? = null

    private var adapter: CreateEntranceAdapter? = null

    /**
     * Read from the arguments in onCreate; they stay null if a key is absent.
     */
    private var title: String? = null
    private var entranceData: List<CreateEntranceComponent.Model>? = null
    /**
     * Kept only on this instance, not in the arguments bundle; while null, taps and dismissals go
     * unreported.
     */
    private var listener: CreateEntranceDialogListener? = null

    /**
     * onEntranceSelected receives the tapped item's id, which may be null; onDismissed fires after
     * any dismissal.
     */
    interface CreateEntranceDialogListener {
        fun onEntranceSelected(entranceId: Long?)
        fun onDismissed()
    }

    /**
     * The presenter is the CreateEntrancePresenterImpl returned by clearDisposables.
     */
    override fun createPresenter() = clearDisposables()

    /**
     * Stores the callback receiver; newInstance calls this right after setting the arguments.
     */
    fun addDisposable(listener: CreateEntranceDialogListener) {
        this.listener = listener
    }

    fun clearDisposables(): CreateEntrancePresenter {
        return CreateEntrancePresenterImpl()
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // With no arguments, both fields stay null, so the title is hidden and the grid is empty.
        arguments?.let {
            it.getString(KEY_ENTRANCE_TITLE)?.let {
                title = it
            }
            it.getParcelableArrayList<CreateEntranceComponent.Model>(KEY_ENTRANCE_DATA)?.let {
                entranceData = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container, then caches the three child views before
        // returning the root.
        return inflater.inflate(R.layout.dialog_create_entrance, container, false).also {
            titleView = it.findViewById(R.id.tv_title_dialog_create_entrance)
            recyclerView = it.findViewById(R.id.rv_content_dialog_create_entrance)
            closeButton = it.findViewById(R.id.iv_close)
        }
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        setupViews()
    }

    fun setupViews() {
        // A null or empty title hides the view with GONE, so it takes no space.
        if (title.isNullOrEmpty()) {
            titleView?.let {
                it.visibility = View.GONE
            }
        } else {
            titleView?.let {
                it.visibility = View.VISIBLE
                it.text = title
            }
        }

        // dismissAllowingStateLoss does not throw if the tap comes after the state is saved.
        closeButton?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Used as the grid's column count and as the height multiplier in the custom measure.
        val spanCount = 4
        context?.let {
            recyclerView?.layoutManager = object : LinearLayoutManager(it) {
                // Measures the list as tall as spanCount times the first child
                override fun onMeasure(
                    recycler: RecyclerView.Recycler,
                    state: RecyclerView.State,
                    widthSpec: Int,
                    heightSpec: Int
                ) {
                    // Width is the size from widthSpec, whatever its mode; for example, a 120 px
                    // first child gives a height of 480 px. With no children, the default
                    // measurement is used.
                    if (childCount > 0) {
                        val firstChildView = recycler.getViewForPosition(0)
                        measureChild(firstChildView, widthSpec, heightSpec)
                        val height = firstChildView.measuredHeight * spanCount
                        val width = View.MeasureSpec.getSize(widthSpec)
                        setMeasuredDimension(width, height)
                    } else {
                        super.onMeasure(recycler, state, widthSpec, heightSpec)
                    }
                }
            }
        }

        adapter = CreateEntranceAdapter()
        adapter?.let {
            // Registers this fragment so item taps reach onItemClick.
            it.setListener(this)
            recyclerView?.adapter = it
            val layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
            recyclerView?.layoutManager = layoutManager
            // With no entrance data, the adapter keeps no models.
            entranceData?.let { entrance ->
                it.updateModels(entrance)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached.
        return BottomSheetDialog(context!!, R.style.AppBottomSheetDialogTheme)
    }

    override fun onItemClick(id: Long?) {
        // Passes the id on unchanged; nothing happens without a listener.
        listener?.onEntranceSelected(id)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Runs after every dismissal, including the one from the close button.
        listener?.onDismissed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * These keys are shared by newInstance, which writes them, and onCreate, which reads them.
         */
        private const val KEY_ENTRANCE_DATA = "key_entrance_data"
        private const val KEY_ENTRANCE_TITLE = "key_entrance_title"

        fun newInstance(
            title: String?,
            data: List<CreateEntranceComponent.Model>,
            listener: CreateEntranceDialogListener
        ) = CreateEntranceDialogFragment().also {
            it.arguments = Bundle().also { bundle ->
                bundle.putParcelableArrayList(KEY_ENTRANCE_DATA, ArrayList(data))
                bundle.putString(KEY_ENTRANCE_TITLE, title)
            }
            it.addDisposable(listener)
        }
    }
}
