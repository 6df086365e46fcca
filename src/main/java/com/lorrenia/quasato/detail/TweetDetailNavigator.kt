/*
 * Opens a tweet's detail screen and chooses the activity from the tweet's content. For video
 * tweets, playback is started through PlayerManager before the screen launches. Tweets whose first
 * video is flagged full screen go to StandVideoActivity, all others to ContentActivity. The
 * shorter overloads wrap a bare TweetBean in a TweetContainerBean or default isNewest to false,
 * and all of them end in the first launchTweetDetail.
 */
package com.lorrenia.quasato.detail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.player.PlayerManager
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.buildTweetLogParams
import com.lorrenia.quasato.util.toMediaSource

/**
 * 用来启动 Tweet 详情页
 */
class TweetDetailNavigator {
companion object {

    /**
     * Every other overload funnels into this one, so changes to extras or activity choice belong
     * here.
     */
    fun launchTweetDetail(context: Context, isNewest: Boolean, tweetId: String?, container: TweetContainerBean?, addComment: Boolean, dataSource: TweetTrendLogBean?, options: Bundle? = null) {
        // Playback starts only if the tweet converts to a media source; log params are built only
        // when dataSource is given, otherwise an empty map is passed.
        if (container?.tweetBean?.tweetType == "video") {
            val media = container.tweetBean.toMediaSource()
            media?.let {
                val tweetLogParams = if (dataSource != null) buildTweetLogParams(container.tweetBean, dataSource) else emptyMap()
                PlayerManager.play(it, false, tweetLogParams)
            }
        }
        // A null videos list or an empty one fails the getOrNull(0) check and falls back to
        // ContentActivity.
        val intent = if (container?.tweetBean?.tweetType == "video"
                         && container.tweetBean?.videos?.getOrNull(0)?.isFullScreen == true) {
            Intent(context, StandVideoActivity::class.java)
        } else {
            Intent(context, ContentActivity::class.java)
        }

        intent.putExtra("sm_id", tweetId)
        // The casts select putExtra's Parcelable overload, so null values are stored as well.
        intent.putExtra("extra_tweet_container", container as Parcelable?)
        intent.putExtra("add_comment", addComment)
        intent.putExtra("key_tweet_log_params", dataSource as Parcelable?)
        intent.putExtra("is_newest", isNewest)
        // Shared-element options are used only on API 22+ and when neither the tweet nor its
        // repost has valid == false; a null container or repost passes these checks.
        if (options != null
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
            && container?.tweetBean?.valid != false
            && container?.tweetBean?.repost?.valid != false
        ) {
            intent.putExtra("is_share_element", true)
            context.startActivity(intent, options)
        } else {
            context.startActivity(intent)
        }
    }

    /**
     * Launch an tweet detail page.
     * */
    fun launchTweetDetail(context: Context, tweetId: String?, container: TweetContainerBean? = null, addComment: Boolean = false, dataSource: TweetTrendLogBean? = null, options: Bundle? = null) {
        // Same as the full overload with isNewest false.
        launchTweetDetail(context, false, tweetId, container, addComment, dataSource, options)
    }

    /**
     * Launch an tweet detail page.
     * */
    fun launchTweetDetailForBean(context: Context, isNewest: Boolean, tweetId: String?, tweetBean: TweetBean?, addComment: Boolean, dataSource: TweetTrendLogBean?, options: Bundle?) {
        // Wraps the bean with source type "sm" so it follows the same launch path as a container.
        val container = TweetContainerBean(tweetId, "sm", tweetBean)
        launchTweetDetail(context, isNewest, tweetId, container, addComment, dataSource, options)
    }

    /**
     * Launch an tweet detail page.
     * */
    fun launchTweetDetailForBean(context: Context, tweetId: String?, tweetBean: TweetBean? = null, addComment: Boolean = false, dataSource: TweetTrendLogBean? = null, options: Bundle? = null) {
        // Same as the bean overload with isNewest false.
        launchTweetDetailForBean(context, false, tweetId, tweetBean, addComment, dataSource, options)
    }

}
}
