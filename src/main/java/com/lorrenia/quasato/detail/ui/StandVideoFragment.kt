/*
 * onViewCreated reads the post from the host activity's intent, binds it, and registers as a
 * PlayerManager status listener; onDestroyView unregisters it. Video frames reach the screen
 * through a Surface made from the TextureView's SurfaceTexture and handed to PlayerManager. That
 * Surface is cleared and released when the texture goes away or the view is destroyed. Status
 * changes hide the cover while the video plays or is paused and show it otherwise. A tap on the
 * video toggles playback, and leaving the page pauses it.
 */
package com.lorrenia.quasato.detail.ui

import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerManager

/**
 * The full-screen page of a full-screen video post (StandVideoActivity): the video plays on the
 * whole screen under the author and the post text. The cover stands in until playback starts and
 * also carries the shared-element transition from the feed card.
 */
class StandVideoFragment : Fragment(), TextureView.SurfaceTextureListener, MediaPlayer2.StatusListener {

    /**
     * Assigned in onViewCreated before the status listener is added; because it is lateinit,
     * reading it any earlier throws.
     */
    lateinit var imgGroundProp: ImageView
        private set
    private var textureView: TextureView? = null
    /**
     * The Surface is kept so that the same object can later be cleared from PlayerManager and
     * released.
     */
    private var surface: Surface? = null
    private var tweetBean: TweetBean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_stand_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imgGroundProp = view.findViewById(R.id.img_ground_prop)
        // The transition name is what pairs this view with its shared element, so it must stay
        // equal to the name used by the screen it comes from.
        ViewCompat.setTransitionName(imgGroundProp, ARG_TRANSITION_COVER)
        textureView = view.findViewById<TextureView>(R.id.texture_video).also {
            it.surfaceTextureListener = this
            it.setOnClickListener { togglePlayback() }
        }
        view.findViewById<View>(R.id.img_back).setOnClickListener { activity?.onBackPressed() }

        // A missing container or tweet leaves tweet null. bindTweet then shows empty texts, hides
        // the corner and starts the postponed transition at once. A repost with no inner tweet
        // falls back to the repost itself.
        val container = activity?.intent?.getParcelableExtra<TweetContainerBean?>("extra_tweet_container")
        // A repost shows the video of the tweet it reposts.
        val tweet = container?.tweetBean?.let { if (it.tweetType == "repost") it.repost ?: it else it }
        tweetBean = tweet
        bindTweet(view, tweet)
        PlayerManager.addStatusListener(this)
    }

    private fun bindTweet(view: View, tweet: TweetBean?) {
        val avatar = view.findViewById<AvatarView>(R.id.img_user_icon)
        ViewCompat.setTransitionName(avatar, ARG_TRANSITION_AVATAR)
        avatar.loadUrl(tweet?.user?.avatar)
        view.findViewById<TextView>(R.id.txt_user_name).text = tweet?.user?.stageName ?: ""
        view.findViewById<TextView>(R.id.txt_content).text = tweet?.text ?: ""

        val cornerLayout = view.findViewById<View>(R.id.lyt_corner)
        val corner = tweet?.cornerBean
        // The corner shows only with a non-blank description, so a feedDesc of "  " hides it.
        if (corner != null && !corner.feedDesc.isNullOrBlank()) {
            cornerLayout.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.txt_corner).text = corner.feedDesc
            ImageLoader.with(this).loadString(corner.icon).into(view.findViewById<ImageView>(R.id.img_corner))
            cornerLayout.setOnClickListener(CornerClickListener(corner, this))
        } else {
            cornerLayout.visibility = View.GONE
        }

        // Only the first video's cover is used.
        val coverUrl = tweet?.videos?.getOrNull(0)?.coverUrl
        if (coverUrl.isNullOrEmpty()) {
            // Nothing to wait for: the postponed enter transition runs at once.
            activity?.supportStartPostponedEnterTransition()
        } else {
            ImageLoader.with(this).loadString(coverUrl).into(PosterImageTarget(imgGroundProp, false, this, 0))
        }
    }

    /**
     * Puts the loaded cover on the transition view, so the shared element ends on the same image.
     */
    fun setTransitionCover(drawable: Drawable) {
        imgGroundProp.setImageDrawable(drawable)
    }

    private fun togglePlayback() {
        if (PlayerManager.isPlaying) PlayerManager.pause() else PlayerManager.resume()
    }

    override fun onStateChanged(mp: MediaPlayer2, status: Int) {
        // The cover gives way once frames play, and comes back if the player stops.
        if (!isAdded) return
        // Both playing and paused hide the cover, so a paused video keeps its frame on screen;
        // every other status shows the cover again.
        imgGroundProp.visibility = if (status == STATUS_PLAYING || status == STATUS_PAUSED) View.INVISIBLE else View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        // Nothing resumes playback when the page comes back; only a tap on the video does.
        PlayerManager.pause()
    }

    override fun onDestroyView() {
        PlayerManager.removeStatusListener(this)
        // The Surface is taken from PlayerManager first and released after. It is then nulled, so
        // a later call finds nothing to release.
        PlayerManager.clearSurface(surface)
        surface?.release()
        surface = null
        super.onDestroyView()
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        // Each new texture gets its own Surface, since the previous one was released when its
        // texture was destroyed.
        val newSurface = Surface(texture)
        surface = newSurface
        PlayerManager.setSurface(newSurface)
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        PlayerManager.clearSurface(surface)
        surface?.release()
        surface = null
        // Returning true lets the TextureView release the SurfaceTexture, which nothing here uses
        // any longer.
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
    }

    companion object {
        const val ARG_TRANSITION_AVATAR = "transition_user_avatar"
        const val ARG_TRANSITION_COVER = "transition_feed_detail_cover"
        /**
         * Player status codes compared in onStateChanged.
         */
        private const val STATUS_PLAYING = 21
        private const val STATUS_PAUSED = 23

        @JvmStatic
        fun getUserAvatarTransitionKey(): String = ARG_TRANSITION_AVATAR
    }
}
