/*
 * Declares every operation the play-detail presenter must provide, typed to drive a PlayDetailView
 * through BasePresenter. It covers media switching and playback, the comment list and input,
 * stars, tracking and collab mode. Only signatures are fixed here, so each subclass decides
 * threading and any call order beyond the one stated on initialize.
 */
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

abstract class PlayDetailPresenter : BasePresenter<PlayDetailView>() {
    /**
     * Takes a nullable media, so implementations must accept being given none.
     */
    abstract fun updateMedia(mediaSrc: PlaybackMedia?)

    /**
     * The result is nullable, so callers must handle there being no current media.
     */
    abstract fun getCurrentMedia(): PlaybackMedia?

    abstract fun reload()

    abstract fun showInput()

    abstract fun attachInputView(inputView: InputView)

    abstract fun handleIntent(intent: Intent)

    abstract fun hideInput()

    abstract fun isReady(): Boolean

    abstract fun sendComment(content: String, extra: String?)

    /**
     * This and the other helper getters return nullable types, so callers must null-check each
     * result.
     */
    abstract fun getCommentPresenter(): CommentPresenter?

    abstract fun getUpNextPresenter(): UpNextManager?

    abstract fun getHandler(): Handler

    abstract fun updateStar(starBean: Recordings.StarBean)

    abstract fun bindStar(starBean: Recordings.StarBean?)

    /**
     * Returns a non-null list, so an empty list, not null, means there are no stars.
     */
    abstract fun getStarList(): List<Recordings.StarBean>

    abstract fun checkAndShowMedia(mediaSrc: PlaybackMedia?)

    abstract fun getCommentInputPresenter(): CommentInputPresenter?

    abstract fun getTrendLogBean(): TweetTrendLogBean?

    abstract fun setTrendLogBean(trendLogBean: TweetTrendLogBean?)

    abstract fun setSource(source: String?)

    abstract fun trackEvent(actionName: String, action: String)

    abstract fun getItemData(): ItemPool<String>?

    abstract fun setRankTag(rankTag: RecordingRankTagBean?)

    abstract fun pausePlayback()

    abstract fun resume()

    abstract fun getCommentTitlePosition(): Int

    abstract fun reportEvent(currentPosition: Int, originPosition: Int, referer: String?)

    abstract fun startCollab()
    abstract fun handleResult(it: Intent)
    abstract fun isCollabMode(): Boolean

    /**
     * Called once from onCreate before the intent is handled: builds the helpers the screen
     * reads (comment list, input, up-next, item pool).
     */
    abstract fun initialize()

    abstract fun loadData()

    abstract fun loadExtraData()

    abstract fun subscribeEvents()

    abstract fun updateIntent(intent: Intent)

    abstract fun loadRecording(recordingId: String?)

    /**
     * Takes source then page, while toggleLike takes page then source. Both are plain Strings, so
     * a swapped call still compiles.
     */
    abstract fun requestRecordingInfo(source: String, page: String)

    abstract fun toggleLike(page: String, source: String)

    abstract fun handleGiftResult(giftId: Int, code: Int, msg: String)

    abstract fun isLoading(): Boolean
}
