/*
 * Shows the post tab of search results for one keyword, built on the shared trend-tab list
 * fragment. newInstance puts the keyword and source into the argument bundle, and onCreate reads
 * them back. The keyword then feeds the SearchPostPresenter, the feedback row added to the list,
 * and the analytics parameters. The host activity must implement SearchActionListener, which is
 * held from onAttach to onDetach. Both the feedback row and the empty-view link call its
 * onClearHistory.
 */
package com.lorrenia.quasato.search.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.view.View
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.session.AnalyticsSession
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.SearchActionListener
import com.lorrenia.quasato.search.adapter2.FeedbackAdapter
import com.lorrenia.quasato.search.presenter.SearchPostPresenter
import com.lorrenia.quasato.trend.list.TrendContract
import com.lorrenia.quasato.trend.pages.TrendTabBaseFragment

class SearchPostFragment : TrendTabBaseFragment() {

    companion object {
        /**
         * The keys "keyword" and "source" must match the ones onCreate reads.
         */
        fun newInstance(keyWord: String, source: Int): SearchPostFragment {
            val fragment = SearchPostFragment()
            val args = Bundle()
            args.putString("keyword", keyWord)
            args.putInt("source", source)
            fragment.arguments = args
            return fragment
        }
    }

    private var keyword: String? = null
    private var source: Int? = null

    private var listener: SearchActionListener? = null

    /**
     * Casts the base class's presenter to SearchPostPresenter, so this holds only when that
     * presenter came from providePresenter.
     */
    override fun getPresenter(): TrendContract.TrendPresenter {
        return getAudioPresenter()
    }

    override fun providePresenter(): BasePresenter<*> {
        return getVideoPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Arguments are read before super.onCreate, so a presenter built by providePresenter
        // during the base class's onCreate already sees the keyword.
        keyword = arguments?.getString("keyword")
        // getInt gives 0 for a missing key, and the safe call leaves source null only when there
        // are no arguments at all.
        source = arguments?.getInt("source")
        super.onCreate(savedInstanceState)
        getLegoAdapter().addComponent(FeedbackAdapter(object : FeedbackAdapter.Listener {
            override fun onFeedbackClick() {
                listener?.onClearHistory()
            }
        }, keyword))
    }

    fun getAudioPresenter(): SearchPostPresenter {
        return super.getPresenter() as SearchPostPresenter
    }

    fun getVideoPresenter(): TrendContract.TrendPresenter {
        return SearchPostPresenter(keyword)
    }

    override fun showEmptyView() {
        getContentContainer().setEmptyViewMsg(ResourceUtils.getString(R.string.search_feedback_no_result))
        getContentContainer().setEmptyIconVisible(false)
        getContentContainer().setEmptyViewLink(ResourceUtils.getString(R.string.search_feedback_message_click_new), View.OnClickListener {
            listener?.onClearHistory()
        })
        getContentContainer().showEmpty()

    }


    override fun getExtraParams(): MutableMap<String, Any?>? {
        val arrayMap = ArrayMap<String, Any?>()
        arrayMap["keyword"] = keyword
        // Kotlin turns a null keyword into "null" here. Keyword "cat" with session id "s1" gives
        // "cat_s1", and no keyword gives "null_s1".
        arrayMap["search_key"] = keyword + "_" + AnalyticsSession.sessionId
        arrayMap["tab"] = "post"
        return arrayMap

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is SearchActionListener) {
            listener = context
        } else {
            // A null context fails at the !! with a NullPointerException before this message is
            // built.
            throw RuntimeException(context!!.toString() + " must implement OnSearchFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        // Cleared so that clicks arriving after detach find no listener and do nothing.
        listener = null
        super.onDetach()
    }
}
