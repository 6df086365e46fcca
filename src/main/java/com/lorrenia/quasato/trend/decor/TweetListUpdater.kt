/*
 * Keeps a caller-owned list of feed items in step with app-wide events. subscribeEvents attaches
 * one RxBus listener per event type, and each listener runs on the Android main thread. A listener
 * finds matching TrendBaseTweetViewModel (or BgmModel) entries in that list, changes their flags
 * and counters, and then reports the change through TweetListListener. Most handlers match an item
 * either by its own tweet id or by the id of the tweet it reposts; on a repost match they change
 * the repost model but report the outer item. clear ends all subscriptions, and it must run before
 * subscribeEvents is called again.
 */
package com.lorrenia.quasato.trend.decor

import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.detail.event.CommentReplyErrorEvent
import com.lorrenia.quasato.detail.event.CommentReplyEvent
import com.lorrenia.quasato.detail.event.RecordIdEvent
import com.lorrenia.quasato.detail.event.TweetCommentKey
import com.lorrenia.quasato.detail.event.TweetIdEvent
import com.lorrenia.quasato.detail.event.TweetUpdateEvent
import com.lorrenia.quasato.detail.exhibit.BgmModel
import com.lorrenia.quasato.event.RecordingCoverChangeEvent
import com.lorrenia.quasato.event.TweetDraftEvent
import com.lorrenia.quasato.event.VisibilityEvent
import com.lorrenia.quasato.tweet.TweetDeletedEvent
import com.lorrenia.quasato.tweet.TweetDislikeEvent
import com.lorrenia.quasato.tweet.TweetFavoriteEvent
import com.lorrenia.quasato.tweet.TweetIdHolder
import com.lorrenia.quasato.tweet.TweetLikeEvent
import com.lorrenia.quasato.tweet.TweetPinEvent
import com.lorrenia.quasato.tweet.TweetVisibilityEvent
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.user.model.UserFollowState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The list is held by reference and changed in place, so the caller sees removals and field
 * changes directly; the listener callbacks are what prompt it to redraw.
 */
class TweetListUpdater(private val models: MutableList<Any>, private val interaction: TweetListListener) {

    /**
     * onDataSetChanged follows a removal from the list, and onItemChanged always receives the
     * top-level list item, never a nested repost model.
     */
    interface TweetListListener {
        fun onDataSetChanged()
        fun onItemChanged(item: Any)
        fun onBarSizeChanged(isVisible: Boolean, size: Int)
        fun onCoverChanged()
        fun onTweetRemoved(tweetId: String?)
    }

