/*
 * Composes a post around captured media: the user types text of at most 140 counted characters,
 * adds mentions, a topic and a location, and toggles a checkbox, while the presenter keeps the
 * post state and calls back through the view methods. The companion object starts the screen with
 * intent extras that the presenter, getPageParams and saveDraftIfNeeded read later. Each picker is
 * opened with its own request code (111 topic, 222 mention, 333 location), and onActivityResult
 * uses that code to send the result to the presenter or the editor. The theme must be chosen from
 * the intent before the layout is inflated.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.quavarex.lego.LegoAdapter
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoCoverModel
import com.lorrenia.common.location.LocationModel
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.moveCursorToEnd
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent
import com.lorrenia.quasato.contentclassify.atuser.ui.AtUserActivity
import com.lorrenia.quasato.contentclassify.topic.search.ui.TopicSearchActivity
import com.lorrenia.quasato.event.PostTweetEvent
import com.lorrenia.quasato.event.PostTweetWithTopicEvent
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.base.CompositeAttachment
import com.lorrenia.quasato.lofter.composer.draft.DraftConverter
import com.lorrenia.quasato.lofter.composer.draft.MultiLinePattern
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment
import com.lorrenia.quasato.lofter.composer.video.VideoAttachment
import com.lorrenia.quasato.lofter.post.CaptureActivityCleaner
import com.lorrenia.quasato.lofter.post.CapturePostLogger
import com.lorrenia.quasato.lofter.post.adapter2.ImageAdapter
import com.lorrenia.quasato.lofter.post.contract.PostComposeContract
import com.lorrenia.quasato.lofter.post.capture.CapturePostPresenter
import com.lorrenia.quasato.lofter.post.view.RichEditText
import com.lorrenia.quasato.lofter.post.view.insertMention
import com.lorrenia.quasato.profile.DividerItemDecoration
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.tweet.publish2.TweetPublishHelper

/**
 * Acts as the view side of PostComposeContract, so most overrides below only update widgets from
 * values the presenter passes in.
 */
class CapturePostActivity : PresenterActivity<PostComposeContract.PostComposePresenter, PostComposeContract.PostComposeView>(), PostComposeContract.PostComposeView {
    val richEditText: RichEditText by bindView(R.id.writing_edit_view)
    val toolbar: Toolbar by bindView(R.id.toolbar)
    val llContent: View by bindView(R.id.ll_content)
    val lytOuter: AspectFrameLayout by bindView(R.id.lyt_outer)
    val ivVideo: ImageView by bindView(R.id.iv_video)
    val imageRecyclerView: RecyclerView by bindView(R.id.image_list)

    val atUser: View by bindView(R.id.ll_at_user)

    val topicParent: View by bindView(R.id.topic_parent)

    val ivTopic: ImageView by bindView(R.id.iv_topic)

    val tvTopic: TextView by bindView(R.id.tv_topic)

    val locationParent: View by bindView(R.id.location_parent)

    val ivLocation: ImageView by bindView(R.id.iv_location)

    val tvLocation: TextView by bindView(R.id.tv_location)

    val tvDraft: TextView by bindView(R.id.tv_draft)

    val tvPost: TextView by bindView(R.id.tv_post)

    val llSaveToAlbum: LinearLayout by bindView(R.id.ll_save_to_album)

    val cbSaveToAlbum: CheckBox by bindView(R.id.cb_save_to_album)

    /**
     * Created on first use; onDestroy dismisses it, which also creates it if the screen never
     * showed loading.
     */
    val mLoading: STProgress by lazy {
        STProgress(this)
    }

    /**
     * One adapter instance is shared across calls to showImages and holds its image list.
     */
    val mImageAdapter: LegoAdapter by lazy {
        LegoAdapter()
    }

    /**
     * Any value other than "light" is treated as dark, and the key is passed on to every picker so
     * they match this screen's theme.
     */
    private var themeKey: String = "dark"


