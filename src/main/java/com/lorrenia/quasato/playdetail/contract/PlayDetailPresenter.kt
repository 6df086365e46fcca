package com.lorrenia.quasato.playdetail.contract

import android.content.Intent
import android.os.Handler
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.comment.CommentPresenter
import com.lorrenia.quasato.comment.input.CommentInputPresenter
import com.lorrenia.quasato.comment.input.view.InputView
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemPool
import com.lorrenia.quasato.playdetail.adapter.UpNextManager
import com.lorrenia.quasato.player.PlaybackMedia
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * Contract between the play detail screen and its presenter; each implementation decides playback,
 * comments and collab behaviour.
 */
abstract class PlayDetailPresenter : BasePresenter<PlayDetailView>() {
    /**
     * Accepts null, unlike setPlayer, which requires a media source.
     */
    abstract fun setCurrentPlayer(mediaSrc: PlaybackMedia?)

    abstract fun getPlayer(): PlaybackMedia?

    abstract fun refresh()

    abstract fun showInput()

    abstract fun setCommentInput(inputView: InputView)

    abstract fun onNewIntent(intent: Intent)

    abstract fun hideInput()

    abstract fun canFollow(): Boolean

    /**
     * extra may be null when the comment carries nothing beyond its content.
     */
    abstract fun sendComment(content: String, extra: String?)

    abstract fun getCommentManager(): CommentPresenter?

    abstract fun getAdapter(): UpNextManager

    abstract fun getHandler(): Handler

    abstract fun onStarSelected(starBean: Recordings.StarBean)

    abstract fun onStarDeselected(starBean: Recordings.StarBean)

    abstract fun getStarList(): List<Recordings.StarBean>

    abstract fun setPlayer(mediaSrc: PlaybackMedia)

    abstract fun getInputPresenter(): CommentInputPresenter?

    abstract fun getTrendLog(): TweetTrendLogBean?

    abstract fun setTrendLog(trendLogBean: TweetTrendLogBean?)

    abstract fun setSource(source: String?)

    abstract fun trackEvent(actionName: String, action: String)

    abstract fun getMultiTypeAdapter(): ItemPool<String>

    abstract fun setRankTag(rankTag: RecordingRankTagBean)

    abstract fun pausePlayback()

    abstract fun resumePlayback()

    abstract fun getRecordingIndex(): Int

    /**
     * Takes both the current and the origin position so an event can report where the item started
     * and where it is now.
     */
    abstract fun reportEvent(currentPosition: Int, originPosition: Int, referer: String?)

    /**
     * startCollab, handleResult and isCollabMode belong together; handleResult receives the Intent
     * returned to the screen.
     */
    abstract fun startCollab()
    abstract fun handleResult(it: Intent)
    abstract fun isCollabMode(): Boolean
}