    /**
     * Stays null until the first addDisposable call and goes back to null in clear, so subscribing
     * after clear builds a fresh container.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Each call adds a new full set of subscriptions, so two calls without clear in between make
     * every event run twice (for example, a share counted as +2).
     */
    fun subscribeEvents() {
        addDisposable(RxBus.getDefault().toObservable(TweetPinEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    val itemPosition = models.firstOrNull { item ->
                        if (item is TrendBaseTweetViewModel) {
                            // An item matches when its own tweet id equals the event id or when
                            // the tweet it reposts has that id; && binds tighter than ||, so each
                            // side is a separate null-checked comparison.
                            val originalId = item.tweetBean?.repost?.tweetId
                            return@firstOrNull item.tweetBean?.tweetId != null && item.tweetBean?.tweetId == event.tweetId || originalId != null && originalId == event.tweetId
                        }
                        return@firstOrNull false
                    }
                    // Despite its name, this holds the first matching item itself, not an index;
                    // later matches in the list are left untouched.
                    itemPosition?.let {
                        val tweet = it as TrendBaseTweetViewModel
                        // If the item's own id matched, the item itself is pinned; otherwise the
                        // match came through the repost, so the pin flag is set on both the repost
                        // view model and the repost bean.
                        if (tweet.tweetBean?.tweetId == event.tweetId) {
                            tweet.isTop = event.isPin
                            tweet.tweetBean?.isTop = event.isPin
                        } else {
                            tweet.repost?.isTop = event.isPin
                            tweet.tweetBean?.repost?.isTop = event.isPin
                        }
                        interaction.onItemChanged(it)
                    }
                })

        addDisposable(RxBus.getDefault().toObservable(TweetDeletedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    val moment = models.firstOrNull { (it is TrendBaseTweetViewModel && it.tweetBean != null && it.tweetBean?.tweetId != null && it.tweetId == event.tweetId) || it is BgmModel && it.tweet.tweetId == event.tweetId }
                    if (moment != null) {
                        models.remove(moment)
                        // The full data-set refresh is sent before the removal callback, so the
                        // listener has already seen the shortened list when onTweetRemoved
                        // arrives.
                        interaction.onDataSetChanged()
                        interaction.onTweetRemoved(event.tweetId)
                    }
                })

        addDisposable(RxBus.getDefault().toObservable(RecordingCoverChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onCoverChanged()
                })

        addDisposable(RxBus.getDefault().toObservable(RecordIdEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Share events for recordings are matched on the nested recording id, not on
                    // tweet ids.
                    increaseRecordShares(it.recordId)
                })
        addDisposable(RxBus.getDefault().toObservable(TweetIdEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    addShare(it.tweetId)
                })

        addDisposable(RxBus.getDefault().toObservable(TweetLikeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    applyLikeToTweet(it.tweetId, it.isLike)
                })
        addDisposable(RxBus.getDefault().toObservable(TweetDislikeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A dislike takes the tweet out of the list and also reports it as removed,
                    // while the TweetIdHolder handler below removes it without calling
                    // onTweetRemoved.
                    clearFavorite(it.tweetId)
                    interaction.onTweetRemoved(it.tweetId)
                })

        addDisposable(RxBus.getDefault().toObservable(TweetFavoriteEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    applyFavoriteToTweet(it.tweetId, it.isFavorite)
                })

        addDisposable(RxBus.getDefault().toObservable(TweetVisibilityEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Status 0 is treated as public; any other status value makes the tweet
                    // non-public.
                    applyPublicToTweet(it.tweetId, it.status == 0)
                })

        addDisposable(RxBus.getDefault().toObservable(TweetIdHolder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    clearFavorite(it.tweetId)
                })

        addDisposable(RxBus.getDefault().toObservable(CommentReplyErrorEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A failed reply goes through the same count update as a successful one; the
                    // type value alone decides whether the count changes.
                    updateCommentCount(it.commentBean?.tweetId, it.type)
                })

        addDisposable(RxBus.getDefault().toObservable(CommentReplyEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateCommentCount(it.commentBean?.tweetId, it.type)
                })

        addDisposable(RxBus.getDefault().toObservable(TweetCommentKey::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Deleting a comment lowers the count by one, with a floor of zero.
                    removeComment(it.tweetId)
                })

        addDisposable(RxBus.getDefault().toObservable(TweetDraftEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // When a draft that reposts a tweet comes in, the reposted tweet's repost
                    // count goes up; a draft without a repost gives a null id, which addRepost
                    // ignores.
                    val tweetId = it.tweetBean?.repost?.tweetId
                    addRepost(tweetId)
                })

        addDisposable(RxBus.getDefault().toObservable(TweetUpdateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val tweetId = it.tweetBean?.repost?.tweetId
                    addRepost(tweetId)
                })

        // Sticky subscription: the last VisibilityEvent already posted is delivered at once on
        // subscribe, so the bar size is right even if the event came before this updater existed.
        addDisposable(RxBus.getDefault().toObservableSticky(VisibilityEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onBarSizeChanged(it.visible, it.count)
                })

        addDisposable(RxBus.getDefault().toObservable(UserFollowState::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { followState ->
                    models.forEach {
                        // The follow flag changes only on the user whose id matches, but
                        // onItemChanged fires for every item that has a user, matched or not.
                        val model = it as? TrendBaseTweetViewModel
                        val user = model?.user
                        if (user != null) {
                            if (user.userID != null && user.userID == followState.userID) {
                                user.isFollowed = followState.isFollow
                            }
                            interaction.onItemChanged(it)
                        }

                        // Repost authors are checked as well, so one tweet view model can get
                        // onItemChanged twice for a single follow event.
                        if (it is TrendBaseTweetViewModel) {
                            val user = it.tweetBean?.repost?.user
                            if (user != null && user.userID != null && user.userID == followState.userID) {
                                user.isFollowed = followState.isFollow
                            }
                            interaction.onItemChanged(it)
                        }
                    }
                })
    }

    /**
     * Every item whose recording id matches is updated, not just the first; a null recordId does
     * nothing.
     */
    private fun increaseRecordShares(recordId: String?) {
        recordId?.let {
            models.forEach { model ->
                if (model is TrendBaseTweetViewModel) {
                    val id = model.tweetBean?.recoding?.recording?.id
                    if (it == id) {
                        increaseRecordShareCount(model, model)
                    }
                }
            }
        }
    }

    /**
     * The same model is passed as both the target and the item to report; if the recording path is
     * null, nothing is incremented, but the item is still reported.
     */
    private fun increaseRecordShareCount(tweetModel: TrendBaseTweetViewModel?, notifyModel: TrendBaseTweetViewModel) {
        tweetModel?.let {
            // A missing channel share count counts as 0, so the first share sets it to 1.
            val shares = it.tweetBean?.recoding?.recording?.sharesChannel ?: 0
            it.tweetBean?.recoding?.recording?.sharesChannel = shares + 1
            interaction.onItemChanged(notifyModel)
        }
    }

    /**
     * The incremented count is written to both the view model and its bean so the two stay equal;
     * for example, a null shareNum becomes 1 in both.
     */
    private fun applyShareIncrement(tweetModel: TrendBaseTweetViewModel?, notifyModel: TrendBaseTweetViewModel) {
        tweetModel?.let {
            val shareCount = it.shareNum ?: 0
            it.shareNum = shareCount + 1
            it.tweetBean?.shareNum = shareCount + 1
            interaction.onItemChanged(notifyModel)
        }
    }

    /**
     * Only an item's own tweet id is matched here, so shares never reach the tweet inside a
     * repost.
     */
    private fun addShare(tweetId: String?) {
        tweetId?.let {
            models.forEach { model ->
                if (model is TrendBaseTweetViewModel && it == model.tweetId) {
                    applyShareIncrement(model, model)
                }
            }
        }
    }

    /**
     * The own-id check comes first, so an item whose own id and repost id are equal updates only
     * itself.
     */
    private fun applyLikeToTweet(tweetId: String?, likeState: Boolean) {
        tweetId?.let {
            models.forEach {
                if (it is TrendBaseTweetViewModel) {
                    if (tweetId == it.tweetId) {
                        applyLikeState(it, it, likeState)
                    } else if (tweetId == it.repost?.tweetId) {
                        applyLikeState(it.repost, it, likeState)
                    }
                }
            }
        }
    }

    private fun applyLikeState(tweetModel: TrendBaseTweetViewModel?, notifyModel: TrendBaseTweetViewModel, likeState: Boolean) {
        tweetModel?.let {
            tweetModel.isLiked = likeState
            // A like adds one and an unlike subtracts one, with null read as 0; an unlike at 0
            // gives -1, which the next line clamps back to 0.
            tweetModel.likeNum = if (likeState) (tweetModel.likeNum ?: 0) + 1 else (tweetModel.likeNum ?: 0) - 1
            if ((tweetModel.likeNum ?: 0) < 0) tweetModel.likeNum = 0
            // The bean takes its values from the view model after clamping, so both always hold
            // the same count and flag.
            tweetModel.tweetBean?.likeNum = tweetModel.likeNum ?: 0
            tweetModel.tweetBean?.isLiked = tweetModel.isLiked.isTrue()
            interaction.onItemChanged(notifyModel)
        }
    }

    /**
     * Null or empty ids are ignored; otherwise only the first matching tweet or BgmModel is
     * removed, and only onDataSetChanged is called.
     */
    private fun clearFavorite(tweetId: String?) {
        if (tweetId.isNullOrEmpty()) return

        models.firstOrNull { (it is TrendBaseTweetViewModel && it.tweetId != null && it.tweetId == tweetId) || it is BgmModel && it.tweet.tweetId == tweetId }?.let {
            models.remove(it)
            interaction.onDataSetChanged()
        }
    }

    private fun applyPublicToTweet(tweetId: String?, isPublic: Boolean) {
        if (!tweetId.isNullOrEmpty()) {
            models.forEach {
                if (it is TrendBaseTweetViewModel) {
                    if (tweetId == it.tweetId) {
                        applyPublicState(it, it, isPublic)
                    } else if (tweetId == it.repost?.tweetId) {
                        applyPublicState(it.repost, it, isPublic)
                    }
                }
            }
        }
    }

    /**
     * The item is reported even when tweetModel is null, which happens when the repost matched but
     * its view model is missing.
     */
    private fun applyPublicState(tweetModel: TrendBaseTweetViewModel?, notifyModel: TrendBaseTweetViewModel, isPublic: Boolean) {
        tweetModel?.let {
            it.isPublic = isPublic
        }
        tweetModel?.let {
            it.tweetBean?.isPublic = isPublic
        }
        interaction.onItemChanged(notifyModel)
    }

    private fun applyFavoriteToTweet(tweetId: String?, isFavorite: Boolean) {
        if (!tweetId.isNullOrEmpty()) {
            models.forEach {
                if (it is TrendBaseTweetViewModel) {
                    if (tweetId == it.tweetId) {
                        applyFavoriteState(it, it, isFavorite)
                    } else if (tweetId == it.repost?.tweetId) {
                        applyFavoriteState(it.repost, it, isFavorite)
                    }
                }
            }
        }
    }

    /**
     * Repeated events with the same value do nothing at all: neither field is written and no
     * callback is sent.
     */
    private fun applyFavoriteState(tweetModel: TrendBaseTweetViewModel?, notifyModel: TrendBaseTweetViewModel, isFavorite: Boolean) {
        tweetModel?.let {
            if (it.isFavored != isFavorite) {
                it.isFavored = isFavorite
                it.tweetBean?.isFavored = isFavorite
                interaction.onItemChanged(notifyModel)
            }
        }
    }

    private fun addRepost(tweetId: String?) {
        if (!tweetId.isNullOrEmpty()) {
            models.forEach {
                if (it is TrendBaseTweetViewModel) {
                    if (tweetId == it.tweetId) {
                        applyRepostIncrement(it, it)
                    } else if (tweetId == it.repost?.tweetId) {
                        applyRepostIncrement(it.repost, it)
                    }
                }
            }
        }
    }

    /**
     * The count is read as 0 when null and raised by one, so a null count becomes 1; the bean then
     * copies the result.
     */
    private fun applyRepostIncrement(tweetModel: TrendBaseTweetViewModel?, notifyModel: TrendBaseTweetViewModel) {
        tweetModel?.let {
            val repostCount = (it.rePostNum ?: 0) + 1
            it.rePostNum = if (repostCount > 0) repostCount else 0
            it.tweetBean?.repostNum = it.rePostNum ?: 0
            interaction.onItemChanged(notifyModel)
        }
    }

    private fun removeComment(tweetId: String?) {
        if (!tweetId.isNullOrEmpty()) {
            models.forEach {
                if (it is TrendBaseTweetViewModel) {
                    if (tweetId == it.tweetId) {
                        applyCommentDecrement(it, it)
                    } else if (tweetId == it.repost?.tweetId) {
                        applyCommentDecrement(it.repost, it)
                    }
                }
            }
        }
    }

    /**
     * The count drops by one and is clamped at zero: 3 becomes 2, while 0 or null becomes -1 and
     * is stored as 0.
     */
    private fun applyCommentDecrement(tweetModel: TrendBaseTweetViewModel?, notifyModel: TrendBaseTweetViewModel) {
        tweetModel?.let {
            val commentCount = (it.commentNum ?: 0) - 1
            it.commentNum = if (commentCount > 0) commentCount else 0
            it.tweetBean?.commentNum = it.commentNum ?: 0
            interaction.onItemChanged(notifyModel)
        }
    }

    /**
     * Reply events and reply-error events share this path; the item is matched by its own id or
     * its repost's id, and empty ids are skipped.
     */
    private fun updateCommentCount(tweetId: String?, type: Int) {
        if (!tweetId.isNullOrEmpty()) {
            models.forEach {
                if (it is TrendBaseTweetViewModel) {
                    if (tweetId == it.tweetId) {
                        applyCommentCountChange(it, it, type)
                    } else if (tweetId == it.repost?.tweetId) {
                        applyCommentCountChange(it.repost, it, type)
                    }
                }
            }
        }
    }

    private fun applyCommentCountChange(tweetModel: TrendBaseTweetViewModel?, notifyModel: TrendBaseTweetViewModel, type: Int) {
        tweetModel?.let {
            var commentCount = it.commentNum ?: 0
            // only type 0 adds to the count; other types leave it unchanged
            when (type) {
                0 -> commentCount++
            }
            // Other types leave the count as it was but still clamp it, copy it to the bean and
            // report the item; for example, 3 stays 3 and the item is still redrawn.
            it.commentNum = if (commentCount > 0) commentCount else 0
            it.tweetBean?.commentNum = it.commentNum ?: 0
            interaction.onItemChanged(notifyModel)
        }
    }

    /**
     * All current subscriptions are disposed and the field is reset to null, so calling clear a
     * second time does nothing.
     */
    fun clear() {
        disposables?.dispose()
        disposables = null
    }

    /**
     * The container is created on first use, which lets subscribeEvents run again after clear.
     */
    private fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }
}
