/*
 * Shows a pure-audio work as a list row whose cover image becomes a photo-album slideshow while
 * that row is the one a scroll event points at. Binding sets the cover; each PlayDetailEvent
 * passed to onScrollChanged then decides, per holder, whether to stop playback, load the
 * recording's album, or resume one already loaded. Loading is asynchronous, so its callback checks
 * the holder still shows the same recording before starting. AudioModel carries the tweet data the
 * row compares on, and AudioViewHolder owns the AlbumMvController that plays the slideshow.
 */
package com.lorrenia.quasato.detail.exhibit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.album.AlbumLoader
import com.lorrenia.quasato.general.album.mv.AlbumMvController
import com.lorrenia.quasato.general.album.mv.AlbumView
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.playdetail.event.PlayDetailEvent

/**
 * 纯音频作品现实Item
 */
class AudioExhibitComponent(context: Context, fixedParams: Map<String, Any?>, interaction: TweetPlayDelegate.TweetInteraction) :
        TweetPlayDelegate<AudioExhibitComponent.AudioViewHolder, AudioExhibitComponent.AudioModel>(context, fixedParams, interaction) {

    override fun inflateHolder(parent: ViewGroup): AudioViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_detail_exhibit_audio, parent, false)
        return AudioViewHolder(view)
    }

    /**
     * The base class binds first; the cover comes from the model's player, with black as the
     * placeholder colour, and a null player passes a null cover.
     */
    override fun bindViewHolder(holder: AudioViewHolder, model: AudioModel) {
        super.bindViewHolder(holder, model)
        holder.albumPresenter.setCover(model.player?.getCoverImage(), R.color.black, true)
    }

    override fun onScrollChanged(holder: AudioViewHolder, event: PlayDetailEvent) {
        super.onScrollChanged(holder, event)
        // A row that is not at the event's position stops its slideshow, so a row scrolled away
        // from the event's position does not keep playing.
        if (holder.adapterPosition != event.position) {
            if (holder.albumPresenter.isPlaying()) {
                holder.albumPresenter.stop()
            }
        } else if (holder.adapterPosition == event.position && event.state == 0 && !holder.albumPresenter.hasAlbum()) {
            // Reached only when this row is at the event's position, the event state is 0 and no
            // album has been set yet, so each row loads its album at most until one is set.
            val item = holder.model.player
            if (item != null) {
                // The recording id is passed twice: the second copy comes back as data in the
                // callback, and the callback uses it to match the result to the row.
                AlbumLoader.loadRecordingAlbum(item.getRecordingId(), item.getRecordingId(), object : AlbumLoader.LoadCallback<String?> {
                    override fun onResult(succeed: Boolean, isTimeout: Boolean, album: UserAlbum?, postion: Int, data: String?) {
                        // The holder may have been rebound to another tweet while the load ran, so
                        // a result whose id differs from the current model's recording is dropped;
                        // failed loads and albums without photos are ignored too.
                        if (holder.model.player?.getRecordingId() == data && succeed && album?.hasPhotos().isTrue()) {
                            holder.albumPresenter.setUserAlbum(album).start()
                        }
                    }
                })
            }
        } else if (holder.adapterPosition != event.position || !holder.albumPresenter.isPlaying()) {
            // Reached only when the positions match and the load branch did not apply (state is
            // not 0, or an album is already set), so an album that is loaded but paused is
            // restarted.
            if (holder.adapterPosition == event.position && holder.albumPresenter.hasAlbum() && !holder.albumPresenter.isPlaying()) {
                holder.albumPresenter.start()
            }
        }
    }

    /**
     * Equality and hashCode use only the six fields declared here, so two models with the same
     * tweet id, follow flags, like state and counts compare equal.
     */
    class AudioModel(origin: TweetContainerBean, isShowed: Boolean, logRecordBean: LogRecordBean) :
            TweetPlayDelegate.TweetPlayModel(origin, isShowed, logRecordBean) {
        val tweetId: String = origin.tweetBean?.tweetId ?: ""
        /**
         * Bit flags: 1 means the tweet author is followed, 2 the recording's user, 4 the invited
         * user; for example, author and invited user followed gives 1 + 4 = 5.
         */
        var followFlags: Int = (if (origin.tweetBean?.user?.isFollowed == true) 1 else 0) +
                (if (origin.tweetBean?.recoding?.user?.isFollowed == true) 2 else 0) +
                (if (origin.tweetBean?.recoding?.user_invite?.isFollowed == true) 4 else 0)
        var liked: Boolean = origin.tweetBean?.isLiked.isTrue()
        var commentCount: Int = origin.tweetBean?.commentNum ?: 0
        var repostCount: Int = origin.tweetBean?.repostNum ?: 0
        var shareCount: Int = origin.tweetBean?.shareNum ?: 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AudioModel) return false

            if (tweetId != other.tweetId) return false
            if (followFlags != other.followFlags) return false
            if (liked != other.liked) return false
            if (commentCount != other.commentCount) return false
            if (repostCount != other.repostCount) return false
            if (shareCount != other.shareCount) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tweetId.hashCode()
            result = 31 * result + followFlags.hashCode()
            result = 31 * result + liked.hashCode()
            result = 31 * result + commentCount.hashCode()
            result = 31 * result + repostCount.hashCode()
            result = 31 * result + shareCount.hashCode()
            return result
        }
    }

    /**
     * The album view is looked up lazily, but building albumPresenter reads it during
     * construction, so the lookup happens as soon as the holder is created.
     */
    class AudioViewHolder(view: View) : TweetPlayDelegate.TweetPlayViewHolder<AudioModel>(view) {
        val album by findView<AlbumView>(R.id.abm_album)
        /**
         * The item view's context must be an SMBaseActivity, otherwise the cast throws when the
         * holder is created.
         */
        val albumPresenter: AlbumMvController = AlbumMvController(itemView.context as SMBaseActivity, album)

        init {
            albumPresenter.setProgressVisible(false)
        }
    }
}
