/*
 * Shows tweets with video in an exhibit list, one recycled holder per item, and reports each
 * holder's video Surface to the SurfaceListener passed in as binder. When the TextureView's
 * texture appears or goes away, the Surface is created or released and the binder is told. Scroll
 * events hand the stored Surface to the binder again for the holder at the event's position.
 * Binding sizes the layouts from the first video's dimensions, shows its cover and fills in the
 * user and hashtag text. TweetItem takes a snapshot of counters, like state and follow state, and
 * equality depends on that snapshot.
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
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.element.ClickListener
import com.lorrenia.quasato.detail.element.UserElement
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.playdetail.event.PlayDetailEvent
import com.lorrenia.quasato.user.model.BaseUserModel
import kotlin.math.min

/**
 * Context must implement LogParamsInterface, because the follow click casts it to that type when
 * it logs.
 */
internal class ExhibitTweetAdapter(context: Context, fixedParams: Map<String, Any?>, interaction: ExhibitAdapter.ExhibitInteraction, val binder: ExhibitAdapter.SurfaceListener) : ExhibitAdapter<ExhibitTweetAdapter.TweetViewHolder, ExhibitTweetAdapter.TweetItem>(context, fixedParams, interaction) {

    /**
     * The base handling runs first, then only the surface and cover of this holder are adjusted.
     */
    override fun onScrollChanged(holder: TweetViewHolder, event: PlayDetailEvent) {
        super.onScrollChanged(holder, event)
        // If the holder at the event position has no Surface yet, nothing happens here, and the
        // binder gets one later from onSurfaceTextureAvailable. Holders at other positions show
        // their cover again only when playState is 0, and any other state leaves the cover as it
        // is.
        if (holder.adapterPosition == event.position) {
            holder.surface?.let { binder.onSurfaceCreated(holder.model.origin, it) }
        } else if (holder.adapterPosition != event.position && event.playState == 0) {
            holder.imgCover.visibility = View.VISIBLE
        }
    }

