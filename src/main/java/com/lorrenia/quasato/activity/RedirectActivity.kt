/*
 * Routes a deep-link URL, passed in the "key_full_url" extra, to a screen chosen by the URI host:
 * "tophits" opens a song list, "playrecording" plays a recording or opens a tweet, and any other
 * host finishes at once. For "playrecording", a non-blank recording id goes straight through the
 * URL router; otherwise the tweet is fetched and TweetRedirectSubscriber picks the player or the
 * detail screen from the tweet type. The activity finishes itself on pause and on restart, so it
 * does not remain once another screen covers it.
 */
package com.lorrenia.quasato.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.common.analytics.IntentTracker
import com.lorrenia.quasato.detail.TweetDetailNavigator
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.player.PlayExtras
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.ActivityJumpUtil

class RedirectActivity : Activity() {

    /**
     * Lazy, so the application component is only asked for the client when the tweet request runs.
     */
    private val httpClient: HttpClient by lazy {
        getApiClient()
    }

    private fun getApiClient(): HttpClient =
            QuasaToApplication.getApplicationComponent()
                    .provideApiClient() as HttpClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent ?: return
        // A missing URL ends the screen; `return finish()` type-checks because finish returns
        // Unit.
        val strUrl = intent.getStringExtra("key_full_url") ?: return finish()
        val uri = Uri.parse(strUrl)

        when (uri.host) {
            "tophits" -> ActivityJumpUtil.openMostSongs(this, 1)
            "playrecording" -> {
                // Make sure the main screen sits below this one in the back stack
                val finalActivity = StateManager.getInstance().activities.none { it.get() is MainActivity }
                if (finalActivity) {
                    val mainIntent = Intent(this, MainActivity::class.java)
                    startActivity(mainIntent)
                }
                // The flag may come as a real boolean or as the string "true"; either form enables
                // the comment action.
                val addComment = intent.getBooleanExtra("add_comment", false) || intent.getStringExtra("add_comment") == "true"

                val recordId = intent.getStringExtra("recordingId")
                // Defaults to an empty string so both the push id and the request always receive a
                // non-null value.
                val newTweetId = intent.getStringExtra("sm_id") ?: ""

                if (IntentTracker.isPush(intent)) {
                    AppPreferences.pushContentId = newTweetId
                }

                // A recording id takes priority and skips the network request entirely; addComment
                // maps to the "action_comment_rank" action, otherwise an empty action.
                if (!recordId.isNullOrBlank()) {
                    UrlRouter.openUrl(this, DeepLinks.builder.playRecordingOld(recordId, if (addComment) "action_comment_rank" else ""))
                    return
                }
                val dataSource = intent.getParcelableExtra<TweetTrendLogBean?>("key_tweet_log_params")

                // The subscriber keeps a reference to this activity and calls back into it for
                // navigation, dialogs and finishing.
                httpClient.apiService.getTweet(newTweetId)
                        .compose(CacheTransformers.getIoMainTransformer())
                        .subscribe(TweetRedirectSubscriber(addComment, newTweetId, dataSource, this@RedirectActivity))
            }
            else -> finish()
        }
    }


    override fun onRestart() {
        super.onRestart()
        finish()
    }


    /**
     * Finishing here means returning from the target screen never lands back on this one.
     */
    override fun onPause() {
        finish()
        super.onPause()
    }


    /**
     * The dialog cannot be cancelled, so its OK button is the only way out, and that button also
     * finishes the activity.
     */
    private fun displayErrorDialog(msg: String) {
        val errorDialog = AlertDialogs.showMessageDialog(this, null, msg, resources.getString(R.string.ok), DialogInterface.OnClickListener { dialog, which ->
            run {
                dialog.dismiss()
                finish()
            }
        })

        errorDialog?.setCancelable(false)
        errorDialog?.setCanceledOnTouchOutside(false)

        // Showing a dialog on a finished activity can throw, so it is only shown while the
        // activity is alive.
        if (errorDialog != null && ActivityUtils.isActivityAlive(this)) {
            errorDialog.show()
        }
    }

    private class TweetRedirectSubscriber constructor(var comment: Boolean, var newTweetId: String, var dataSource: TweetTrendLogBean?, var activity: RedirectActivity) : ApiSubscriber<TweetContainerBean>() {

        override fun onSuccess(data: TweetContainerBean?) {
            // Null data also fails this check and goes to the detail screen with data null; for
            // example a null tweetBean gives a null type, which is not "record".
            if (data?.tweetBean?.tweetType == "record") {
                val extras = PlayExtras.createFromLog(LogRecordBean.obtain("deeplink", "deeplink")).apply { isRecommendFromNet = true }
                when (comment) {
                    // 2 opens the comment area automatically when a comment was requested, 0
                    // leaves it closed.
                    true -> extras.autoOpenOperationArea = 2
                    false -> extras.autoOpenOperationArea = 0
                }
                // If recoding is null nothing is played.
                data?.tweetBean?.recoding?.let { PlayerFacade.playSingle(it, extras, "deeplink") }
            } else
                TweetDetailNavigator.launchTweetDetail(activity, true, newTweetId, data, comment, dataSource)
        }

        override fun onFinish() {

        }

        /**
         * A network failure closes the screen with no message.
         */
        override fun onNetworkError() {
            activity.finish()
        }

        /**
         * Only code 5001 produces visible feedback; every other API error finishes the screen.
         */
        override fun onApiError(code: Int, message: String?) {
            if (code == 5001) {
                activity.displayErrorDialog(message ?: "")
            } else {
                activity.finish()
            }
        }


    }
}
