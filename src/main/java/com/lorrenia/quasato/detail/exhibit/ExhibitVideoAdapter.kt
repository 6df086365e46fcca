/*
 * A list delegate that shows one tweet video on a TextureView, with a cover image laid over it
 * until frames arrive. ExhibitModel copies the tweet's id, follow state, like state and counts
 * when it is built, and compares models by those copied values. Each holder turns its
 * SurfaceTexture into a Surface, passes it to the SurfaceListener binder, and releases it once the
 * texture is destroyed. Scroll events either pass the stored surface to the binder again for the
 * holder at the event position, or show the cover again on other holders.
 */
package com.lorrenia.quasato.detail.exhibit

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.playdetail.event.PlayDetailEvent

class ExhibitVideoAdapter(context: Context, fixedParams: Map<String, Any?>, interaction: TweetPlayDelegate.TweetInteraction, val binder: ExhibitAdapter.SurfaceListener) : TweetPlayDelegate<ExhibitVideoAdapter.ViewHolder2, ExhibitVideoAdapter.ExhibitModel>(context, fixedParams, interaction) {

    /**
     * Builds its compared fields once from origin.tweetBean, so changes to the tweet made after
     * construction do not change equality.
     */
    class ExhibitModel(origin: TweetContainerBean, isShowed: Boolean, logRecordBean: LogRecordBean) : TweetPlayDelegate.TweetPlayModel(origin, isShowed, logRecordBean) {
        @JvmField
        val tweetId: String
        @JvmField
        var followFlags: Int
        @JvmField
        var liked: Boolean
        @JvmField
        var commentNum: Int
        @JvmField
        var repostNum: Int
        @JvmField
        var shareNum: Int

        /**
         * A null tweet gives an empty id, zero flags, false for liked and zero counts. For
         * example, if the author and the invited user are followed but the recording owner is not,
         * followFlags is 1 + 4 = 5.
         */
        init {
            val tweet = origin.tweetBean
            tweetId = tweet?.tweetId ?: ""
            // 1: author followed, 2: recording owner followed, 4: invited user followed
            followFlags = (if (tweet?.user?.isFollowed == true) 1 else 0) +
                    (if (tweet?.recoding?.user?.isFollowed == true) 2 else 0) +
                    (if (tweet?.recoding?.user_invite?.isFollowed == true) 4 else 0)
            liked = tweet?.isLiked.isTrue()
            commentNum = tweet?.commentNum ?: 0
            repostNum = tweet?.repostNum ?: 0
            shareNum = tweet?.shareNum ?: 0
        }

        /**
         * Compares only the id and the copied fields, so two models of the same tweet are equal
         * unless their follow, like or count values differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ExhibitModel) return false
            if (tweetId != other.tweetId) return false
            if (followFlags != other.followFlags) return false
            if (liked != other.liked) return false
            if (commentNum != other.commentNum) return false
            if (repostNum != other.repostNum) return false
            if (shareNum != other.shareNum) return false
            return true
        }

        /**
         * Hashes the same six fields that equals compares, so equal models get equal hashes.
         */
        override fun hashCode(): Int {
            var result = tweetId.hashCode()
            result = 31 * result + followFlags.hashCode()
            result = 31 * result + liked.hashCode()
            result = 31 * result + commentNum.hashCode()
            result = 31 * result + repostNum.hashCode()
            result = 31 * result + shareNum.hashCode()
            return result
        }
    }

    class ViewHolder2(view: View) : TweetPlayDelegate.TweetPlayViewHolder<ExhibitModel>(view) {

        val imgCover: ImageView by bindView(R.id.img_cover)

        val ttrVideo: TextureView by bindView(R.id.ttr_video)

        /**
         * Set when the texture becomes available and cleared when it is destroyed, so it is null
         * whenever no texture is attached.
         */
        var surface: Surface? = null
    }

    /**
     * The listener is set once per holder. Its callbacks read holder.model when they run, so they
     * report whichever model is bound at that moment.
     */
    override fun inflateHolder(parent: ViewGroup): ViewHolder2 {
        val view = LayoutInflater.from(context).inflate(
                R.layout.item_detail_exhibit_video,
                parent,
                false
        )
        return ViewHolder2(view).apply {
            ttrVideo.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                    // Kept on the holder so onScrollChanged can pass the same surface again later.
                    val surface = Surface(texture)
                    this@apply.surface = surface
                    surface.let {
                        // Tells the binder which tweet this surface belongs to, using the model
                        // bound when the texture became available.
                        binder.onSurfaceCreated(model.origin, it)
                    }
                }

                override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
                }

                override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
                    // Hides the cover once the first frame is drawn. The check avoids setting
                    // visibility again on every later frame.
                    if (imgCover.visibility == View.VISIBLE)
                        imgCover.visibility = View.INVISIBLE
                }

                override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                    // The binder is told before release so it can detach from a surface that is
                    // still valid.
                    surface?.let {
                        binder.onSurfaceDestroyed(model.origin, it)
                        it.release()
                    }
                    // Cleared so onScrollChanged never passes a released surface.
                    surface = null
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true
                }
            }

        }
    }

    /**
     * Makes the cover visible on each bind, because a reused holder may still have it hidden from
     * earlier playback.
     */
    override fun bindViewHolder(holder: ViewHolder2, model: ExhibitModel) {
        super.bindViewHolder(holder, model)
        holder.imgCover.visibility = View.VISIBLE
        // Loads the player's cover image, which may be null, with a black placeholder while it
        // loads.
        ImageLoader.with(holder.imgCover).loadString(model.player?.getCoverImage()).placeholder(R.color.black).into(holder.imgCover)
    }

    /**
     * Example: when the event's position is 3, the holder at position 3 passes its stored surface
     * to the binder again, if it has one. A holder at position 5 shows its cover again only when
     * event.state is 0.
     */
    protected override fun onScrollChanged(holder: ViewHolder2, event: PlayDetailEvent) {
        super.onScrollChanged(holder, event)
        if (holder.adapterPosition == event.position) {
            holder.surface?.let {
                binder.onSurfaceCreated(holder.model.origin, it)
            }
        } else if (holder.adapterPosition != event.position && event.state == 0) {
            holder.imgCover.visibility = View.VISIBLE
        }
    }

}
