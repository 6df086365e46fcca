/*
 * Shows a placeholder row in a RecyclerView Component that switches between a loading state and a
 * clickable idle state. createHolder inflates the layout, and EmptyViewHolder binds its three
 * views lazily. bindModel reads EmptyModel.loading to decide which of the loading view and the
 * media image is visible. The click listener given to the constructor is attached to the
 * foreground view only while the row is not loading.
 */
package com.lorrenia.quasato.detail.exhibit

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavarex.lego.Component
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.R

class EmptyAdapter(private val listener: View.OnClickListener) : Component<RecyclerView.ViewHolder, Any>() {
    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, model: Any) {
        bindModel(holder as EmptyViewHolder, model as EmptyModel)
    }

    fun createHolder(parent: ViewGroup): EmptyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_exhibit_empty, parent, false)
        return EmptyViewHolder(view)
    }

    fun bindModel(holder: EmptyViewHolder, model: EmptyModel) {
        // While loading, the foreground listener is cleared so that taps do nothing until loading
        // ends. INVISIBLE rather than GONE keeps each hidden view's space in the layout in both
        // states.
        if (model.loading) {
            holder.vewForeground.setOnClickListener(null)
            holder.csmLoading.visibility = View.VISIBLE
            holder.imgMedia.visibility = View.INVISIBLE
        } else {
            holder.vewForeground.setOnClickListener(listener)
            holder.csmLoading.visibility = View.INVISIBLE
            holder.imgMedia.visibility = View.VISIBLE
        }
    }

    /**
     * Only the loading flag varies between instances.
     */
    class EmptyModel(@JvmField val loading: Boolean) {
        @JvmField
        val index: Int = -1
    }

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgMedia: ImageView by bindView(R.id.img_media)
        val csmLoading: STLoadingView by bindView(R.id.csm_loading)
        val vewForeground: View by bindView(R.id.vew_foreground)
    }

}
