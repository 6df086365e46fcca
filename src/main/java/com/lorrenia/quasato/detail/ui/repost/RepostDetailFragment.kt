/*
 * Shows the recording attached to a reposted tweet: its cover, song title with grade, play count,
 * collab avatars and a sing or join button. The tweet, container type and log data are read lazily
 * from the fragment arguments. onViewCreated looks up the view references, then bindRecordingInfo
 * fills them once. Clicks go to the TweetActionLogger presenter for playback, opening the
 * recording, profile navigation and logging. onAttach registers shared element callbacks on the
 * host activity that map the cover view, and onStart resumes the postponed enter transition.
 */
package com.lorrenia.quasato.detail.ui.repost

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.support.v4.app.SharedElementCallback
import android.support.v4.util.ArrayMap
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.contract.repost.RepostDetailView
import com.lorrenia.quasato.detail.exhibit2.component.TweetActionLogger
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.FormatUtils

/**
 * Open so that subclasses can inflate their own layout in onCreateView. Any id looked up in
 * onViewCreated that the layout lacks leaves its field null, and the safe calls then skip that
 * part of the binding.
 */
open class RepostDetailFragment : MvpSupportFragment<TweetActionLogger, RepostDetailView>(), RepostDetailView {

    /**
     * Casting to a non-null TweetBean throws if the arguments or the "extra_tweet_bean" entry are
     * missing. The first read happens in bindRecordingInfo, so a fragment without a tweet fails
     * once its view is created.
     */
    private val repostTweetBean by lazy { arguments?.getParcelable<TweetBean>("extra_tweet_bean") as TweetBean }
    /**
     * Falls back to "sm" when the key is absent or was stored as null, as
     * RepostVideoFragment.newInstance can do.
     */
    private val containerType by lazy { arguments?.getString("container_type") ?: "sm" }
    /**
     * The safe cast yields null when the entry is missing or holds another Parcelable type.
     */
    private val dataSource by lazy { arguments?.getParcelable<Parcelable>("key_tweet_log_params") as? TweetTrendLogBean }

    /**
     * Every view field stays null until onViewCreated assigns it, so any code that runs earlier,
     * such as the shared element callbacks, sees null.
     */
    private var musicParentLayout: View? = null
    private var coverImage: ImageView? = null
    private var playButton: ImageView? = null
    private var songNameText: TextView? = null
    private var playNumText: TextView? = null

    /**
     * Made visible only for collab-join recordings and hidden otherwise.
     */
    private var rightBottomLayout: ViewGroup? = null
    private var singButton: TextView? = null
    private var invitedAvatar: ImageView? = null
    private var collabAvatar: ImageView? = null


