package com.lorrenia.quasato.detail.ui.comment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lorrenia.framework.fragment.mvp.MvpFragment
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.comment.CommentPresenter
import com.lorrenia.quasato.detail.tweetdetail.TweetDetailView
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * 评论输入框: the box to comment on a post, or to reply to a comment of it. Send hands the text to
 * the presenter, which posts it and closes the box.
 */
class CommentDialogs : MvpFragment<CommentPresenter, TweetDetailView>(), TweetDetailView {

    private var input: EditText? = null
    private var send: TextView? = null

    override fun createPresenter(): CommentPresenter {
        // The host activity gives the page and source the comment is logged under.
        return CommentPresenter(activity as LogParams)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter reads the arguments as the extras of an Intent.
        arguments?.let { presenter.intent = Intent().putExtras(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_detail_comment_input, container, false)
        input = view.findViewById(R.id.et_comment)
        send = view.findViewById(R.id.tv_send)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        send?.setOnClickListener {
            val text = input?.text?.toString()?.trim()
            if (!text.isNullOrEmpty()) {
                send?.isEnabled = false
                presenter.setTweetId(text)
            }
        }
    }

    override fun hideLoading() {
        send?.isEnabled = true
    }

    companion object {
        /**
         * id is the post's id; the reply fields are set when a comment is answered.
         */
        fun newInstance(id: String,
                        userId: String? = null,
                        replyUserName: String? = null,
                        replyCommentId: String? = null,
                        dataLogParams: TweetTrendLogBean? = null,
                        recordId: String? = null): CommentDialogs {
            return CommentDialogs().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                    putString("reply_user_id", userId)
                    putString("reply_user_name", replyUserName)
                    putString("reply_id", replyCommentId)
                    putParcelable("key_tweet_log_params", dataLogParams)
                    putString("container_type", recordId)
                }
            }
        }
    }
}
