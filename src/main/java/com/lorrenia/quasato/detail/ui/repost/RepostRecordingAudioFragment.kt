/*
 * Shows a reposted recording-audio tweet by inflating its own layout, with all other behaviour
 * inherited from RepostDetailFragment. Its newInstance writes the tweet, log parameters and
 * container type under the same keys used by RepostImageFragment.
 */
package com.lorrenia.quasato.detail.ui.repost

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

class RepostRecordingAudioFragment : RepostDetailFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_detail_repost_recording_audio_content, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * A null dataSource or containerType is stored as null under its key.
         */
        fun newInstance(tweetBean: TweetBean, dataSource: TweetTrendLogBean?, containerType: String?): Fragment {
            val fragment = RepostRecordingAudioFragment()
            val bundle = Bundle()
            bundle.putParcelable("extra_tweet_bean", tweetBean)
            bundle.putParcelable("key_tweet_log_params", dataSource)
            bundle.putString("container_type", containerType)
            fragment.arguments = bundle
            return fragment
        }

    }
}
