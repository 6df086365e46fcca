/*
 * Inflates the text-only repost layout and attaches a TweetActionAdapter presenter. newInstance
 * stores the tweet under the same "extra_tweet_bean" key that RepostDetailFragment reads.
 */
package com.lorrenia.quasato.detail.ui.repost

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.contract.repost.RepostTextView
import com.lorrenia.quasato.detail.exhibit2.component.TweetActionAdapter
import com.lorrenia.quasato.general.bean.tweet.TweetBean

class RepostTextFragment : MvpSupportFragment<TweetActionAdapter, RepostTextView>(), View.OnClickListener, RepostTextView {

    override fun createPresenter(): TweetActionAdapter {
        return TweetActionAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_detail_repost_text_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onClick(view: View) {
        when (view.id) {
        }
    }

    private fun initViews() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {

        /**
         * The tweet is stored in the arguments, which are kept when the fragment is recreated, so
         * the fragment should be built here rather than through its constructor.
         */
        fun newInstance(tweetBean: TweetBean): Fragment {
            with(RepostTextFragment()) {
                arguments = Bundle().apply {
                    putParcelable("extra_tweet_bean", tweetBean)
                }
                return this
            }
        }
    }

}
