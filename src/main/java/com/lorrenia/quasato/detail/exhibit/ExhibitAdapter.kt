/*
 * Binds playable tweet cards in a list, routing each card's taps, seek bar and like button to an
 * ExhibitInteraction callback, while subclasses supply the layout through inflateHolder.
 * createViewHolder installs the listeners once per holder. They read holder.model when an event
 * fires, so they always act on the model that bindViewHolder most recently set. Playback state
 * arrives over the RxBus: onAttachedToWindow subscribes the holder to progress, scroll, display,
 * story and loading events, each matched against the holder's adapter position, and
 * onDetachedFromWindow clears those subscriptions. While the user drags the seek bar, the holder's
 * tracking flag makes the holder ignore bus progress events.
 */
package com.lorrenia.quasato.detail.exhibit

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.animation.ValueAnimator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.ext.addAnimatorListeners
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.detail.event.ExhibitPlayerLoadingEvent
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.playdetail.event.ExhibitDisplayed
import com.lorrenia.quasato.playdetail.event.ExhibitProgressChanged
import com.lorrenia.quasato.playdetail.event.ExhibitStoryDisplayed
import com.lorrenia.quasato.playdetail.event.ExhibitScrollChanged
import com.lorrenia.quasato.share.WhatsAppChecker
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.util.FormatUtils
import com.lorrenia.quasato.view.STSeekBar
import com.lorrenia.quasato.view.animView.HeartView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class ExhibitAdapter<V : ExhibitAdapter.ExhibitHolder<M>, M : ExhibitAdapter.ExhibitModel>(
        protected val context: Context,
        protected val fixedParams: Map<String, Any?>,
        protected open val interaction: ExhibitInteraction) : com.quavarex.lego.Component<V, M>() {
    /**
     * A single bus instance; every attached holder receives each event posted on it and checks the
     * event's position against its own.
     */
    private val rxBus = RxBus.getDefault()

    /**
     * The listeners capture the holder rather than a model, so a recycled holder reports its
     * current model. bindViewHolder must set holder.model before any event fires, because reading
     * an unset lateinit property throws.
     */
    override fun createViewHolder(parent: ViewGroup): V {
        val holder = inflateHolder(parent)
        holder.lytExhibit.setOnClickListener { interaction.onExhibitClick(holder.model.origin) }

        // Each change of checked state installs a new click listener, so a later click reports the
        // isChecked value from the most recent change.
        holder.tglMedia.setOnCheckedChangeListener { _, isChecked ->
            holder.tglMedia.setOnClickListener { interaction.onLikeToggled(holder.model.origin, isChecked) }
        }

        holder.skbSeeker.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The labels refresh on every change, whether from the user or from code, so bus
            // progress updates also move the time texts. The duration label reads the bar's max,
            // which onProgressChanged sets from the event duration.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                holder.txtCurrent.text = CommonUtils.formatDuration(progress.toLong())
                holder.txtDuration.text = CommonUtils.formatDuration(seekBar.max.toLong())
            }

            // While tracking is true, onProgressChanged leaves this holder's bars and toggle
            // alone, so the thumb follows the finger.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                holder.tracking = true
                interaction.onSeekStart(holder.model.origin)
            }

            // The final dragged position is sent before tracking is cleared; after that, bus
            // progress events drive the bar again.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                interaction.onSeekTo(holder.model.origin, seekBar.progress)
                holder.tracking = false
            }
        })
        // Returning false leaves the touch unconsumed, so the click listener below still fires,
        // after onTouchDown has been reported.
        holder.lytSummary.setOnTouchListener { _, motionEvent ->
            when (motionEvent!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    interaction.onTouchDown(holder.model.origin)
                }
            }
            return@setOnTouchListener false
        }
        holder.lytSummary.setOnClickListener {
            interaction.onPlayClick(holder.model.origin)
        }
        holder.lytRepost.setOnClickListener {
            // getLocationInWindow fills the array with x then y; only y and the row height are
            // passed on.
            val intArray = IntArray(2)
            holder.lytRepost.getLocationInWindow(intArray)
            val y = intArray[1]
            interaction.onLocationReported(holder.model.origin, y, holder.lytRepost.height)
        }
        holder.lytComment.setOnClickListener { interaction.onCommentClick(holder.model.origin) }
        holder.lytLike.setOnClickListener {
            // The like waits for the login dialog's result; toggleLike runs inside the subscriber.
            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_like))
                    .subscribe {
                        // The like is applied only when the login result reports now.
                        if (it.now)
                            toggleLike(holder)
                    }
        }

        holder.lytShareWhatsApp.setOnClickListener {
            // This reports the repost row's window y and height, plus the holder's adapter
            // position.
            val intArray = IntArray(2)
            holder.lytRepost.getLocationInWindow(intArray)
            val y = intArray[1]
            interaction.onLocationReportedWithPosition(holder.model.origin, y, holder.lytRepost.height, holder.adapterPosition)
        }

        return holder
    }

    /**
     * Flips the like state locally and mutates the bean in place, so later binds show the new
     * count. For example, liked with likeNum 5 becomes unliked with 4. Not liked with a null
     * likeNum becomes liked with 1. The heart animates here, unlike in bindViewHolder.
     */
    private fun toggleLike(holder: V) {
        val tweet = holder.model.origin.tweetBean
        val likeNum: Int
        // Any value for which isTrue() fails, including a null tweet, takes the like branch.
        if (tweet?.isLiked.isTrue()) {
            holder.csmLike.setState(HeartView.HeartState.UNLIKE, true)
            likeNum = (tweet?.likeNum ?: 0) - 1
            tweet?.isLiked = false
            tweet?.likeNum = likeNum
        } else {
            holder.csmLike.setState(HeartView.HeartState.LIKE, true)
            likeNum = (tweet?.likeNum ?: 0) + 1
            tweet?.isLiked = true
            tweet?.likeNum = likeNum
        }
        // A count above zero is formatted, and zero or below shows the like label; unliking from 1
        // gives 0, so the label appears.
        holder.txtLike.text = tweet?.likeNum?.let { if (it.toDouble() > 0) FormatUtils.formatCount(it.toDouble()) else ResourceUtils.getString(R.string.detail_action_content_like) }
        interaction.onShareRefresh(holder.model.origin)
    }

    /**
     * Logs a show event at most once per model, because the shown flag lives on the model and
     * survives rebinding and holder recycling. The track map is a copy of fixedParams with index
     * and sm_id added. The context must implement LogParamsInterface, or the cast throws.
     */
    override fun bindViewHolder(holder: V, model: M) {
        holder.model = model
        if (!model.shown) {
            model.shown = true
            val track = fixedParams.toMutableMap()
            track["index"] = holder.adapterPosition
            track["sm_id"] = holder.model.origin.tweetBean?.tweetId
            val logParams = context as LogParamsInterface
            EventLogger.getInstance().trackShow(logParams.getPage(), "recording", logParams.getSource(), track)
        }

        // This sets the initial dimming; later scroll and story events override it.
        if (interaction.canShowExhibit(holder.model.origin))
            holder.lytExhibit.alpha = 1f
        else
            holder.lytExhibit.alpha = ResourceUtils.getFraction(R.fraction.exhibit_mask_alpha)
        // The bars are zeroed so a recycled holder does not show the previous tweet's position
        // until a progress event for this position arrives.
        holder.skbSeeker.progress = 0
        holder.skbSeeker.indicatorProgress = 0
        holder.pgbProgress.progress = 0
        holder.pgbProgress.indicatorProgress = 0

        // Counts above zero are formatted; zero, a negative count or a missing bean falls back to
        // the repost label. The comment count below follows the same rule.
        holder.txtRepost.text = model.origin.tweetBean?.let {
            if (model.origin.tweetBean!!.repostNum.toDouble() > 0)
                FormatUtils.formatCount(it.repostNum.toDouble())
            else
                ResourceUtils.getString(R.string.detail_action_content_repost)
        } ?: ResourceUtils.getString(R.string.detail_action_content_repost)
        holder.txtComment.text = model.origin.tweetBean?.let {
            if (model.origin.tweetBean!!.commentNum.toDouble() > 0)
                FormatUtils.formatCount(it.commentNum.toDouble())
            else
                ResourceUtils.getString(R.string.detail_action_content_comment)
        } ?: ResourceUtils.getString(R.string.detail_action_content_comment)
        // Binding sets the heart without animation; only toggleLike animates it.
        if (model.origin.tweetBean?.isLiked.isTrue()) {
            holder.csmLike.setState(HeartView.HeartState.LIKE, false)
        } else {
            holder.csmLike.setState(HeartView.HeartState.UNLIKE, false)
        }
        holder.txtLike.text = model.origin.tweetBean?.let {
            if ((model.origin.tweetBean!!.likeNum ?: 0).toDouble() > 0)
                FormatUtils.formatCount((model.origin.tweetBean!!.likeNum ?: 0).toDouble())
            else
                ResourceUtils.getString(R.string.detail_action_content_like)
        } ?: ResourceUtils.getString(R.string.detail_action_content_like)

        // The share row is shown only when the checker reports installed, and its icon is chosen
        // by the same check.
        holder.lytShareWhatsApp.visibility = if (WhatsAppChecker.isInstalled()) View.VISIBLE else View.GONE
        holder.ivShareWhatsApp.setImageResource(if (WhatsAppChecker.isInstalled()) R.drawable.icon_feed_share_whatsapp else R.drawable.icon_feed_share_common)
    }

    /**
     * Each subscription goes into holder.disposables through track. Detach calls clear(), which
     * disposes them and leaves the composite usable, so a later attach can subscribe again.
     */
    override fun onAttachedToWindow(holder: V) {
        super.onAttachedToWindow(holder)
        rxBus.toObservable(ExhibitProgressChanged::class.java).subscribe {
            onProgressChanged(holder, it)
        }.track(holder)
        rxBus.toObservable(ExhibitScrollChanged::class.java).subscribe {
            onScrollChanged(holder, it)
        }.track(holder)
        rxBus.toObservable(ExhibitDisplayed::class.java).subscribe {
            onDisplayed(holder, it)
        }.track(holder)
        rxBus.toObservable(ExhibitStoryDisplayed::class.java).subscribe {
            onStoryDisplayed(holder, it)
        }.track(holder)
        rxBus.toObservable(ExhibitPlayerLoadingEvent::class.java).subscribe {
            // Only the holder at the event's position shows or hides its loading view; INVISIBLE
            // keeps its layout space.
            if (it.position == holder.adapterPosition) {
                holder.csmLoading.visibility = if (it.loading) View.VISIBLE else View.INVISIBLE
            }
        }.track(holder)
    }

    override fun onDetachedFromWindow(holder: V) {
        holder.disposables.clear()
        super.onDetachedFromWindow(holder)
    }

    /**
     * For the holder at the event position, this mirrors player state unless the user is dragging.
     * The toggle copies lytControl's visibility, so it appears together with the controls. Every
     * other attached holder gets a visible, unchecked toggle, so only the reported position
     * appears to play.
     */
    protected open fun onProgressChanged(holder: V, event: ExhibitProgressChanged) {
        if (event.position == holder.adapterPosition) {
            if (!holder.tracking) {
                holder.tglMedia.visibility = holder.lytControl.visibility
                holder.tglMedia.isChecked = event.playing
                holder.skbSeeker.max = event.duration
                holder.skbSeeker.progress = event.progress
                holder.pgbProgress.max = event.duration
                holder.pgbProgress.progress = event.progress
            }
        } else {
            holder.tglMedia.visibility = View.VISIBLE
            holder.tglMedia.isChecked = false
        }
    }

    /**
     * The current position becomes fully opaque, and its summary is raised only when the position
     * actually changed. Every other holder is dimmed, with its controls hidden and its bars reset
     * to zero.
     */
    protected open fun onScrollChanged(holder: V, event: ExhibitScrollChanged) {
        if (event.currentPosition == holder.adapterPosition) {
            holder.lytExhibit.alpha = 1f
            if (event.previousPosition != event.currentPosition)
                holder.lytSummary.alpha = 1f
        } else {
            holder.lytExhibit.alpha = ResourceUtils.getFraction(R.fraction.exhibit_mask_alpha)
            holder.lytSummary.alpha = ResourceUtils.getFraction(R.fraction.exhibit_mask_alpha)
            holder.lytControl.visibility = View.INVISIBLE
            holder.skbSeeker.progress = 0
            holder.pgbProgress.progress = 0
        }
    }

    /**
     * Fades lytControl with an animator of default duration. When showing, visibility switches at
     * the start; when hiding, it switches at the end, so the control stays visible through the
     * whole fade.
     */
    protected open fun onDisplayed(holder: V, event: ExhibitDisplayed) {
        if (holder.adapterPosition == event.position) {
            (if (event.displayed) {
                ValueAnimator.ofFloat(0f, 1f).apply {
                    addAnimatorListeners(
                            onStart = { holder.lytControl.visibility = View.VISIBLE },
                            onEnd = { holder.lytControl.alpha = 1f })
                }
            } else {
                ValueAnimator.ofFloat(1f, 0f).apply {
                    addAnimatorListeners(
                            onStart = { holder.lytControl.alpha = 1f },
                            onEnd = { holder.lytControl.visibility = View.INVISIBLE })
                }
            }).also {
                it.addUpdateListener { animation -> holder.lytControl.alpha = animation.animatedValue as Float }
            }.start()
        }
    }

    /**
     * Animates the summary from its current alpha, so a fade that is interrupted continues from
     * wherever it stopped instead of jumping.
     */
    protected open fun onStoryDisplayed(holder: V, event: ExhibitStoryDisplayed) {
        if (holder.adapterPosition == event.position) {
            holder.lytExhibit.alpha = 1f
            val target = if (event.displayed) 1f else ResourceUtils.getFraction(R.fraction.exhibit_mask_alpha)
            ValueAnimator.ofFloat(holder.lytSummary.alpha, target).also {
                it.addUpdateListener { animation -> holder.lytSummary.alpha = animation.animatedValue as Float }
            }.start()
        }
    }

    protected abstract fun inflateHolder(parent: ViewGroup): V

    /**
     * Ties a bus subscription to the holder so that onDetachedFromWindow clears it.
     */
    private fun Disposable.track(holder: V) {
        holder.disposables.add(this)
    }

    /**
     * Views are looked up through bindView delegates on the item view.
     */
    abstract class ExhibitHolder<T : ExhibitModel>(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var model: T

        val lytExhibit: EnhancedRelativeLayout by bindView(R.id.lyt_exhibit)
        val tglMedia: ToggleButton by bindView(R.id.tgl_media)
        val csmLoading: STLoadingView by bindView(R.id.csm_loading)
        val lytControl: ViewGroup by bindView(R.id.lyt_control)
        val skbSeeker: STSeekBar by bindView(R.id.skb_seeker)
        val txtCurrent: TextView by bindView(R.id.txt_current)
        val txtDuration: TextView by bindView(R.id.txt_duration)
        val pgbProgress: STSeekBar by bindView(R.id.pgb_progress)
        val lytSummary: ViewGroup by bindView(R.id.lyt_summary)
        val lytRepost: LinearLayout by bindView(R.id.lyt_repost)
        val txtRepost: TextView by bindView(R.id.txt_repost)
        val lytComment: LinearLayout by bindView(R.id.lyt_comment)
        val txtComment: TextView by bindView(R.id.txt_comment)
        val lytLike: LinearLayout by bindView(R.id.lyt_like)
        val csmLike: HeartView by bindView(R.id.csm_like)
        val txtLike: TextView by bindView(R.id.txt_like)
        val lytShareWhatsApp: LinearLayout by bindView(R.id.lyt_share_whatsapp)
        val ivShareWhatsApp: ImageView by bindView(R.id.img_share_whatsapp)

        /**
         * This is set only between the start and end of a seek-bar drag.
         */
        var tracking: Boolean = false
        /**
         * Holds the bus subscriptions made in onAttachedToWindow.
         */
        val disposables = CompositeDisposable()
    }

    /**
     * shown starts from isShowed and is set true on the first bind, which stops the show event
     * from being logged again.
     */
    abstract class ExhibitModel(val origin: TweetContainerBean, isShowed: Boolean) {
        @JvmField
        var shown = isShowed
    }

    /**
     * Every callback receives the TweetContainerBean of the model bound to the holder that raised
     * it.
     */
    interface ExhibitInteraction {
        fun canShowExhibit(container: TweetContainerBean): Boolean
        fun onPlayClick(container: TweetContainerBean)
        fun onTouchDown(container: TweetContainerBean)
        fun onSeekStart(container: TweetContainerBean)
        fun onProgressUpdated(container: TweetContainerBean, progress: Int)
        fun onSeekTo(container: TweetContainerBean, progress: Int)
        fun onLikeToggled(container: TweetContainerBean, liked: Boolean)
        fun onLocationReported(container: TweetContainerBean, y: Int, height: Int)
        fun onCommentClick(container: TweetContainerBean)
        fun onExhibitClick(container: TweetContainerBean)
        fun onShareRefresh(container: TweetContainerBean)
        fun onLocationReportedWithPosition(container: TweetContainerBean, y: Int, height: Int, position: Int)
    }

    interface SurfaceListener {
        fun onSurfaceCreated(container: TweetContainerBean, surface: Surface)
        fun onSurfaceDestroyed(container: TweetContainerBean, surface: Surface)
    }
}
