/*
 * Repost detail for a video recording. It reuses all of RepostDetailFragment's binding, clicks and
 * transitions, and supplies only the layout, which must contain the ids the parent looks up.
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

/**
 * 转发详情页 音乐模块
 */
class RepostVideoFragment : RepostDetailFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_detail_repost_recording_video_content, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The argument keys match the parent's lazy reads. A null containerType makes the parent
         * fall back to "sm", and a null dataSource is read back as null.
         */
        fun newInstance(tweetBean: TweetBean, dataSource: TweetTrendLogBean?, containerType: String?): Fragment {
            with(RepostVideoFragment()) {
                arguments = Bundle().apply {
                    putParcelable("extra_tweet_bean", tweetBean)
                    putParcelable("key_tweet_log_params", dataSource)
                    putString("container_type",containerType)
                }
                return this
            }
        }
    }

}
