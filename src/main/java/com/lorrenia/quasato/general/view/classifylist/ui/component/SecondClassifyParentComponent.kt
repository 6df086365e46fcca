/*
 * Renders one expanded row holding the second-level entries under a parent classify. The row has a
 * TriangleIndicatorView set to currentIndexOfSpan and a nested RecyclerView laid out with a
 * wrapping flexbox. Each bind builds a fresh SecondClassifyAdapter and routes its item clicks to
 * listener as onChildSelected, tagged with the parent id. It then feeds the adapter the child
 * models. Colors that do not depend on the model are applied once at inflation, and the rest on
 * bind.
 */
package com.lorrenia.quasato.general.view.classifylist.ui.component

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.classifylist.ui.ClassifyViewStyle
import com.lorrenia.quasato.general.view.classifylist.ui.TriangleIndicatorView
import com.lorrenia.quasato.general.view.classifylist.ui.adapter.SecondClassifyAdapter

class SecondClassifyParentComponent(
    private val classifyStyle: ClassifyViewStyle
) : Component<RecyclerView.ViewHolder, Any>() {

    override fun createViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(viewGroup)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, model: Any) {
        bind(viewHolder as ParentViewHolder, model as Model)
    }

    fun bind(viewHolder: ParentViewHolder, model: Model) {
        viewHolder.tivIndicator.setIndex(model.currentIndexOfSpan)
        // A new adapter and layout manager are created on every bind, so a recycled row drops the
        // previous parent's adapter and click routing instead of reusing them.
        val adapter = SecondClassifyAdapter(classifyStyle)
        adapter.listener = object: SecondClassifyItemComponent.ItemListener {
            override fun onSelected(id: Long?) {
                // The closure captures this bind's model, so each click reports that model's
                // parentId. The parent listener itself is read at click time.
                listener?.onChildSelected(model.parentId, id)
            }
        }
        with(viewHolder.rvContent) {
            this.adapter = adapter
            // Row direction with wrapping and start justification lays the children out along a
            // line and starts a new line when one is full. Items on each line are centered on the
            // cross axis.
            layoutManager = FlexboxLayoutManager(viewHolder.itemView.context).apply {
                alignItems = AlignItems.CENTER
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
        }
        adapter.updateModels(model.secondClassifyList)

    }

    fun inflateViewHolder(viewGroup: ViewGroup): ParentViewHolder {
        val view = LayoutInflater
            .from(viewGroup.context)
            .inflate(R.layout.view_second_classify_parent, viewGroup, false)
        return ParentViewHolder(view).apply {
            tivIndicator.indicatorColor = classifyStyle.secondBackground
            rvContent.setBackgroundColor(classifyStyle.secondBackground)
        }
    }

    class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tivIndicator: TriangleIndicatorView by bindView(R.id.tiv_indicator_view_second_classify_parent)
        val rvContent: RecyclerView by bindView(R.id.rv_content_view_second_classify_parent)
    }

    data class Model(
        @JvmField var index: Int,
        @JvmField var parentId: Long?,
        @JvmField var secondClassifyList: List<SecondClassifyItemComponent.Model>?,
        @JvmField var currentIndexOfSpan: Int
    )

    interface ParentListener {
        fun onChildSelected(parentId: Long?, childId: Long?)
    }

    var listener: ParentListener? = null
}
