/*
 * Lists the calls a play-detail presenter makes on its screen: refreshing items, showing player,
 * like, comment and loading states, dialogs and toasts, and scrolling.
 */
package com.lorrenia.quasato.playdetail.contract

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.bean.VoteAlertBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.PlaybackMedia

interface PlayDetailView : BaseView {
    fun refreshItems()
    fun showContent()
    fun finish()
    /**
     * Accepts null media, so implementations must draw a state with no media.
     */
    fun showPlayerState(mediaSrc: PlaybackMedia?)
    fun showLikeState(isAnimation: Boolean)
    fun showUnavailableDialog(isNeedCheckNext: Boolean)
    fun finishWithError()
    fun hideLoading()
    fun loadRecording(recordingId: String?)
    fun rebindComments()
    fun setCommentClosed(isClose: Boolean)
    fun scrollToComments()
    fun showToast(message: String)
    fun dismissLoading()
    fun loadPendants(current: PlaybackMedia?)
    /**
     * Unlike showPlayerState, updatePlayer and onMediaChanged, this and updateCollab require
     * non-null media.
     */
    fun showRecordingInfo(mediaSrc: PlaybackMedia, recordings: Recordings?)
    fun updatePlayer(mediaSrc: PlaybackMedia?)
    /**
     * Shown only when there is a vote alert.
     */
    fun showVoteAlert(alert: VoteAlertBean)
    fun refreshItem(position: Int)
    /**
     * singTimes is nullable, so implementations must handle a missing count.
     */
    fun showBadge(singTimes: Int?)
    fun updateCollab(media: PlaybackMedia)
    fun preloadAvatar()
    /**
     * Whether the comment and whether the recording are the user's own are passed separately.
     */
    fun showCommentMenu(isMyComment: Boolean, isMyRecording: Boolean)
    fun setLoadMoreEnabled(enabled: Boolean)
    fun onMediaChanged(mediaSrc: PlaybackMedia?)
    fun isCommentTitleBelowTop(): Boolean
}
