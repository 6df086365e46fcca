/*
 * Shows a title and a RecyclerView list in a dialog fragment whose rows come from a
 * caller-supplied ComponentAdapter. The setters only store values, so they must be called before
 * the view is created. onCreateView then binds the title, a vertical LinearLayoutManager, the
 * adapter and its models.
 */
package com.lorrenia.common.view.dialog

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.quavarex.lego.ComponentAdapter
import com.lorrenia.common.R

class ListDialogFragment<M : ComponentAdapter> : BaseDialogFragment() {

    private var title: String? = null

    private var items: ArrayList<Any>? = null

    private var adapter: M? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setItems(items: ArrayList<Any>?) {
        this.items = items
    }

    fun setAdapter(adapter: M?) {
        this.adapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Android requires window features to be requested before content is added, and this view
        // is handed to the dialog only after onCreateView returns.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // Without a host activity the fragment dismisses itself and returns the base class view.
        val activity = activity ?: run {
            dismiss()
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        val view = activity.layoutInflater.inflate(R.layout.common_dialog_list, null)
        val tvTitle = view.findViewById<View>(R.id.tv_title) as TextView
        val rvList = view.findViewById<View>(R.id.rv_list) as RecyclerView

        // A null title leaves the header empty, since TextView shows null text as an empty string.
        tvTitle.text = title
        rvList.layoutManager = LinearLayoutManager(activity)
        // Items are pushed only when an adapter is set; without one the list stays empty and the
        // stored items are ignored.
        adapter?.let { listAdapter ->
            rvList.adapter = listAdapter
            items?.let { data ->
                listAdapter.updateModels(data)
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
