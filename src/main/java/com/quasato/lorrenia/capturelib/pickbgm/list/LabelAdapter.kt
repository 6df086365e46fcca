/*
 * Shows a RecyclerView list of LabelBean items, each with an optional icon and a title, and
 * reports taps through LabelClickListener. Data enters through setLabels into a private list that
 * getLabels exposes directly, and binding reads that same list by position.
 */
package com.quasato.lorrenia.capturelib.pickbgm.list

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.general.bean.LabelBean

class LabelAdapter(private val context: Context, private val itemClick: LabelClickListener?) :
    RecyclerView.Adapter<LabelAdapter.LabelViewHolder>() {

    /**
     * Returns the backing list itself, so changes made through it alter what the adapter shows.
     */
    fun getLabels(): MutableList<LabelBean> {
        return labels
    }

    /**
     * Replaces the contents in place without notifying the adapter, so the caller has to trigger a
     * refresh afterwards.
     */
    fun setLabels(data: List<LabelBean>) {
        this.labels.clear()
        this.labels.addAll(data)
    }

    private val labels: MutableList<LabelBean> = ArrayList()

    interface LabelClickListener {
        fun onLabelClick(label: LabelBean)
    }

    override fun getItemCount(): Int {
        return labels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        return LayoutInflater.from(context).inflate(R.layout.capturelib_label_sub_item, parent, false)
            .let { view ->
                LabelViewHolder(view).apply {
                    itemView.setOnClickListener {
                        // adapterPosition is -1 when the holder has no current position, so the
                        // range check keeps a stale tap from indexing the list.
                        val position = adapterPosition
                        if (position >= 0 && itemCount > position) {
                            itemClick?.onLabelClick(getLabels()[adapterPosition])
                        }
                    }
                }
            }
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        val entity = labels[position]
        holder.setLabel(entity)

        // The icon view is hidden for a null or empty icon and is loaded only while the context is
        // still valid, so a finished activity gets no image request.
        holder.icon.visibility = if (entity.icon.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (!entity.icon.isNullOrEmpty() && ActivityUtils.isValidContext(context)) {
            ImageLoader.with(context).load(entity.icon).into(holder.icon)
        }
        holder.title.text = entity.text
    }

    class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var label: LabelBean? = null
        val icon: ImageView by bindView(R.id.label_icon)
        val title: TextView by bindView(R.id.label_name)


        fun setLabel(labelBean: LabelBean?) {
            this.label = labelBean
        }
    }
}