    /**
     * activity!! relies on the host being set once super.onAttach has returned. Both callbacks
     * read coverImage when the transition maps its elements, not at registration, so mapping that
     * happens before onViewCreated adds nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ActivityCompat.setEnterSharedElementCallback(activity!!, object : SharedElementCallback() {
            override fun onMapSharedElements(names: List<String>, sharedElements: MutableMap<String, View>) {
                coverImage?.let {
                    // Puts this fragment's cover under the shared name, replacing any view the
                    // framework had mapped to it, so the enter and return transitions both animate
                    // the cover.
                    if (null != it) sharedElements["transition_feed_detail_cover"] = it
                }
            }
        })
        ActivityCompat.setExitSharedElementCallback(activity!!, object : SharedElementCallback() {
            override fun onMapSharedElements(names: List<String>, sharedElements: MutableMap<String, View>) {
                coverImage?.let {
                    if (null != it) sharedElements["transition_feed_detail_cover"] = it
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Releases an enter transition the host activity postponed. It runs after onViewCreated
        // has bound the cover, so the shared element is in place when the animation starts.
        activity?.supportStartPostponedEnterTransition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        musicParentLayout = view.findViewById(R.id.layout_music_parent)
        coverImage = view.findViewById(R.id.img_recording_cover)
        playButton = view.findViewById(R.id.img_recording_play)
        songNameText = view.findViewById(R.id.txt_song_name)
        playNumText = view.findViewById(R.id.txt_play_num)
        rightBottomLayout = view.findViewById(R.id.layout_trend_right_bottom)
        singButton = view.findViewById(R.id.btn_sing)
        invitedAvatar = view.findViewById(R.id.img_collab_1)
        collabAvatar = view.findViewById(R.id.img_collab_2)
        // Must come after the lookups above, because binding writes only through those fields.
        bindRecordingInfo()
    }

    /**
     * Does nothing when the tweet has no recording, so every view keeps the visibility its layout
     * gives it. Otherwise it fills the cover, title, play count, collab area and sing button, and
     * sets their click handlers.
     */
    private fun bindRecordingInfo() {
        val recordingBean = repostTweetBean.recoding?.recording
        if (recordingBean != null) {
            musicParentLayout?.visibility = View.VISIBLE

            // Playback needs an attached activity and gets the tweet wrapped in a
            // TweetContainerBean with two empty strings. The show event below is logged even when
            // the activity is missing.
            musicParentLayout?.setOnClickListener {
                activity?.let {
                    val currentTweet = repostTweetBean
                    val tweetWrapper = TweetContainerBean("", "", currentTweet)
                    presenter.playRecording(it, tweetWrapper)
                }
                // The host must be an SMBaseActivity, because the cast here and the ones in
                // createPresenter throw otherwise. A null tweetId is logged as "".
                EventLogger.getInstance().trackShow(
                        (activity as SMBaseActivity).currentPageName,
                        "content",
                        (activity as SMBaseActivity).sourceName,
                        hashMapOf<String, Any>().also {
                            it["container_type"] = containerType
                            it["sm_id"] = repostTweetBean.tweetId ?: ""
                        }
                )
            }

            // The cover is loaded only when the URL is non-empty, so an empty URL leaves the cover
            // as the layout set it.
            if (recordingBean.cover_image.isNullOrEmpty().not()) {
                coverImage?.let {
                    ImageLoader.with(it)
                            .loadString(recordingBean.cover_image)
                            .placeholder(R.drawable.song_place_holder)
                            .into(it)
                }
            }

            val songName = repostTweetBean.recoding?.getSongName()
            // The title is the song name, with the recording's grade appended in the grade colour
            // when that grade is non-empty.
            if (songName.isNullOrEmpty().not()) {
                songNameText?.visibility = View.VISIBLE
                val builder = SpannableStringBuilder(songName)
                val grade = repostTweetBean.recoding?.recording?.grade
                if (grade.isNullOrEmpty().not()) {
                    val gradeColor = ResourceUtils.getColor(R.color.main_feed_title_grade_color)
                    builder.append(FormatUtils.formatGradePrefixed(grade, gradeColor, 17))
                }
                songNameText?.text = ResourceUtils.bidiWrap(builder)
            } else {
                // INVISIBLE rather than GONE keeps the title's space, so the views around it do
                // not shift.
                songNameText?.visibility = View.INVISIBLE
            }
            playNumText?.visibility = View.VISIBLE
            playNumText?.text = ResourceUtils.getStringFormatted(R.string.user_profile_recording_play, recordingBean.views)
            // For a collab-join recording, both avatars are loaded as 30 dp rounded corners
            // followed by a circle crop. The collab avatar shows the recording's user, and the
            // invited avatar shows user_invite.
            if (recordingBean.isCollabJoin().isTrue()) {
                rightBottomLayout?.visibility = View.VISIBLE
                collabAvatar?.let {
                    ImageLoader.with(it)
                            .loadString(repostTweetBean.recoding?.user?.avatar)
                            .placeholder(R.drawable.singer_place_holder)
                            .transform(RoundedCorners(DensityUtils.dpToPx(30f)))
                            .circleCrop()
                            .into(it)
                }
                invitedAvatar?.let {
                    ImageLoader.with(it)
                            .loadString(repostTweetBean.recoding?.user_invite?.avatar)
                            .placeholder(R.drawable.singer_place_holder)
                            .transform(RoundedCorners(DensityUtils.dpToPx(30f)))
                            .circleCrop()
                            .into(it)
                }
                // The listeners are attached only when an activity exists. They look up the user
                // IDs from the fragment's tweet at click time.
                activity?.let {
                    collabAvatar?.setOnClickListener(ProfileClickListener(it, this, recordingBean))
                    invitedAvatar?.setOnClickListener(InviteClickListener(it, this, recordingBean))
                }
            } else {
                rightBottomLayout?.visibility = View.GONE
            }
            // Only the label differs. Either way, a click logs the sing event and then opens the
            // recording through the presenter.
            if (recordingBean.isCollabInvite()) {
                singButton?.setText(R.string.join_collab)
            } else {
                singButton?.setText(R.string.SING)
            }
            singButton?.setOnClickListener {
                presenter.logSing(buildLogParams(repostTweetBean))

                activity?.let { presenter.openRecording(it, repostTweetBean) }
            }
        }
    }

    /**
     * Builds the sing log map. Each key is added only when its source exists, so a null model
     * gives an empty map. A recording with no song gives only "recording_id", and a song alone
     * gives "song_id" and "duration".
     */
    private fun buildLogParams(model: TweetBean?): Map<String, Any?> {
        val params = ArrayMap<String, Any?>()
        model?.recoding?.recording?.let { params["recording_id"] = it.id }
        model?.recoding?.song?.run {
            params["song_id"] = id
            params["duration"] = duration
        }
        return params
    }

    override fun createPresenter(): TweetActionLogger {
        // The page and source are read from the activity on each call, not captured when the
        // presenter is created.
        return TweetActionLogger(object : LogParams {
            override fun getPage(): String = (activity as SMBaseActivity).currentPageName
            override fun getSource(): String = (activity as SMBaseActivity).sourceName
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Opens the profile of the recording's user through onAvatarClick. The user ID may be null and
     * is passed on unchanged.
     */
    private class ProfileClickListener(private val ctx: FragmentActivity, private val fragment: RepostDetailFragment, private val recordingBean: RecordingBean)
        : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.presenter.onAvatarClick(ctx, fragment.repostTweetBean.recoding?.user?.userID)
        }
    }

    /**
     * Passes the invited user's ID to onUserNameClick. The ID may be null.
     */
    private class InviteClickListener(private val ctx: FragmentActivity, private val fragment: RepostDetailFragment, private val recordingBean: RecordingBean)
        : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.presenter.onUserNameClick(ctx, fragment.repostTweetBean.recoding?.user_invite?.userID)
        }
    }
}