    /**
     * applyTheme runs before setContentView so the inflated layout picks up the chosen style, and
     * listeners are wired only after the layout is set, since the bound views come from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_capture_post)
        // status bar appearance
        DeviceUtils.setStatusBarDarkIcon(this, false)
        setupListeners()
        // Passes the launch intent, with the extras written by startCapture, to the presenter.
        presenter().setIntent(intent)

        // Paired with SendBindHelper.unbind in onDestroy.
        SendBindHelper.bind(this)
    }

    override fun refreshSystemUi() {

    }

    /**
     * A missing theme_key extra falls back to "dark", as it does for every launch through the
     * companion object, which never sets that extra.
     */
    private fun applyTheme() {
        themeKey = intent.getStringExtra("theme_key") ?: "dark"
        if (themeKey == "light") {
            setTheme(R.style.AppTheme_NoActionBar_CapturePost_Light)
        } else {
            setTheme(R.style.AppTheme_NoActionBar_CapturePost_Dark)
        }
    }

    private fun setupListeners() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        llContent.setOnClickListener {
            KeyboardHelper.showKeyboard(richEditText)
        }

        // Returning null keeps the edit as typed and returning an empty string drops it, so an
        // empty source, as in a deletion, is always allowed.
        richEditText.addFilter(object : InputFilter {

            override fun filter(source: CharSequence?,
                                start: Int,
                                end: Int,
                                dest: Spanned,
                                dstart: Int,
                                dend: Int
            ): CharSequence? {
                return if (source.isNullOrEmpty()) {
                    null
                } else {
                    val destNew = dest.subSequence(0, dstart).toString() +
                            source?.subSequence(start, end).toString() +
                            dest.subSequence(dend, dest.length).toString()
                    // The text is rebuilt as it would be after the edit, and the whole insertion
                    // is dropped once it exceeds 140 by MultiLinePattern.countLength. With a
                    // 140-long text, typing one more character gives 141 and is refused, so
                    // accepted text stays at 140 or less.
                    if (MultiLinePattern.countLength(destNew) > 140) {
                        ToastUtils.showCentered(ResourceUtils.getString(R.string.capture_post_input_maximum_template, 140))
                        ""
                    } else {
                        null
                    }
                }

            }
        })
        // Only a single typed "@" is caught; it opens the mention picker and is removed from the
        // text, while pasted text that merely contains "@" passes unchanged.
        richEditText.addFilter(object : InputFilter {
            override fun filter(source: CharSequence?,
                                start: Int,
                                end: Int,
                                dest: Spanned,
                                dstart: Int,
                                dend: Int
            ): CharSequence? {
                if (source.isNullOrEmpty()) {
                    return null
                }
                return when (source.toString()) {
                    "@" -> {
                        openAtUserPicker()
                        ""
                    }
                    else -> null
                }
            }
        })
        atUser.setOnClickListener {
            openAtUserPicker();
        }
        topicParent.setOnClickListener {
            openTopicSearch()
        }
        locationParent.setOnClickListener {
            // Request code 333 is matched by the location branch of onActivityResult; the last
            // argument is true only for the light theme.
            presenter().openPicker(this, 333, themeKey == "light")
        }

        // Logs the draft tap with this screen's page name before handing the current text to the
        // presenter.
        tvDraft.setOnClickListener {
            CapturePostLogger.logDraftButton(page = page, source = source)
            presenter().applyTitleStyle(richEditText.text)
        }
        tvPost.setOnClickListener {
            presenter().applyContentStyle(richEditText.text)
        }

        // Deferred with post so focus and the keyboard are requested once the view is attached,
        // not during onCreate.
        richEditText.post {
            richEditText.isFocusable = true
            richEditText.isFocusableInTouchMode = true
            KeyboardHelper.showKeyboard(richEditText)
        }

