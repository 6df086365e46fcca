/*
 * Adds lyrics, a skip-prelude button and gift and sing actions to the exhibit adapter for tweet
 * recordings. createViewHolder wires the click listeners when each holder is created, and
 * bindViewHolder resets per-item state and fills the user info. The scroll, display and progress
 * callbacks act on the holder whose position matches the event. A scroll event with state 0
 * downloads lyrics, a later display event may show the skip button, and progress events move the
 * lyric view. The holder's lyricInfo field carries the downloaded lyrics between the download,
 * display and click paths.
 */
package com.lorrenia.quasato.detail.exhibit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ViewAnimator
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.general.recorder.LyricDownloader
import com.lorrenia.quasato.general.recorder.model.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.lyric.PlayLyricView
import com.lorrenia.quasato.player.recording.PlayItemFactory
import com.lorrenia.quasato.playdetail.event.ExhibitDisplayed
import com.lorrenia.quasato.playdetail.event.ExhibitProgressChanged
import com.lorrenia.quasato.playdetail.event.PlayDetailEvent
import com.lorrenia.quasato.playdetail.view.UserInfoItemView
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

abstract class TweetPlayDelegate<V : TweetPlayDelegate.TweetPlayViewHolder<M>, M : TweetPlayDelegate.TweetPlayModel>(
    context: Context,
    fixedParams: Map<String, Any?>,
    interaction: TweetPlayDelegate.TweetInteraction
) : ExhibitAdapter<V, M>(context, fixedParams, interaction) {

    /**
     * Narrows the inherited interaction to TweetInteraction so the prelude, gift and sing
     * callbacks can be called.
     */
    override val interaction: TweetInteraction = interaction

    /**
     * One downloader serves every holder this adapter creates.
     */
    private val lyricLoader = LyricDownloader()

    /**
     * Final, so subclasses cannot skip this wiring. The listeners read holder.model when clicked,
     * so they follow whichever item is bound later.
     */
    final override fun createViewHolder(parent: ViewGroup): V {
        val holder = super.createViewHolder(parent)
        holder.btnPrelude.setOnClickListener {
            // Without loaded lyrics the click skips nothing, but it is still logged below.
            holder.lyricInfo?.let {
                interaction.onPreludeSkip(holder.model.origin, it.start)
                // Child 0 hides the skip button and child 1 shows it, as onDisplayed switches
                // them.
                holder.lytMajor.displayedChild = 0
            }
            // A copy is made so the shared fixedParams map is not changed by each click.
            val params: MutableMap<String, Any?> = fixedParams.toMutableMap()
            params["index"] = holder.adapterPosition
            params["sm_id"] = holder.model.origin.tweetBean?.tweetId
            params["recording_id"] = holder.model.origin.tweetBean?.recoding?.recording?.id
            params["media_type"] = holder.model.origin.tweetBean?.recoding?.recording?.media_type
            // The cast throws if the context does not implement LogParamsInterface.
            val logParams = context as LogParamsInterface
            EventLogger.getInstance().trackClick(logParams.getPage(), "skip_prelude", logParams.getSource(), params)
        }
        holder.lytDownload.visibility = View.GONE
        holder.lytGift.visibility = View.VISIBLE
        holder.lytGift.setOnClickListener { interaction.onGiftClick(holder.model.origin) }
        holder.imbSing.visibility = View.VISIBLE
        holder.imbSing.setOnClickListener {
            interaction.onSingClick(holder.model.origin)
        }

        return holder
    }

    override fun bindViewHolder(holder: V, model: M) {
        super.bindViewHolder(holder, model)
        // Cleared so a recycled holder cannot offer a skip based on the previous song's lyrics
        // before new ones arrive.
        holder.lyricInfo = null
        holder.csmUserinfo.setType(2)
        holder.csmUserinfo.setLikeVisibility(View.GONE)
        // The safe casts turn a missing or wrongly typed fixed parameter into null rather than
        // failing.
        holder.csmUserinfo.setData(model.player, TweetTrendLogBean(
            fixedParams["data_source"] as? String,
            fixedParams["data_source_index"] as? String,
            fixedParams["data_grade"] as? Int,
            fixedParams["r_info"] as? String))
        // isTrue treats a null chain as false, so a missing recording gets the sing icon.
        if (holder.model.origin.tweetBean?.recoding?.recording?.isCollabInvite().isTrue()) {
            holder.imbSing.setImageResource(R.drawable.icon_post_collab)
        } else {
            holder.imbSing.setImageResource(R.drawable.icon_post_sing)
        }
    }

    override fun onProgressChanged(holder: V, event: ExhibitProgressChanged) {
        super.onProgressChanged(holder, event)
        // Only the holder at the event position is updated, and not while holder.tracking is set.
        // Progress is shifted by the lyric offset: progress 3000 with offset 1500 gives lyric time
        // 4500, and a missing offset counts as 0.
        if (holder.adapterPosition == event.position && !holder.tracking) {
            val progress = event.progress + (holder.model.player?.recordings?.lyricStartOffsetTime ?: 0L)
            holder.lrcLyric.updatePlayTime(progress)
        }
    }

    override fun onScrollChanged(holder: V, event: PlayDetailEvent) {
        super.onScrollChanged(holder, event)
        if (holder.adapterPosition == event.position) {
            // Only state 0 starts a download; other states do nothing here.
            if (event.state == 0) {
                holder.model.player?.let {
                    lyricLoader.download(it.lyricUrl, it.songId, object : LyricDownloader.LyricDownloadListener {
                        override fun onSuccess(lyricInfo: LyricInfo) {
                            // Ignore lyrics that arrive after the holder was rebound to another song
                            if (holder.model.player?.songId == lyricInfo.songId) {
                                holder.lyricInfo = lyricInfo
                                holder.lrcLyric.setLyric(lyricInfo)
                                // A start of 8000 puts the indicators at 8000. A start of 4999, or
                                // any hook item, resets them to 0.
                                if (holder.model.player?.mediaType != "hook" && lyricInfo.start >= 5000L) {
                                    holder.skbSeeker.indicatorProgress = lyricInfo.start
                                    holder.pgbProgress.indicatorProgress = lyricInfo.start
                                } else {
                                    holder.skbSeeker.indicatorProgress = 0
                                    holder.pgbProgress.indicatorProgress = 0
                                }
                            }
                        }

                        // Errors are ignored, so lyricInfo stays null and no skip button is
                        // offered.
                        override fun onError(code: Int, message: String) {
                        }
                    })
                }
            }
        } else if (holder.lytMajor.displayedChild != 0) {
            holder.lytMajor.displayedChild = 0
        }
    }

    override fun onDisplayed(holder: V, event: ExhibitDisplayed) {
        super.onDisplayed(holder, event)
        if (holder.adapterPosition == event.position) {
            if (event.displayed) {
                // Without lyrics the prelude is 0, which fails the check below.
                val prelude = holder.lyricInfo?.start ?: 0
                // Offer the skip button only while playback is still inside a long prelude
                if (holder.model.player?.mediaType != "hook" && prelude > 5000 && holder.skbSeeker.progress < prelude) {
                    // Switching and logging only when the button is not already shown logs one
                    // show event per change rather than one per display event.
                    if (holder.lytMajor.displayedChild != 1) {
                        holder.lytMajor.displayedChild = 1
                        val params: MutableMap<String, Any?> = fixedParams.toMutableMap()
                        params["index"] = holder.adapterPosition
                        params["sm_id"] = holder.model.origin.tweetBean?.tweetId
                        params["recording_id"] = holder.model.origin.tweetBean?.recoding?.recording?.id
                        params["media_type"] = holder.model.origin.tweetBean?.recoding?.recording?.media_type
                        val logParams = context as LogParamsInterface
                        EventLogger.getInstance().trackShow(logParams.getPage(), "skip_prelude", logParams.getSource(), params)
                    }
                } else if (holder.lytMajor.displayedChild != 0) {
                    holder.lytMajor.displayedChild = 0
                }
            } else if (holder.lytMajor.displayedChild != 0) {
                holder.lytMajor.displayedChild = 0
            }
        }
    }

    /**
     * Views are bound by id through bindView.
     */
    abstract class TweetPlayViewHolder<T : TweetPlayModel>(view: View) : ExhibitAdapter.ExhibitHolder<T>(view) {

        val lytMajor: ViewAnimator by bindView(R.id.lyt_major)

        val lrcLyric: PlayLyricView by bindView(R.id.lrc_lyric)

        val btnPrelude: Button by bindView(R.id.btn_prelude)

        val csmUserinfo: UserInfoItemView by bindView(R.id.csm_userinfo)

        val imbSing: ImageButton by bindView(R.id.imb_sing)

        val lytGift: LinearLayout by bindView(R.id.lyt_gift)

        val lytDownload: LinearLayout by bindView(R.id.lyt_download)

        /**
         * Stays null until lyrics for the current song arrive, and is reset on every bind.
         */
        var lyricInfo: LyricInfo? = null

    }

    abstract class TweetPlayModel(origin: TweetContainerBean, isShowed: Boolean, logRecordBean: LogRecordBean) :
        ExhibitAdapter.ExhibitModel(origin, isShowed) {

        /**
         * Built once when the model is constructed, and null if the factory returns null. When the
         * tweet has text, that text overwrites the recording description on the play item.
         */
        val player = PlayItemFactory.toPlayItem(origin.tweetBean?.recoding, logRecordBean)?.also {
            origin.tweetBean?.text?.let { text ->
                it.recordings?.recording?.recording_desc = text
            }
        }
    }

    /**
     * Tweet-specific callbacks invoked by the listeners wired in createViewHolder.
     */
    interface TweetInteraction : ExhibitAdapter.ExhibitInteraction {
        fun onPreludeSkip(tweet: TweetContainerBean, prelude: Int)

        fun onGiftClick(tweet: TweetContainerBean)

        fun onSingClick(tweet: TweetContainerBean)

    }
}