    override fun inflateHolder(parent: ViewGroup): TweetViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_exhibit_tweet, parent, false)
        val holder = TweetViewHolder(view)
        // The listener is set once per holder but reads holder.model when each callback fires, so
        // it always reports the item bound at that moment, not the one bound at inflation.
        holder.ttrVideo.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                Surface(texture).also {
                    // The Surface is kept on the holder so onScrollChanged can pass it to the binder
                    // again later without waiting for a new texture.
                    holder.surface = it
                    binder.onSurfaceCreated(holder.model.origin, it)
                }
            }

            // Size changes are ignored, and the same Surface stays in use.
            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
                // hide the cover once the first video frame has been drawn
                if (holder.imgCover.visibility == View.VISIBLE) {
                    holder.imgCover.visibility = View.INVISIBLE
                }
            }

            // Returning true lets the TextureView release the SurfaceTexture itself. The Surface
            // wrapper is reported to the binder before it is released, and the field is cleared so
            // onScrollChanged never hands out a released Surface.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                holder.surface?.let {
                    binder.onSurfaceDestroyed(holder.model.origin, it)
                    it.release()
                }
                holder.surface = null
                return true
            }

        }
        // The action name comes from the follow state before the toggle: an author with isFollowed
        // true logs "unfollow", and anything else, including a null tweet or user, logs "follow".
        holder.eleUserinfo.onFollowClickListener = (object : ClickListener<ToggleButton> {
            override fun onClick(view: ToggleButton): Boolean {
                holder.model.origin.tweetBean.run {
                    val action: String = if (this?.user?.isFollowed == true) {
                        "unfollow"
                    } else {
                        "follow"
                    }
                    // The map is copied so the per-click index, sm_id and adult_content keys never
                    // end up in the shared fixedParams.
                    fixedParams.toMutableMap<String, Any?>().also {
                        it["index"] = holder.adapterPosition
                        it["sm_id"] = this?.tweetId
                        it["adult_content"] = BaseUserModel.getAdultContentLogType(this?.grade)
                    }.run {
                        EventLogger.getInstance().trackClick((context as LogParamsInterface).getPage(), action, (context as LogParamsInterface).getSource(), this)
                    }
                }
                return false
            }

        })
        // Every holder hides the gift row and shows the download row, whose click passes the
        // current model and position to interaction.onProgressUpdated.
        holder.apply {
            lytGift.visibility = View.GONE
            lytDownload.visibility = View.VISIBLE
            lytDownload.setOnClickListener {
                interaction.onProgressUpdated(model.origin, adapterPosition)
            }
        }
        return holder
    }

    override fun bindViewHolder(holder: TweetViewHolder, model: TweetItem) {
        super.bindViewHolder(holder, model)
        // Only the first video is used. With no video, or a height of 0, both layouts fall back to
        // a 16:9 landscape shape: exhibit 9/16 = 0.5625 and inner 16/9.
        model.origin.tweetBean?.videos?.getOrNull(0)?.let {
            if (it.height == 0) {
                holder.lytExhibit.setRatio(0.5625f)
                holder.lytInner.setRatio(1.7777778f)
            } else {
                // Height over width is capped at 1. For a 720x1280 video, lytExhibit gets min(1,
                // 1.78) = 1 and lytInner gets 720/1280 = 0.5625.
                holder.lytExhibit.setRatio(min(1f, it.height * 1f / it.width))
                holder.lytInner.setRatio(it.width * 1f / it.height)
            }
        } ?: run {
            holder.lytExhibit.setRatio(0.5625f)
            holder.lytInner.setRatio(1.7777778f)
        }
        // The cover is shown on every bind, so a recycled holder hides its earlier frame until
        // onSurfaceTextureUpdated draws new video.
        holder.imgCover.visibility = View.VISIBLE
        ImageLoader.with(holder.imgCover)
                .loadString(model.origin.tweetBean?.videos?.getOrNull(0)?.coverUrl)
                .loadResourceId(R.drawable.video_defaut_icon)
                .placeholder(R.drawable.video_defaut_icon)
                .into(holder.imgCover)
        // The user element is bound only when both the tweet and its user are present. Otherwise
        // it keeps whatever it showed before.
        model.origin.tweetBean?.let { t ->
            t.user?.let {
                holder.eleUserinfo.bindUser(t.user!!, t.createTime, null)
            }
        }
        // A null text is passed straight to the helper.
        HashTagHelper.setTagText(model.origin.tweetBean?.text, holder.txtDesc)
    }

    class TweetViewHolder(view: View) : ExhibitAdapter.ExhibitHolder<TweetItem>(view) {
        val lytInner: EnhancedRelativeLayout by bindView(R.id.lyt_inner)
        val imgCover: ImageView by bindView(R.id.img_cover)
        val ttrVideo: TextureView by bindView(R.id.ttr_video)
        val eleUserinfo: UserElement by bindView(R.id.ele_userinfo)
        val txtDesc: TextView by bindView(R.id.txt_desc)
        val lytGift: LinearLayout by bindView(R.id.lyt_gift)
        val lytDownload: LinearLayout by bindView(R.id.lyt_download)
        /**
         * This is non-null only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
         */
        var surface: Surface? = null
    }

    /**
     * Values are read once at construction, so a changed bean needs a new TweetItem before
     * equality sees the change.
     */
    class TweetItem internal constructor(origin: TweetContainerBean, isShowed: Boolean) : ExhibitAdapter.ExhibitModel(origin, isShowed) {
        @JvmField
        val tweetId: String = origin.tweetBean?.tweetId ?: ""

        // 1: tweet author followed, 2: recording author followed, 4: invited user followed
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

        init {
            // For example, if the tweet author and the invited user are followed but the recording
            // author is not, the result is 1 + 4 = 5.
            followFlags = (if (origin.tweetBean?.user?.isFollowed == true) 1 else 0) +
                    (if (origin.tweetBean?.recoding?.user?.isFollowed == true) 2 else 0) +
                    (if (origin.tweetBean?.recoding?.user_invite?.isFollowed == true) 4 else 0)
            liked = origin.tweetBean?.isLiked.isTrue()
            // Missing counts default to 0.
            commentNum = origin.tweetBean?.commentNum ?: 0
            repostNum = origin.tweetBean?.repostNum ?: 0
            shareNum = origin.tweetBean?.shareNum ?: 0
        }

        /**
         * Two items for the same tweet are unequal whenever any count, the like state or the
         * follow flags differ. Origin and isShowed are not compared.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TweetItem) return false
            if (tweetId != other.tweetId) return false
            if (followFlags != other.followFlags) return false
            if (liked != other.liked) return false
            if (commentNum != other.commentNum) return false
            if (repostNum != other.repostNum) return false
            return shareNum == other.shareNum
        }

        /**
         * The same six fields as in equals are mixed with the multiplier 31, so equal items always
         * give equal hash codes.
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
}
