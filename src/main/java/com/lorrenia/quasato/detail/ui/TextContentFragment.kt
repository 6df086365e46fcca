/*
 * Shows a tweet's main text with its hashtags parsed, and hides the text view when there is no
 * text. onViewCreated and setTweet both call the same binding step, which does nothing until the
 * view is found, so the tweet and the view may arrive in either order. The text gets a taller
 * minimum height only when the tweet has nothing else to show.
 */
package com.lorrenia.quasato.detail.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.exhibit2.ExhibitSubPresenter
import com.lorrenia.quasato.detail.presenter.BaseTweetPresenter
import com.lorrenia.quasato.detail.presenter.DetailContentView
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.general.view.hashtag.HashTagView
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * 纯文字内容展示 Fragment
 */
open class TextContentFragment : BaseTweetFragment<BaseTweetPresenter<DetailContentView>, DetailContentView>(), DetailContentView {
    /**
     * Set in onViewCreated; prepare skips all work while it is null.
     */
    private var textView: HashTagView? = null

    companion object Factory {

        /**
         * Packs the tweet id, log params and container type into the arguments;
         * RepostContentFragment uses the same keys.
         */
        fun newInstance(tweetId: String?, containerType: String?, dataSource: TweetTrendLogBean?): Fragment {
            val fragment = TextContentFragment()
            val bundle = Bundle()
            bundle.putString("sm_id", tweetId)
            bundle.putParcelable("key_tweet_log_params", dataSource)
            bundle.putString("container_type", containerType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each call returns a new ExhibitSubPresenter; subclasses replace this.
     */
    override fun createPresenter(): BaseTweetPresenter<DetailContentView> {
        return ExhibitSubPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_text_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        textView = view.findViewById(R.id.txt_content)
        prepare()
    }

    /**
     * prepare runs after the superclass call, so it reads tweet as that call leaves it.
     */
    override fun setTweet(tweet: TweetBean) {
        super.setTweet(tweet)
        prepare()
    }

    private fun prepare() {
        if (textView != null) {
            // Null and empty text both hide the view.
            if (tweet?.text.isNullOrEmpty()) {
                textView?.visibility = View.GONE
            } else {
                textView?.visibility = View.VISIBLE
                val text = HashTagHelper.parseTags(tweet?.text, activity)
                textView?.setXMlText(text)
                // This is the text-only case: no first image URL, no first video URL, no recording
                // and no repost gives 80dp. Otherwise the minimum is set back to 0, so a rebind
                // drops an earlier 80dp minimum.
                if (tweet?.images?.firstOrNull()?.url.isNullOrEmpty()
                        && tweet?.videos?.firstOrNull()?.mediaUrl.isNullOrEmpty()
                        && tweet?.recoding?.recording == null
                        && tweet?.repost == null) {
                    textView?.setMinHeight(ResourceUtils.dpToPxInt(80))
                } else {
                    textView?.setMinHeight(ResourceUtils.dpToPxInt(0))
                }
            }
        }
    }

    /**
     * Returns a fresh presenter from createPresenter, so a subclass override of createPresenter is
     * used here as well.
     */
    override fun providePresenter(): BasePresenter<*> {
        return createPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
