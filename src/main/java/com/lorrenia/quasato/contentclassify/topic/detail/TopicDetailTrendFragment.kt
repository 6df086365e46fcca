/*
 * Shows a topic's trend feed on TrendTabBaseFragment. The factory puts the tab category and the
 * topic id into the arguments, TopicDetailTrendConfig serves as the presenter, and the extra
 * request params carry topic_id.
 */
package com.lorrenia.quasato.contentclassify.topic.detail

import android.os.Bundle
import com.lorrenia.quasato.message.UnreadMessageManager
import com.lorrenia.quasato.trend.pages.TrendTabBaseFragment
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory

class TopicDetailTrendFragment : TrendTabBaseFragment() {

    companion object Factory {
        fun newInstance(tabCategory: TrendTabCategory?, topicId: String?): TopicDetailTrendFragment {
            val subFragment = TopicDetailTrendFragment()
            val args = Bundle()
            args.putParcelable("trend_tabs", tabCategory)
            args.putString("topic_id", topicId)
            subFragment.arguments = args
            return subFragment
        }
    }

    override fun createPresenter(): TopicDetailTrendConfig {
        return TopicDetailTrendConfig()
    }

    override fun onVisibleLoad(isFirstPrime: Boolean) {
        // super runs first. Then following is marked visible on each visible load, but its unread
        // state is cleared only when isFirstPrime is true.
        super.onVisibleLoad(isFirstPrime)
        UnreadMessageManager.setFollowingVisible(true)
        if (isFirstPrime)
            UnreadMessageManager.getInstance().clearFollowing()
    }

    override fun isPymkVerticalEnabled() = true

    override fun getExtraParams(): MutableMap<String, Any?> = hashMapOf<String, Any?>().apply {
        // A null or empty tweetImagePresenter maps to a null topic_id.
        this["topic_id"] = tweetImagePresenter?.takeIf { it.isNotEmpty() }
    }

}