        // Tapping the row flips the checkbox, which fires the listener below and forwards the new
        // state to presenter().setPublic.
        llSaveToAlbum.setOnClickListener {
            cbSaveToAlbum.isChecked = !cbSaveToAlbum.isChecked
        }
        // Fires only when the checked state actually changes, whether from a tap or from
        // setAnonymous.
        cbSaveToAlbum.setOnCheckedChangeListener { compoundButton, b ->
            presenter().setPublic(b)
        }
    }

    /**
     * Request code 222 is read by the mention branch of onActivityResult.
     */
    private fun openAtUserPicker() {
        AtUserActivity.startForResult(this, 222, if (themeKey == "light") "light" else "dark")
    }

    /**
     * Request code 111 is read by the topic branch of onActivityResult.
     */
    private fun openTopicSearch() {
        TopicSearchActivity.startForResult(this, 111, if (themeKey == "light") "light" else "dark", true)
    }

    /**
     * A null or empty value leaves the current hint in place.
     */
    override fun setTitleText(hint: CharSequence?) {
        hint?.let {
            if (it.isNotEmpty()) {
                richEditText.hint = it
            }
        }
    }

    /**
     * Only non-empty content is processed; the helper tags the text into the editor and each
     * emission moves the cursor to the end, and errors are ignored.
     */
    override fun setTitleError(content: CharSequence?) {
        if (content?.isEmpty() == false) {
            val callback = object : io.reactivex.observers.DisposableObserver<CharSequence>() {
                override fun onNext(t: CharSequence) {
                    richEditText.moveCursorToEnd()
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }
            }
            HashTagHelper.tagTextObservable(content, richEditText).subscribe(callback)
            // Registers the observer with the activity so the subscription is disposed along with
            // the screen.
            this@CapturePostActivity.addDisposable(callback)
        }
    }

    override fun setContentText(videoCover: String?) {
        loadVideoCover(videoCover)
    }

    /**
     * The placeholder drawable is shown in ivVideo while the cover loads.
     */
    private fun loadVideoCover(videoCover: String?) {
        GlideApp.with(ivVideo)
                .load(videoCover)
                .placeholder(R.drawable.image_place_holder)
                .into(ivVideo)
    }

    /**
     * Shows the topic name, wrapped for bidirectional text, with a grey icon when there is no
     * topic and a blue one otherwise.
     */
    override fun setContentError(topic: String?) {
        tvTopic.text = ResourceUtils.wrapBidi(topic)
        if (topic.isNullOrEmpty()) {
            ivTopic.setImageResource(R.drawable.ic_capture_post_topic_grey)
        } else {
            ivTopic.setImageResource(R.drawable.ic_capture_post_topic_blue)

        }
    }

    /**
     * Returns the editor's live buffer, so the presenter reads and changes the same text the user
     * sees.
     */
    override fun getEditableText(): Editable {
        return richEditText.editableText
    }


    /**
     * A null location clears the label and turns the icon grey; otherwise the name is shown with a
     * red icon.
     */
    override fun showLocation(locationModel: LocationModel?) {
        if (locationModel == null) {
            tvLocation.text = null
            ivLocation.setImageResource(R.drawable.ic_capture_post_location_grey)
        } else {
            tvLocation.text = ResourceUtils.wrapBidi(locationModel.name)
            ivLocation.setImageResource(R.drawable.ic_capture_post_location_red)
        }
    }

    /**
     * Setting the checkbox here also calls presenter().setPublic through the change listener
     * whenever the value differs.
     */
    override fun setAnonymous(checked: Boolean) {
        cbSaveToAlbum.isChecked = checked
    }

    /**
     * The alive check keeps the progress dialog from being shown or dismissed on an activity that
     * is finishing or gone.
     */
    override fun showLoading() {
        if (isActivityAlive()) {
            mLoading.show(false)
        }
    }

    override fun hideLoading() {
        if (isActivityAlive()) {
            mLoading.dismiss()
        }
    }

    /**
     * Also supplies the page value used when logging the draft button.
     */
    override fun getPage() = "post_publish"

    /**
     * Builds the analytics parameters from the launch extras; song_id comes from the first video
     * item of attachment 4 and may be null.
     */
    override fun getPageParams(): Map<String, Any?> {
        return ArrayMap<String, Any?>().apply {
            put("index", CapturePostLogger.entranceName)
            val compositeAttachment = intent?.getParcelableExtra<CompositeAttachment>("composite_attachment");
            (compositeAttachment?.getAttachment(4) as VideoAttachment?)?.let {
                put("song_id", it.videoList.getOrNull(0)?.bgmId)
            }
            val captureInfo = intent?.getParcelableExtra<CaptureInfo>("capture_info");

            captureInfo?.let {
                val shootFilterIds = ArrayList<Int>()
                val beautyIds = ArrayList<Int>()
                // For type 1 each video segment adds its filterId and faceThemeId, for example
                // segments with filter ids 3 and 5 give shoot_filter_ids [3, 5]; any other type
                // fills the same two lists from each picture item's index and count.
                if (it.type == 1) {
                    it.videoInfo.segments.forEach {
                        shootFilterIds.add(it.filterId)
                        beautyIds.add(it.faceThemeId)
                    }
                } else {
                    it.pictureInfo.items.forEach {
                        shootFilterIds.add(it.index)
                        beautyIds.add(it.count)
                    }
                }
                // Either list is added only when it has entries, so a capture with no segments or
                // items adds neither key.
                if (shootFilterIds.isNotEmpty()) {
                    put("shoot_filter_ids", shootFilterIds)
                }
                if (beautyIds.isNotEmpty()) {
                    put("beauty_ids", beautyIds)
                }
            }
        }
    }

    /**
     * Screens opened from an existing draft skip presenter().submit() on the way out; all other
     * launches submit it.
     */
    private fun saveDraftIfNeeded() {
        if (!intent.getBooleanExtra("is_from_draft", false)) {
            presenter().submit()
        }
    }

    /**
     * The keyboard is hidden before the activity pauses.
     */
    override fun onPause() {
        KeyboardHelper.hideKeyboard(this)
        super.onPause()
    }

    /**
     * The loading dialog is dismissed and the send helper unbound before super.onDestroy, and the
     * topic event is posted after it.
     */
    override fun onDestroy() {
        mLoading.dismiss()
        SendBindHelper.unbind(this)
        super.onDestroy()
        postTopicEvent()
    }

    /**
     * Finishes the capture activities first, then closes this screen.
     */
    override fun clearContent() {
        CaptureActivityCleaner.finishCaptureActivities()
        finish()
    }

    /**
     * Passes the job and entity ids to the publish helper as a PostTweetEvent.
     */
    override fun setVideoSegment(jobId: Int, entityId: Long) {
        TweetPublishHelper.startPublishTweet(this@CapturePostActivity, PostTweetEvent(jobId, entityId))
    }

    /**
     * A null item hides the preview; otherwise the frame is fixed at 4:3 and a missing or empty
     * cover path falls back to the frame at time 0 of the video file.
     */
    override fun showVideo(video: VideoAttachment.Item?) {
        if (video == null) {
            lytOuter.visibility = View.GONE
        } else {
            lytOuter.visibility = View.VISIBLE
            lytOuter.setAspectRatio(4f / 3f)
            if (video.coverPath == null || video.coverPath.isNullOrEmpty()) {
                GlideApp.with(ivVideo).load(video.videoPath).apply(RequestOptions().frame(0L)).placeholder(R.drawable.image_place_holder).into(ivVideo)
            } else {
                loadVideoCover(video.coverPath)
            }
            // Tapping the preview reopens capture with the capture info the presenter currently
            // holds.
            lytOuter.setOnClickListener {
                CaptureFacade.startCapture(this, presenter().getCaptureInfo())
            }
        }
    }

    /**
     * Lays images out in three columns; a tap builds the list of non-null image paths and opens
     * the preview at the tapped index.
     */
    override fun showImages(imageList: List<ImageAttachment.Item>?) {
        if (CollectionUtils.isEmpty(imageList)) {
            imageRecyclerView.visibility = View.GONE
        } else {
            imageRecyclerView.visibility = View.VISIBLE
            imageRecyclerView.layoutManager = GridLayoutManager(this, 3)
            imageRecyclerView.addItemDecoration(
                    DividerItemDecoration(
                            ResourceUtils.getDrawable(
                                    R.drawable.capture_post_image_item_decoration
                            )
                    ))
            mImageAdapter.addComponent(ImageAdapter().also {
                it.listener = object : ImageAdapter.OnImageClickListener {
                    override fun onItemClick(index: Int) {
                        imageList?.let {
                            val list = ArrayList<String>()
                            it.mapNotNullTo(list) { it.imagePath }
                            PostPreviewImageActivity.start(this@CapturePostActivity, list, index)
                        }
                    }
                }
            })
            imageRecyclerView.adapter = mImageAdapter
            mImageAdapter.updateModels(imageList)
        }
    }

    /**
     * Results other than RESULT_OK are ignored, and the request code picks which picker's data is
     * read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    111 -> {
                        // A remove_topic flag clears the topic; otherwise a non-null topic name
                        // becomes a TopicModel whose id is the chosen id as text, so a missing id
                        // extra gives "0".
                        val removeTopic = data?.getBooleanExtra("remove_topic", false)
                        val chooseTopic = data?.getStringExtra("choose_topic")
                        val chooseTopicId = data?.getLongExtra("choose_topic_id", 0)
                        if (removeTopic.isTrue()) {
                            presenter().setTopic(null)
                        } else if (chooseTopic != null) {

                            TopicModel(chooseTopicId?.toString(), null, chooseTopic, null, null, 0L, null, 0, 0, 0, 0).let {
                                presenter().setTopic(it)
                            }
                        }
                    }
                    222 -> {
                        data?.getParcelableExtra<AtUserComponent.Model>("choose_at_user")?.let {
                            val stageName = it.stageName
                            val id = it.id
                            // The mention is inserted only when the chosen user has an id; the
                            // stage name is passed as it is.
                            if (id != null) {
                                richEditText.insertMention(stageName, id)
                            }
                        }
                    }
                    333 -> {
                        // A result without a location passes null, which the presenter receives
                        // just like a cleared choice.
                        val selectedLocation =data?.getParcelableExtra<LocationModel>("selected_location")
                        presenter().setLocation(selectedLocation)
                    }
                    // A returned cover model is passed to the presenter; a result without one does
                    // nothing.
                    999 -> {
                        data?.getParcelableExtra<CaptureVideoCoverModel>("key_cover_info")?.let {
                            presenter().setVideoCover(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * When presenter().canPost() is true a confirm dialog is shown first, and only the confirm
     * button saves and leaves; Cancel just closes the dialog.
     */
    override fun onBackPressed() {
        if (presenter().canPost()) {
            AlertDialogs.showTwoButtonDialog(this,
                    null,
                    ResourceUtils.getString(R.string.capture_post_editing_discard_tips),
                    ResourceUtils.getString(R.string.capture_post_editing_discard_ensure),
                    DialogInterface.OnClickListener { dialog, which ->
                        saveDraftIfNeeded()
                        // Refers to the activity's own super.onBackPressed, so confirming closes
                        // the screen right after any draft is saved.
                        super.onBackPressed();
                    },
                    ResourceUtils.getString(R.string.Cancel),
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })?.show()
        } else {
            saveDraftIfNeeded()
            super.onBackPressed();
        }
    }

    override fun createPresenter(): PostComposeContract.PostComposePresenter {
        return CapturePostPresenter()
    }

    /**
     * Every launch path goes through startCapture, so the intent extras are always written the
     * same way.
     */
    companion object Launcher {
        /**
         * Does nothing when the converter returns no attachment for the capture info.
         */
        fun launch(context: Context, captureInfo: CaptureInfo?) {
            DraftConverter.fromCapture(captureInfo)?.let {
                startCapture(context, it, captureInfo)
            }
        }

        /**
         * Needs a cover id in the draft content to find its capture info, and marks the launch as
         * from a draft so leaving the screen does not submit it again.
         */
        fun launchFromDraft(ctx: Context, draftEntity: TweetDraft) {
            draftEntity.content?.coverId?.let {
                val captureInfo = CaptureFacade.findCaptureInfo(it)
                DraftConverter.fromCaptureWithDraft(captureInfo, draftEntity)?.let {
                    startCapture(ctx, it, captureInfo, true)
                }
            }
        }

        /**
         * The extra keys written here are the ones read by getPageParams and saveDraftIfNeeded;
         * fromDraft defaults to false for fresh captures.
         */
        private fun startCapture(ctx: Context, compositeAttachment: CompositeAttachment, captureInfo: CaptureInfo?, fromDraft: Boolean = false) {
            Intent(ctx, CapturePostActivity::class.java).apply {
                putExtra("composite_attachment", compositeAttachment)
                putExtra("capture_info", captureInfo)
                putExtra("is_from_draft", fromDraft)
            }.let {
                ctx.startActivity(it)
            }
        }
    }

    /**
     * Posts an event only when the presenter still has a topic at destroy time.
     */
    private fun postTopicEvent() {
        presenter().getTopic()?.let {
            EventBus.getDefault().post(PostTweetWithTopicEvent(it))
        }
    }
}
