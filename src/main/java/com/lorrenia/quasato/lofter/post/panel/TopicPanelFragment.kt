/*
 * Shows a horizontal strip of topics supplied by a GuideTopicPresenter and reports the tapped
 * topic through a single callback. onViewCreated builds the adapter and list, then asks the
 * presenter to load. The presenter answers with showTopics or hideTopics, which toggle the whole
 * root view. The parent sets the callback with setTopicListener, and taps before then are ignored.
 */
package com.lorrenia.quasato.lofter.post.panel

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.utils.SpaceItemDecoration
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.adapter.BaseItemAdapter
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.lofter.post.contract.TopicPresenter
import com.lorrenia.quasato.lofter.post.contract.TopicView
import com.lorrenia.quasato.lofter.post.capture.GuideTopicPresenter
import com.lorrenia.quasato.trend.adapter.HotTopicAdapter
import com.lorrenia.quasato.R

class TopicPanelFragment : MvpSupportFragment<TopicPresenter, TopicView>(), TopicView {

    /**
     * Single callback set by setTopicListener, where a later call replaces the earlier one.
     */
    private var listener: ((TopicModel?) -> Unit)? = null

    private var topicAdapter: HotTopicAdapter? = null

    private val recyclerView: RecyclerView by bindView(R.id.rv_topic)

    private val root: View by bindView(R.id.root)

    override fun createPresenter(): TopicPresenter {
        return newPresenter()
    }

    fun newPresenter(): TopicPresenter {
        return GuideTopicPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_picasso_topic_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resolves the tapped item by position, passing null when the position is out of range or
        // the item is not a TopicModel.
        topicAdapter = HotTopicAdapter(context, BaseItemAdapter.OnItemClickListener { datas, position ->
            listener?.invoke(datas.getOrNull(position) as? TopicModel)
        })
        // Items are spaced by 5dp converted to pixels and laid out in one horizontal row.
        recyclerView.addItemDecoration(SpaceItemDecoration(ResourceUtils.dpToPxInt(5)))
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = topicAdapter
        (presenter as TopicPresenter).loadTopics()
    }

    /**
     * An empty list is handled like hideTopics. A non-empty list makes the root visible again
     * before replacing the adapter's data.
     */
    override fun showTopics(models: List<TopicModel>) {
        if (CollectionUtils.isEmpty(models)) {
            hideTopics()
        } else {
            root.visibility = View.VISIBLE
            topicAdapter?.setDatas(models)
        }
    }

    override fun hideTopics() {
        root.visibility = View.GONE
    }

    fun setTopicListener(listener: (TopicModel?) -> Unit) {
        this.listener = listener
    }

    companion object {
        fun newInstance(): TopicPanelFragment {
            return TopicPanelFragment()
        }
    }

}
