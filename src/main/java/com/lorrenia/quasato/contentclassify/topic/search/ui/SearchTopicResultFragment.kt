/*
 * Shows topic suggestions for a typed keyword. search first lists the keyword itself as a topic
 * entry, then asks the presenter for suggestions, which come back through showTopics and are
 * appended below it. Every method edits one shared items list and pushes it whole to the
 * controller, and showTopics relies on the keyword entry being first. Clicks on topics and on the
 * optional remove-topic entry go to the host's TopicSelectCallback captured in onAttach; errors
 * and empty results appear only as toasts.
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
import com.lorrenia.quasato.contentclassify.topic.search.BaseSuggestTopicPresenter
import com.lorrenia.quasato.contentclassify.topic.search.SearchTopicView
import com.lorrenia.quasato.contentclassify.topic.search.TopicSelectCallback
import com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicSearchLiteController
import com.lorrenia.quasato.contentclassify.topic.search.component.RemoveTopicComponent
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicComponent
import com.lorrenia.quasato.contentclassify.topic.search.presenter.SuggestTopicPresenter
import org.jetbrains.anko.support.v4.toast

class SearchTopicResultFragment : MvpSupportFragment<BaseSuggestTopicPresenter, SearchTopicView>(), SearchTopicView {
    val rvResult: RecyclerView by findView(R.id.defaultContainerContent)
    /**
     * After search, index 0 is the keyword entry; a later remove-topic entry pushes it to index 1.
     */
    private val items = mutableListOf<Any>()
    private var listener: TopicSelectCallback? = null

    private val adapter by lazy {
        TopicSearchLiteController()
    }

    override fun createPresenter(): BaseSuggestTopicPresenter {
        return SuggestTopicPresenter()
    }

    private val isNeedRemoveTopicItem by lazy {
        arguments?.getBoolean("key_is_need_remove_topic").isTrue
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.common_recyclerview_container, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvResult.setBackgroundColor(
                ResourceUtils.resolveAttrData(context, R.attr.topic_search_content_bg)
        )


        rvResult.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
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
        rvResult.adapter = adapter
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is TopicSelectCallback) {
            listener = context
        }
    }

    fun search(content: String) {
        showSearchKeyword(content)
        // The keyword appears at once; suggestions are added only when the presenter calls
        // showTopics.
        presenter.loadSuggestTopics(content)
    }


    fun clearResults() {
        // Empties the list and the visible rows; a later showTopics then finds no keyword entry at
        // index 0.
        items.clear()
        adapter.updateModels(items)
    }

    override fun showTopics(model: List<TopicComponent.TopicModel2>) {
        // Null when the first item is not a keyword entry, for example after clearResults or once
        // the remove-topic entry sits at index 0; then every suggestion is added and none is
        // matched.
        val initTopic = items.firstOrNull() as? TopicComponent.TopicModel2
        model.forEach {
            // Exact matches of the keyword are skipped, but a case-only variant is kept while
            // still clearing the keyword's isNew flag: for keyword "Kotlin" and suggestions
            // "kotlin" and "Kotlin", only "kotlin" is added and isNew becomes false.
            if (it.topicContent != initTopic?.topicContent) {
                items.add(it)
            }
            if (it.topicContent.toLowerCase() == initTopic?.topicContent?.toLowerCase()) {
                initTopic?.isNew = false
            }
        }
        // The remove-topic entry is put on top only once, and only when requested
        if (items.find { it is RemoveTopicComponent.RemoveTopicModel } == null && isNeedRemoveTopicItem) {
            items.add(0, RemoveTopicComponent.RemoveTopicModel())
        }
        adapter.updateModels(items)
    }

    override fun showError(code: Int, message: String?) {
        (message ?: ResourceUtils.getString(R.string.tip_unknown_error)).let {
            toast(it)
        }
    }


    override fun showEmptyView() {
        toast(R.string.network_error_toast)
    }


    private fun showSearchKeyword(content: String) {
        // Each search starts from an empty list, dropping earlier suggestions and the remove-topic
        // entry.
        items.clear()

        TopicComponent.TopicModel2(
                this.hashCode().toLong(),
                content,
                content,
                true
        ).let {
            items.add(it)
        }
        adapter.updateModels(items)
    }


    companion object {

        fun newInstance(isNeedRemoveTopicItem: Boolean): SearchTopicResultFragment {
            return SearchTopicResultFragment().also {
                val bundle = Bundle()
                bundle.putBoolean("key_is_need_remove_topic", isNeedRemoveTopicItem)
                it.arguments = bundle
            }

        }
    }
}
