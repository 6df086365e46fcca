/*
 * A RecyclerView adapter for a mixed list of search rows kept in items, where each row's runtime
 * class picks its view type. SearchNoContent rows and SearchItemFeedback rows get fixed layouts,
 * and all other rows go to subclasses through createItemViewHolder and bindItemViewHolder.
 * Feedback rows are not bound here, so bindItemViewHolder also receives FeedbackViewHolder
 * instances. Callers fill items, then may use addNoMoreData and addDividerItem to append the
 * shared feedback entry or a divider row.
 */
package com.lorrenia.quasato.search.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.ButterKnife
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.bean.SearchItemFeedback
import com.lorrenia.quasato.search.bean.SearchNoContent

abstract class SearchResultAdapter2<SearchResult> constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes: 0 covers subclass rows and out-of-range positions, 1 is for SearchNoContent
     * and 2 is for SearchItemFeedback.
     */
    private var defaultType = 0
    private val noMoreDataType = 1
    private val feedbackType = 2
    val items = ArrayList<Any>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            noMoreDataType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.search_no_more_data, parent, false)
                NoMoreDataViewHolder(view)
            }
            feedbackType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_song_item_feedback, parent, false)
                FeedbackViewHolder(view)
            }
            else -> createItemViewHolder(parent)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is NoMoreDataViewHolder) {
            // The cast holds because getItemViewType gives noMoreDataType only for SearchNoContent
            // entries, and that type is what builds a NoMoreDataViewHolder.
            val item = items[position] as SearchNoContent
            viewHolder.divider.visibility = if (item.isShowDivider.isTrue()) View.VISIBLE else View.GONE
        } else {
            bindItemViewHolder(viewHolder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val lastIndex = itemCount - 1
        return when {
            // A position outside 0..itemCount-1 falls back to defaultType instead of throwing on
            // items[position].
            position < 0 || lastIndex < position -> defaultType
            items[position] is SearchItemFeedback -> feedbackType
            items[position] is SearchNoContent-> noMoreDataType
            else -> defaultType
        }
    }

    fun addNoMoreData() {
        // The same instance is added every time, so this check keeps it from being appended twice.
        if (!items.contains(noMoreData)) {
            items.add(noMoreData)
        }
    }

    abstract fun createItemViewHolder(parent: ViewGroup): ItemViewHolder

    abstract fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int)

    class NoMoreDataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvContent: TextView by bindView(R.id.tv_content)
        val divider: View by bindView(R.id.tv_divider)

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    class FeedbackViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            ButterKnife.bind(this, itemView)
        }
    }

    abstract class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Single shared feedback entry, added at most once
    private val noMoreData: SearchItemFeedback = SearchItemFeedback()

    /**
     * items.last() throws NoSuchElementException on an empty list, so addDividerItem needs at
     * least one item already present.
     */
    private fun isLastNoMoreData(): Boolean {
        return items.last() is SearchItemFeedback
    }

    fun addDividerItem() {
        // The divider flag records whether the list ended with a feedback entry before this row.
        // For example, items [song, feedback] give SearchNoContent(true), so the divider is shown;
        // items [song] give false, so it is hidden.
        items.add(SearchNoContent(isLastNoMoreData()))
    }

    interface Listener<T> {
        fun onClear()

        fun onAdd(item: T)
    }
}
