/*
 * Shows a vertical list of recommended topics: recent-search entries and hot topics that the
 * presenter delivers through the two view callbacks, optionally topped by a remove-topic entry.
 * Both callbacks merge their batch into one shared items list and push the whole list to the
 * controller, so the final order depends on which batch arrives first. Topic clicks and remove
 * clicks are forwarded to the host's TopicSelectCallback, which is captured in onAttach; without
 * such a host they are dropped.
 */
package com.lorrenia.quasato.contentclassify.topic.search.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.topic.search.BaseTopicSearchPresenter
import com.lorrenia.quasato.contentclassify.topic.search.TopicSelectCallback
import com.lorrenia.quasato.contentclassify.topic.search.TopicSearchView
import com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicSearchController
import com.lorrenia.quasato.contentclassify.topic.search.component.RemoveTopicComponent
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicComponent
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicCategoryComponent
import com.lorrenia.quasato.contentclassify.topic.search.presenter.RecommendTopicPresenter

class RecommendTopicFragment : MvpSupportFragment<BaseTopicSearchPresenter, TopicSearchView>(), TopicSearchView {
    private val rvContent: RecyclerView by findView(R.id.defaultContainerContent)
    /**
     * Single backing list shared by both callbacks and refreshAdapter; nothing here clears it, so
     * batches only accumulate for the fragment's lifetime.
     */
    private val items = mutableListOf<Any>()
    private var listener: TopicSelectCallback? = null

    private val adapter by lazy {
        TopicSearchController()
    }

    private val isNeedRemoveTopicItem by lazy {
        // Read from the bundle written by newInstance; being lazy, it is fetched on first use in
        // refreshAdapter, after the arguments are set.
        arguments?.getBoolean("key_is_need_remove_topic").isTrue
    }


    override fun createPresenter(): BaseTopicSearchPresenter {
        return RecommendTopicPresenter()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.common_recyclerview_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvContent.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter.topicListener = object : TopicComponent.TopicListener {
            override fun onTopicClick(topic: String, topicId: Long) {
                listener?.onTopicSelected(topic, topicId)
            }
        }
        adapter.removeListener =
                object : RemoveTopicComponent.RemoveListener {
                    override fun onRemoveClick() {
                        listener?.onClearHistory()
                    }
                }
        rvContent.adapter = adapter
        // Loading starts only after the adapter and both listeners are wired, so any result the
        // presenter delivers lands on a ready list.
        presenter.loadData()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Only a host implementing the callback is kept; otherwise listener stays null and clicks
        // do nothing.
        if (context is TopicSelectCallback) {
            listener = context
        }
    }


    override fun showSearchHistory(viewData: List<Any>) {
        // Skips the whole batch if a recent-topic header is already listed, so a repeated callback
        // adds no duplicates. This only works if viewData carries that header. Recent topics go to
        // the front, below the remove-topic entry if it is listed.
        items.find { it is TopicCategoryComponent.CategoryModel && it.category == ResourceUtils.getString(R.string.recent_topic) }?.let { return }
        items.addAll(if (items.firstOrNull() is RemoveTopicComponent.RemoveTopicModel) 1 else 0, viewData)
        refreshAdapter()
    }


    override fun showHotTopics(hotData: List<Any>) {
        // Same duplicate guard as for history, keyed on the hot-topic header; hot topics go to the
        // end, e.g. [Remove, Recent, a, Hot, x].
        items.find { it is TopicCategoryComponent.CategoryModel && it.category == ResourceUtils.getString(R.string.hot_topic) }?.let { return }
        items.addAll(hotData)
        refreshAdapter()
    }

    private fun refreshAdapter() {
        // The remove-topic entry is put on top only once, and only when requested
        if (items.find { it is RemoveTopicComponent.RemoveTopicModel } == null && isNeedRemoveTopicItem) {
            items.add(0, RemoveTopicComponent.RemoveTopicModel())
        }
        // Passes the items list itself on each refresh, holding whatever both batches have added
        // so far.
        adapter.updateModels(items)
    }

    companion object {

        /**
         * Stores the remove-topic flag under the key that isNeedRemoveTopicItem reads back.
         */
        fun newInstance(isNeedRemoveTopicItem: Boolean): RecommendTopicFragment {
            val fragment = RecommendTopicFragment()
            val bundle = Bundle()
            bundle.putBoolean("key_is_need_remove_topic", isNeedRemoveTopicItem)
            fragment.arguments = bundle
            return fragment
        }
    }
}
