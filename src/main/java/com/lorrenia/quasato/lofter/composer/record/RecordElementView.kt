/*
 * Shows one record attachment in the composer. bind fills in the song name, an optional score and
 * the duration. It then picks a cover view from the record's type string, sets the two avatars for
 * collab types, and adds the cover into rlImage. The chosen cover is kept in mICoverView, and the
 * cover methods at the end delegate to it, so they do nothing, return false or emit an error until
 * bind has run with non-null data. Taps on rlImage and the cover's back-to-old-cover callback both
 * go to coverClickListener.
 */
package com.lorrenia.quasato.lofter.composer.record

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.composer.base.ComposerElementView
import com.lorrenia.quasato.publish.edit.collab.CollabCoverView
import com.lorrenia.quasato.publish.edit.collab.CoverInteraction
import com.lorrenia.quasato.publish.edit.collab.JoinCollabCoverView
import com.lorrenia.quasato.publish.edit.collab.SoloCoverView
import com.lorrenia.quasato.publish.edit.collab.StartCollabCoverView
import com.lorrenia.quasato.publish.edit.collab.VideoRecordCover
import com.lorrenia.quasato.user.UserManager2

import io.reactivex.Observable

class RecordElementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ComposerElementView<RecordAttachment> {
    fun getType(): Int {
        return 6
    }

    init {
        // attachToRoot is true, so the inflated layout's views become children of this
        // RelativeLayout and the findView lookups below search within them.
        LayoutInflater.from(context).inflate(R.layout.layout_record_element_view, this, true)
    }

    val rlImage by findView<RelativeLayout>(R.id.rl_cover)
    val tvSongName by findView<TextView>(R.id.tv_song_name)
    val tvScore by findView<TextView>(R.id.tv_score)
    val tvDuration by findView<TextView>(R.id.tv_duration)
    val llAvatar by findView<LinearLayout>(R.id.ll_avatar)
    var mICoverView : CollabCoverView? = null
    var coverClickListener : OnCoverClickListener? = null

    val inviteAvatar by findView<AvatarView>(R.id.item_invite_avatar)
    val joinAvatar by findView<AvatarView>(R.id.item_join_avatar)

    override fun onAttached() {

    }

    override fun bind(data: RecordAttachment?) {
        // Null data only hides the view, and it leaves any earlier cover, text and listeners as
        // they were.
        if (data == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        tvSongName.text = data.songName
        // The score is shown only when it contains an uppercase "A": "SA" is shown, while "B" or a
        // null score hides the text.
        if (data.score?.contains("A") == true) {
            tvScore.text = data.score
            tvScore.visibility = View.VISIBLE
        } else {
            tvScore.visibility = View.GONE
        }
        tvDuration.text = data.duration
        rlImage.setOnClickListener {
            coverClickListener?.onCoverClick()
        }
        // Pick the cover view that matches the record type
        when (data.type) {
            "audio_collab_join" -> {
                mICoverView = JoinCollabCoverView(context)
            }
            "audio_collab_invite" -> {
                mICoverView = StartCollabCoverView(context)
            }
            "video_collab_join", "video_native", "hook", "video_freestyle", "video_collab_invite" -> {
                mICoverView = VideoRecordCover(context)
            }
            else -> {
                // A null type, or any string not listed above, falls through to the solo cover.
                mICoverView = SoloCoverView(context)
            }
        }

        // Invite types show the current user as the inviter and a placeholder image for the
        // joiner. Join types show the bean's starting user as the inviter and the current user as
        // the joiner.
        when (data.type) {
            "audio_collab_invite", "video_collab_invite" -> {
                llAvatar.visibility = View.VISIBLE
                val currentUser = UserManager2.getCurrentUser()
                inviteAvatar.loadUrl(currentUser?.avatar)
                joinAvatar.loadImageRes(R.drawable.singer_place_holder)
            }
            "video_collab_join", "audio_collab_join" -> {
                llAvatar.visibility = View.VISIBLE
                inviteAvatar.loadUrl(data.bean?.userStartRecording?.avatar)
                val currentUser = UserManager2.getCurrentUser()
                joinAvatar.loadUrl(currentUser?.avatar)

            }
            else -> {
                llAvatar.visibility = View.GONE
            }
        }

        mICoverView?.setData(data.bean)
        // isShowBack is ignored, so this callback fires the same listener as a tap on rlImage.
        mICoverView?.setInteraction(object: CoverInteraction {
            override fun onBackToOldCover(isShowBack: Boolean) {
                coverClickListener?.onCoverClick()
            }
        })
        // The cast assumes that every cover chosen above is a View, and it is sized to fill
        // rlImage.
        rlImage.addView(mICoverView as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    interface OnCoverClickListener {
        fun onCoverClick()
    }

    fun setCoverUrl(coverUrl: String) {
        mICoverView?.showCustomCover(coverUrl)
    }

    fun restoreOldCover() {
        mICoverView?.restoreOldCover()
    }

    fun isBackToOldCoverShown(): Boolean {
        // Returns false while no cover view has been created yet.
        return mICoverView?.isBackToOldCoverShown() == true
    }

    fun getCoverPath(): Observable<String> {
        // With no cover view, subscribers receive an IllegalStateException through onError rather
        // than a null return.
        return mICoverView?.getCoverPath() ?: Observable.error(IllegalStateException(" mICoverView is null"))
    }
}
