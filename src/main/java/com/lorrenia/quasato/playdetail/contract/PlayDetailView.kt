package com.lorrenia.quasato.playdetail.contract

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.bean.VoteAlertBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.PlaybackMedia

/**
 * Rendering calls the presenter makes on the play detail screen.
 */
interface PlayDetailView : BaseView {
    fun scrollToTop()
    fun showContent()
    fun finish()
    fun showPlayerState(mediaSrc: PlaybackMedia?)
    fun setLoading(loading: Boolean)
    fun setCommentEnabled(enable: Boolean)
    fun showEmpty()
    fun hideLoading()
    fun showError(message: String?)
    fun showRetry()
    fun setMoreVisible(visible: Boolean)
    fun dismissDialog()
    fun showTitle(name: String)
    fun shouldShowAlbum()
    fun showRecordingCover(current: PlaybackMedia?)
    fun showRecordingInfo(mediaSrc: PlaybackMedia, recordings: Recordings?)
    fun updatePlayer(mediaSrc: PlaybackMedia?)
    /**
     * Shown only when there is a vote alert.
     */
    fun showPlayInfo(badge: VoteAlertBean)
    fun showCount(originPosition: Int)
    /**
     * singTimes may be null when no count is known.
     */
    fun showBadge(singTimes: Int?)
    fun updateCollab(media: PlaybackMedia)
    fun onRefresh()
    /**
     * Follow state and follow enabling are passed separately.
     */
    fun setFollowState(canFollow: Boolean, followEnabled: Boolean)
    fun setFollowVisible(visible: Boolean)
    fun onMediaChanged(mediaSrc: PlaybackMedia?)
    fun isCollabAvailable(): Boolean
}
