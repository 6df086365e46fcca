/*
 * Runs the post and repost composer screen. Companion entry points each build a
 * CompositeAttachment from a capture result, a video, a draft or a tweet to repost. Each then
 * hands it to launch, which writes it into the intent with a post type and title strings; type 2
 * is the repost flow. The onViewReady and onPanelReady overrides register composer elements with
 * one ComposerManager and shape the function panel to that type. Element listeners and the text,
 * sticker and count callbacks update a handful of boolean flags, which drive the toolbar, the send
 * button and the save prompt on back press. Sending and saving both go through
 * buildDraftObservable, which converts the content into a saved TweetDraft; sending then queues it
 * as a publish or repost job.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.util.ArrayMap
import android.view.View
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.FileProviderUtils
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.PhotoPicker
import com.lorrenia.photoalbum.callback.AlbumCallback
import com.lorrenia.photoalbum.engine.impl.GlideEngine
import com.lorrenia.photoalbum.filter.ImageSizeFilter
import com.lorrenia.photoalbum.filter.VideoDurationFilter
import com.lorrenia.photoalbum.internal.entity.CaptureStrategy
import com.lorrenia.photoalbum.internal.entity.Item
import com.lorrenia.recorderinterfacelib.bean.PublishMediaBean
import com.lorrenia.quasato.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import com.lorrenia.quasato.event.PostTweetEvent
import com.lorrenia.quasato.event.PostTweetWithTopicEvent
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.publish.job.Job
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.ComposerManager
import com.lorrenia.quasato.lofter.composer.base.CompositeAttachment
import com.lorrenia.quasato.lofter.composer.creation.CreationAttachmentProvider
import com.lorrenia.quasato.lofter.composer.draft.DraftConverter
import com.lorrenia.quasato.lofter.composer.draft.RepostHelper
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment
import com.lorrenia.quasato.lofter.composer.image.ImageAttachmentProvider
import com.lorrenia.quasato.lofter.composer.image.ImageElementView
import com.lorrenia.quasato.lofter.composer.repost.RepostAttachment
import com.lorrenia.quasato.lofter.composer.repost.RepostElementProvider
import com.lorrenia.quasato.lofter.composer.text.TextAttachment
import com.lorrenia.quasato.lofter.composer.text.TextElementProvider
import com.lorrenia.quasato.lofter.composer.video.VideoAttachment
import com.lorrenia.quasato.lofter.composer.video.VideoComposerAttachment
import com.lorrenia.quasato.lofter.composer.video.VideoElementView
import com.lorrenia.quasato.lofter.post.PostAlbumCallback
import com.lorrenia.quasato.lofter.post.PostEditorState
import com.lorrenia.quasato.lofter.post.adapter2.StickerModels
import com.lorrenia.quasato.lofter.post.PostTrackLogger
import com.lorrenia.quasato.profile.placeholder.ProfilePlaceholder
import com.lorrenia.quasato.publish.edit.location.UpdateRecordLocationActivity
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.tweet.publish.TweetPublishTask
import com.lorrenia.quasato.tweet.publish.TweetRepostTask
import com.lorrenia.quasato.tweet.publish2.TweetPublishHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.EnumSet

class PicassoActivity : PostComposeActivity() {
    companion object {
        @JvmStatic
        fun startFromCapture(
            context: Context,
            captureData: CaptureInfo?, albumPathList: List<String>?
        )
        {
            // The composite holds a single ImageAttachment built from albumPathList, and captured
            // pictures are appended to its imageList after that.
            val composite = CompositeAttachment()
            val imageAttachment = ImageAttachment(albumPathList)
            if (captureData != null) {
                captureData.pictureInfo.items.forEach {
                    val item = ImageAttachment.Item(it.originPath, 2, -1, -1)
                    // Each captured item is built from originPath, and localPath holds outputPath;
                    // onImageClicked prefers localPath, so the processed output is what the album
                    // shows as preselected. The "shoot" source differs from the "album" source
                    // used for videos.
                    item.localPath = it.outputPath
                    item.source = "shoot"
                    imageAttachment.imageList.add(item)
                }
            }
            composite.addAttachment(imageAttachment)

            // A capture always opens the post flow (type 1); a null captureData launches with the
            // album paths alone.
            launch(context, 1, composite)
        }

        @JvmStatic
        fun startFromVideo(context: Context,
                           bean: PublishMediaBean)
        {
            val composite = CompositeAttachment()
            val item = VideoAttachment.Item()
            // The media bean carries only the video's path; the size and length are measured on
            // the composer's video element.
            item.videoPath = bean.video
            // The single video item is tagged "album" and always opens the post flow (type 1).
            item.videoSource = "album"
            val videoAttachment = VideoAttachment()
            videoAttachment.videoList.add(item)
            composite.addAttachment(videoAttachment)

            launch(context, 1, composite)
        }

        fun startFromDraft(ctx: Context, draftEntity: TweetDraft) {
            // When the draft can't be converted, nothing is launched and the entrance index keeps
            // its old value.
            val composite = DraftConverter.fromCapture(draftEntity)
            if (composite != null) {
                PostTrackLogger.lastEntranceIndex = 50
                // A draft whose content type is "repost" reopens in the repost flow (type 2); any
                // other type, including a null content, opens the post flow.
                if (draftEntity.content?.type == "repost") {
                    launch(ctx, 2, composite)
                } else {
                    launch(ctx, 1, composite)
                }
            }
        }

        fun startRepostTweet(
            context: Context?,
            tweetBean: TweetBean,
            dataSource: TweetTrendLogBean?
        )
        {
            // A null context launches nothing.
            if (context != null) {
                val composite = CompositeAttachment()
                // The text is prefilled through RepostHelper only when the tweet being reposted is
                // itself a repost; otherwise the text is null and only the repost_hint string is
                // passed.
                val textContent = if (tweetBean.tweetType == "repost") {
                    RepostHelper.buildRepostText(tweetBean.user, tweetBean.text)
                } else {
                    null
                }
                val repostPanel = TextAttachment(
                    textContent,
                    ResourceUtils.getStringById(R.string.repost_hint)
                )
                composite.addAttachment(repostPanel)
                composite.addAttachment(RepostHelper.buildRepostAttachment(tweetBean))

                // containerType is logged when the repost finishes. For tweetType "repost" with an
                // inner tweetType "video" it is "repost_video". A null inner repost or type gives
                // "repost_null", because string concatenation prints null. "image" stays "image",
                // and a null tweetType leaves it null.
                var containerType: String? = null
                val tweetType = tweetBean.tweetType
                if (tweetType != null) {
                    containerType = if (tweetType == "repost") {
                        "repost_" + tweetBean.repost?.tweetType
                    } else {
                        tweetType
                    }
                }

                PostTrackLogger.lastEntranceIndex = 60
                launch(
                    context,
                    2,
                    composite,
                    dataSource,
                    containerType
                )
            }
        }

        fun startRecordRepost(
            context: Context,
            smId: String,
            userName: String,
            userId: String,
            imageUrl: String,
            desc: String,
            dataSource: TweetTrendLogBean?
        ) {
            // The text starts empty with the repost hint, and the repost attachment is filled
            // directly from the record fields instead of a TweetBean.
            val composite = CompositeAttachment()
            val repostPanel = TextAttachment(
                null,
                ResourceUtils.getStringById(R.string.repost_hint)
            )
            composite.addAttachment(repostPanel)

            val attachmentRepost = RepostAttachment()
            attachmentRepost.sourceUrl = smId
            // sourceName is set to the same smId as sourceUrl.
            attachmentRepost.sourceName = smId
            attachmentRepost.imageUrl = imageUrl
            // The title is an at-tag built from userId and userName, and the container type is
            // always "record".
            attachmentRepost.title = HashTagHelper.buildAtTag(userId, userName)
            attachmentRepost.content = desc
            composite.addAttachment(attachmentRepost)

            PostTrackLogger.lastEntranceIndex = 60
            launch(
                context,
                2,
                composite,
                dataSource,
                "record"
            )
        }

        /**
         * launch is the only place the intent extras are written, so its keys must match those
         * read by dataSource, containerType, onCreate, loadAttachmentFromIntent and onNewIntent.
         */
        fun launch(
            ctx: Context,
            type: Int,
            attachment: CompositeAttachment,
            dataSource: TweetTrendLogBean? = null,
            containerType: String? = null
        ) {
            val intent = Intent(ctx, PicassoActivity::class.java)
            intent.putExtra("post_type", type)
            intent.putExtra("composite_attachment", attachment)
            // dataSource and containerType are written even when null.
            intent.putExtra("key_tweet_log_params", dataSource)
            intent.putExtra("container_type", containerType)
            // Title and right-button text are set only for types 1 and 2; any other type gets
            // neither extra.
            when (type) {
                1 -> {
                    intent.putExtra("arg_title", ResourceUtils.getStringById(R.string.post))
                    intent.putExtra(
                        "arg_right_button_text",
                        ResourceUtils.getStringById(R.string.send)
                    )
                }
                2 -> {
                    intent.putExtra(
                        "arg_title", ResourceUtils.getStringById(R.string.repost)
                    )
                    intent.putExtra(
                        "arg_right_button_text",
                        ResourceUtils.getStringById(R.string.done)
                    )
                }
            }

            ctx.startActivity(intent)
        }

        /**
         * Shared by all instances through the companion. onCreate copies UrlRouter.promotionId
         * here and then clears the router's value, so only the first activity created after the id
         * was set receives it; later creations store null.
         */
        var savedSessionId: String? = null
            private set

        /**
         * These sets choose what the album offers in onImageClicked: still images only, the one
         * video type only, or both while nothing is selected.
         */
        val IMAGE_MIME_TYPE_SET: EnumSet<MimeType> = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF)
        val VIDEO_MIME_TYPE_SET: EnumSet<MimeType> = EnumSet.of(MimeType.MP4)
        val ALL_MIME_TYPE_SET: EnumSet<MimeType> = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.MP4)
    }

    // trend data
    val dataSource by lazy { intent.extras?.getParcelable<Parcelable>("key_tweet_log_params") as? TweetTrendLogBean }
    /**
     * Both lazy values read the intent on first access only; a value already read is not refreshed
     * when onNewIntent replaces the intent.
     */
    val containerType by lazy { intent.extras?.getString("container_type") }

    /**
     * Stays -1 until onCreate reads the extra; a missing extra or missing extras give 1.
     */
    private var postType = -1

    /**
     * Lookups below fetch elements by key and use safe casts to a provider type, so a missing or
     * different element becomes null and the calls after it do nothing.
     */
    private val mComposerManager: ComposerManager by lazy { ComposerManager() }
    /**
     * Lazy, so the listener object is created when onViewReady registers the image element.
     */
    private val mImageElementInteraction by lazy {
        object : ImageElementView.InteractionListener {
            override fun onAddRequested() {
                onImageClicked()
            }

            override fun onImagesChanged(
                models: List<ImageAttachment.Item>,
                index: Int
            ) {
                // Items without an imagePath are left out of the path list given to the preview
                // screen.
                val paths = ArrayList<String>()
                for (model in models) {
                    model.imagePath?.also { paths.add(it) }
                }

                PostPreviewImageActivity.start(this@PicassoActivity, paths, index)
            }

            override fun onImageRemoved(index: Int) {
                val element: ImageAttachmentProvider? =
                    mComposerManager.getElement(2) as? ImageAttachmentProvider
                // The item is fetched before removeItem because after removal the same index would
                // point at the next item; a non-null mediaId is passed to
                // CaptureFacade.deleteCaptureDraft first.
                val item = element?.getItem(index)
                item?.mediaId?.also { CaptureFacade.deleteCaptureDraft(it) }
                element?.removeItem(index)
            }

            /**
             * A "picture" event is logged on every count change above zero, not just the first.
             * Going from 3 pictures to 0 clears imageSelected, so the function list shows again
             * unless a video is selected or this is a repost.
             */
            override fun onCountChanged(num: Int) {
                if (num > 0) {
                    trackEvent("picture")
                }
                pictureCount = num
                imageSelected = num != 0
                updateToolbarState()
                updateSubmitButton()
            }
        }
    }

    private val mVideoElementInteraction by lazy {
        object : VideoElementView.VideoElementInteraction {
            override fun onVideoShown() {
                // videoSelected hides the function list and, in onImageClicked, limits the album
                // to one MP4.
                trackEvent("video")
                videoSelected = true
                updateToolbarState()
                updateSubmitButton()
            }

            override fun onVideoHidden() {
                videoSelected = false
                updateToolbarState()
                updateSubmitButton()
            }

            override fun onDeleteClicked() {
                val element: VideoComposerAttachment? =
                    mComposerManager.getElement(4) as? VideoComposerAttachment
                // secondaryBgmId serves as the capture draft id of the video here, in
                // onVideoClicked and in releaseCapturedMedia.
                element?.getItem()?.secondaryBgmId?.also {
                    CaptureFacade.deleteCaptureDraft(it)
                }
                element?.clearItems()
            }

            override fun onVideoClicked(videoItem: VideoAttachment.Item?) {
                // The preview opens only when both the item and its secondaryBgmId are non-null; a
                // false return is only logged, and the composer stays as it is.
                if (videoItem != null) {
                    videoItem.secondaryBgmId?.let {
                        val previewVideo =
                            CaptureFacade.previewVideoById(this@PicassoActivity, it)
                        if (!previewVideo) {
                            LogUtils.error("To video preview page failed!!!")
                        }
                    }
                }
            }
        }
    }

    /**
     * hasItems changes only through onPictureCountChanged, hasText comes from the text length and
     * hasModel from the sticker choice. Together with imageSelected and videoSelected, these flags
     * feed hasContent and updateToolbarState.
     */
    private var hasItems = false
    private var hasText = false
    private var hasModel = false
    private var imageSelected = false
    private var videoSelected = false
    private var pictureCount = 0
    /**
     * Holds the sourceId of the last composite read from an intent; releaseCapturedMedia keys its
     * decision on it.
     */
    private var draftId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // postType is read before super.onCreate, so it is already set if the base class calls
        // onViewReady or onPanelReady during its own creation.
        postType = intent?.extras?.getInt("post_type", 1) ?: 1
        if (postType == -1) {
            finish()
        }

        super.onCreate(savedInstanceState)
        // Taking the id and clearing the router must stay in this order, or the id is lost.
        savedSessionId = UrlRouter.promotionId
        UrlRouter.promotionId = null

        SendBindHelper.bind(this)
        DeviceUtils.setStatusBarDarkIcon(this, true)
        // Editor state is reset before the attachment is read, so state from an earlier composer
        // session is not carried over.
        PostEditorState.reset()
        loadAttachmentFromIntent()
    }

    override fun onResume() {
        super.onResume()
        updateToolbarState()
    }

    override fun onPause() {
        KeyboardHelper.hideKeyboard(this)
        super.onPause()
    }

    private fun loadAttachmentFromIntent() {
        // Only sourceId is taken from the launch composite here; onNewIntent also pushes images
        // and video into the elements.
        val composite = intent.getParcelableExtra<CompositeAttachment>("composite_attachment")
        if (composite != null) {
            draftId = composite.sourceId
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // A new launch reaching this instance resets editor state and replaces the intent, so
        // later reads of the intent see the new extras.
        PostEditorState.reset()
        super.onNewIntent(intent)
        if (intent != null) {
            setIntent(intent)
            val composite = intent.getParcelableExtra<CompositeAttachment>("composite_attachment")
            applyAttachment(composite)
        }
    }

    private fun applyAttachment(composite: CompositeAttachment?) {
        if (composite != null) {
            val imageAttachment =
                composite.getAttachment(2) as ImageAttachment?
            applyImageItems(imageAttachment?.imageList)

            val videoAttachment =
                composite.getAttachment(4) as VideoAttachment?
            applyVideoItem(videoAttachment?.videoList?.getOrNull(0))

            // draftId is overwritten even when the new sourceId is null, which makes a later
            // discard delete the captured media.
            draftId = composite.sourceId
        }
    }

    private fun applyImageItems(list: List<ImageAttachment.Item>?) {
        // A null or empty list leaves the current images in place; a non-empty list replaces them
        // all rather than appending.
        if (list != null && !CollectionUtils.isEmpty(list)) {
            val element =
                mComposerManager.getElement(2) as? ImageAttachmentProvider
            element?.replaceItems(list)
        }
    }

    private fun trackEvent(entranceType: String) {
        // Logs a receive event with this page, the given entrance type, the base class source and
        // no extra parameters.
        EventLogger.getInstance()
            .trackReceive(getPage(), entranceType, source, emptyMap())
    }

    private fun applyVideoItem(item: VideoAttachment.Item?) {
        if (item != null) {
            val element: VideoComposerAttachment? =
                mComposerManager.getElement(4) as? VideoComposerAttachment
            element?.setItem(item)
        }
    }

    override fun onSubmit() {
        // The keyboard is hidden before publishing, which may show a loading view or finish the
        // screen.
        KeyboardHelper.hideKeyboard(this)
        publishTweet()
    }

    override fun onPanelReady() {
        // The text may be 144 characters long for a repost and 280 otherwise.
        setMaxLength(if (postType == 2) 144 else 280)
        // Passing 0 clears hasItems and refreshes the send button, so it starts disabled unless
        // another flag is already set.
        onPictureCountChanged(0)
        when (postType) {
            // The repost flow shows the comment entry and hides the image and topic functions;
            // every other type binds the item listener instead.
            2 -> {
                functionPanel?.showCommentEntry()
                functionPanel?.setImageFunctionVisible(View.GONE)
                functionPanel?.setTopicFunctionVisible(View.GONE)
            }
            else -> {
                functionPanel?.bindItemListener()
            }
        }

        // The list is made visible only for type 1; updateToolbarState may hide it again once
        // media is selected.
        if (postType == 1) {
            functionPanel?.setListVisible(View.VISIBLE)
        }
    }

    fun isTopicEnabled(): Boolean {
        // Topics are available everywhere except in the repost flow.
        return postType != 2
    }

    override fun onViewReady() {
        // The text element is registered first and the repost element only in the repost flow.
        // Image, video and creation elements follow, and the content panel is bound only after all
        // are registered.
        mComposerManager.registerElement(TextElementProvider())
        if (postType == 2) {
            mComposerManager.registerElement(RepostElementProvider())
        }

        mComposerManager.registerElement(ImageAttachmentProvider(mImageElementInteraction))
        mComposerManager.registerElement(VideoComposerAttachment(mVideoElementInteraction))
        mComposerManager.registerElement(CreationAttachmentProvider())
        contentPanel?.bindComposerManager(mComposerManager)
        // Each topic event inserts the topic name, or an empty string when it is null. The sticky
        // copy is then removed so it is not replayed to later subscribers, and the subscription
        // joins the activity's disposables.
        addDisposable(EventBus.getInstance().toObservable(PostTweetWithTopicEvent::class.java).subscribe { t ->
            contentPanel?.insertTopic(t.topic.name ?: "")
            EventBus.getInstance().removeSticky(PostTweetWithTopicEvent::class.java)
        })

        if (postType == 2) {
            // In the repost flow the text element gets a minimum height of 110 dp.
            val element: TextElementProvider? =
                mComposerManager.getElement(1) as? TextElementProvider
            element?.setMinHeight(ResourceUtils.dpToPx(110f))
        }
    }

    override fun onStickerChosen(backgroundModel: StickerModels.BackgroundModel) {
        super.onStickerChosen(backgroundModel)
        // The "empty_model_index" background counts as none, the same as a null index.
        hasModel = backgroundModel.index != null && backgroundModel.index != "empty_model_index"
        // A chosen background disables the image function through updateToolbarState and counts as
        // content for the send button.
        updateToolbarState()
        updateSubmitButton()
    }

    private fun onPictureCountChanged(number: Int) {
        // Any positive count marks items present; 0 clears the flag.
        hasItems = number > 0
        updateSubmitButton()
    }

    override fun onTextLengthChanged(text: Int) {
        super.onTextLengthChanged(text)
        // The argument is the text length, so a single character is enough to enable sending.
        hasText = text > 0
        updateSubmitButton()
    }

    override fun onImageClicked() {
        // requestEach emits a result for the storage permission. A grant opens the album; a denial
        // without a rationale opens the permission settings with request code 0; a denial with a
        // rationale does nothing.
        val rxPermissions = RxPermissions(this)
        addDisposable(rxPermissions
            .requestEach("android.permission.READ_EXTERNAL_STORAGE")
            .subscribe { permission ->
                if (permission.granted) {
                    KeyboardHelper.hideKeyboard(this)
                    val mimeTypes: Set<MimeType>
                    val justOneType: Boolean
                    val maxSelect: Int
                    val selectedType: Int
                    // With images already selected, the album offers only JPEG, PNG and GIF, up to
                    // 9, with selectedType 1. With a video it offers only MP4, 1 item, type 2.
                    // With nothing selected it offers all four types, up to 9, type 0.
                    if (imageSelected) {
                        mimeTypes = IMAGE_MIME_TYPE_SET
                        justOneType = true
                        maxSelect = 9
                        selectedType = 1
                    } else if (videoSelected) {
                        mimeTypes = VIDEO_MIME_TYPE_SET
                        justOneType = true
                        maxSelect = 1
                        selectedType = 2
                    } else {
                        mimeTypes = ALL_MIME_TYPE_SET
                        justOneType = false
                        maxSelect = 9
                        selectedType = 0
                    }
                    // Current images are passed back as selected items so the picker opens with
                    // them checked; each mime type is derived from the path chosen for that item.
                    val selectedItemList = ArrayList<Item>()
                    if (imageSelected) {
                        val element =
                            mComposerManager.getElement(2) as? ImageAttachmentProvider
                        element?.getItems()?.forEach { item ->
                            val mediaItem = Item()
                            // 没有本地路径时使用原图路径
                            mediaItem.path = if (item.localPath.isNullOrEmpty()) {
                                item.imagePath
                            } else {
                                item.localPath
                            }
                            mediaItem.mimeType = FileUtils.getMimeType(mediaItem.path)
                            selectedItemList.add(mediaItem)
                        }
                    }
                    PhotoPicker.from(this@PicassoActivity)
                        .choose(mimeTypes)
                        .countable(true)
                        .showSingleMediaType(justOneType)
                        .spanCount(4)
                        .selectedItems(selectedItemList)
                        .theme(R.style.capturelib_QuasaToAlbumStyle)
                        .thumbnailScale(0.5f)
                        .addFilter(ImageSizeFilter(
                            20971520,
                            ResourceUtils.getString(
                                R.string.picasso_photo_too_large,
                                "20M"
                            )
                        ))
                        .addFilter(VideoDurationFilter())
                        .restrictOrientation(-1)
                        .imageEngine(GlideEngine())
                        .capture(true)
                        .captureStrategy(
                            CaptureStrategy(
                                true, FileProviderUtils.getAuthority(
                                    this@PicassoActivity
                                ), "Camera", AppConfig.appName
                            )
                        )
                        .maxSelectable(maxSelect)
                        .forResult(PostAlbumCallback(), object : AlbumCallback {
                            // Expects params[0] to be a request code and params[1] a collection
                            // type; only when both are Int does it open the capture deep link
                            // chosen by getCaptureActionUrl, with the request code and source name
                            // "gallery".
                            override fun onResult(activity: Activity, bundle: Bundle?, vararg params: Any) {
                                val requestCode = params.getOrNull(0)
                                val collectionType = params.getOrNull(1)
                                if (requestCode != null
                                    && requestCode is Int
                                    && collectionType != null
                                    && collectionType is Int) {
                                    val paramsMap = LinkedHashMap<String, String>()
                                    paramsMap["key_request_code"] = "$requestCode"
                                    paramsMap["KEY_SOURCENAME"] = "gallery"
                                    val url = getCaptureActionUrl(collectionType, selectedType)
                                    UrlRouter.openUrlWithParams(activity, url, requestCode, paramsMap)
                                }
                            }
                        }, object : AlbumCallback {
                            override fun onResult(activity: Activity, bundle: Bundle?, vararg params: Any) {
                                // The album paths and capture info from the result go to
                                // startFromCapture, which sends a new type 1 intent to this
                                // activity; a null bundle does nothing.
                                if (bundle != null) {
                                    val albumList = PhotoPicker.obtainPathResult(bundle)
                                    val captureInfo = bundle.getParcelable<CaptureInfo>("key_result_picture_item")
                                    startFromCapture(activity, captureInfo, albumList)
                                }
                            }
                        })

                    // The gallery page_open event is logged after the picker is started, with the
                    // current top page name.
                    EventLogger.getInstance().logEvent(
                        "gallery", "page_open",
                        "activity", StateManager.getInstance().topPageName, null
                    )
                } else if (!permission.shouldShowRequestPermissionRationale) {
                    PermissionUtils.openPermissionSettings(
                        this@PicassoActivity,
                        0
                    )
                }
            })
    }

    /**
     * Collection type 0 defers to the selection: selectedType 1 gives the default capture link, 2
     * the video link, and anything else mode 2. Collection type 1 gives the default link and 2 the
     * video link whatever the selection, and any other value gives mode 2. Every link is built
     * with false.
     */
    private fun getCaptureActionUrl(collectionType: Int, selectedType: Int): String? {
        return when (collectionType) {
            0 -> {
                when (selectedType) {
                    1 -> {
                        DeepLinks.builder.publishCaptureDefault(false)
                    }
                    2 -> {
                        DeepLinks.builder.publishCaptureVideo(false)
                    }
                    else -> {
                        DeepLinks.builder.publishCaptureMode2(false)
                    }
                }
            }
            1 -> {
                DeepLinks.builder.publishCaptureDefault(false)
            }
            2 -> {
                DeepLinks.builder.publishCaptureVideo(false)
            }
            else -> {
                DeepLinks.builder.publishCaptureMode2(false)
            }
        }
    }

    override fun onLocationEnabled() {
        // Opens the location screen with request code 999, passing the panel's current location
        // model, which may be null.
        UpdateRecordLocationActivity.start(this, 999, functionPanel?.getLocationModel(), true)
    }

    private fun updateToolbarState() {
        // The image function stays enabled only while no background model is chosen; the list is
        // hidden for reposts or whenever an image or video is selected.
        functionPanel?.setImageFunctionEnable(!hasModel)
        functionPanel?.setListVisible(
            when {
                postType == 2 -> View.GONE
                imageSelected || videoSelected -> View.GONE
                else -> View.VISIBLE
            }
        )

        // This runs from onResume and from every image, video and sticker change; whenever none of
        // image, background or video is selected, the content panel is asked to clear its text
        // content.
        if (!imageSelected && !hasModel && !videoSelected) {
            contentPanel?.clearTextContent()
        }
    }

    private fun updateSubmitButton() {
        // The send button follows hasContent, so it must be refreshed after every flag change.
        mBtnNext.isEnabled = hasContent()
    }

    private fun hasContent(): Boolean {
        // The send button and the back-press prompt depend on text, background, picture count,
        // image or video.
        return hasModel || hasItems || imageSelected || videoSelected || hasText
    }

    override fun onBackPressed() {
        KeyboardHelper.hideKeyboard(this)
        // With content, a dialog offers saving or discarding. Saving calls saveDraft, which closes
        // the screen only after the draft is stored. Discarding releases captured media and then
        // finishes. A null dialog shows nothing and keeps the screen open.
        if (hasContent()) {
            val dialog = AlertDialogs.showTwoButtonDialog(
                this, null,
                ResourceUtils.getStringById(R.string.picasso_save_message),
                ResourceUtils.getStringById(R.string.picasso_save_draft),
                DialogInterface.OnClickListener { _, _ ->
                    saveDraft()
                },
                ResourceUtils.getStringById(R.string.picasso_not_save_draft),
                DialogInterface.OnClickListener { _, _ ->
                    releaseCapturedMedia()
                    finish()
                })
            dialog?.show()
        } else {
            // Without content the screen closes and releaseCapturedMedia is not called.
            finish()
        }
    }

    override fun onDestroy() {
        // Unbinding here matches the bind in onCreate.
        SendBindHelper.unbind(this)
        super.onDestroy()
    }

    private fun saveDraft() {
        // The save event is logged before the draft is built. A null observable, from a missing
        // content panel or draft attachment, stops here with no loading shown.
        PostTrackLogger.logEvent(getPage(), source, "save")
        val observable = buildDraftObservable()
        if (observable != null) {
            showLoading()
            val callback = object : DisposableObserver<TweetDraft>() {
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    PostTrackLogger.logResult(getPage(), source, "save", false)
                    hideLoading()
                    ToastUtils.showShort(R.string.tip_unknown_error)
                }

                // Only a successful save closes the screen; an error keeps it open with a toast so
                // the user can retry.
                override fun onNext(updated: TweetDraft) {
                    PostTrackLogger.logResult(getPage(), source, "save", true)
                    hideLoading()
                    finish()
                }
            }
            observable.subscribe(callback)
            // The observer is added to the activity's disposables so the save is disposed with the
            // screen.
            addDisposable(callback)
        }
    }

    private fun publishTweet() {
        // Publishing is refused with a long toast while TweetPublishHelper reports that a publish
        // cannot start.
        if (!TweetPublishHelper.canStartPublish()) {
            ToastUtils.showLong(R.string.publish_tip_duplicate)
        } else {
            val draftObservable = buildDraftObservable()
            if (draftObservable != null) {
                showLoading()
                val callback = object : DisposableObserver<TweetDraft>() {
                    // By the time onNext runs, the draft is already saved, so a failed send below
                    // leaves it stored and the screen open with an error toast.
                    override fun onNext(entity: TweetDraft) {
                        PostTrackLogger.logPostMedia(
                            getPage(), source, "send_btn",
                            PostTrackLogger.getPostType(entity.content),
                            PostTrackLogger.getDataSource(entity.content)
                        )
                        if (postType == 2) {
                            val params = mapOf(
                                "data_source" to dataSource,
                                "container_type" to containerType,
                                "sm_id" to entity.content?.repostId
                            )
                            // Reposts also log "repost_finish" with the data source, container
                            // type and the content's repostId.
                            PostTrackLogger.logWithParams(getPage(), source, "repost_finish", params)
                        }
                        // The job type follows the post type: a repost task for type 2, a publish
                        // task otherwise.
                        val job: Job = if (postType == 2) {
                            TweetRepostTask(entity)
                        } else {
                            TweetPublishTask(entity)
                        }
                        val success = SendBindHelper.send(job)
                        if (success) {
                            if (postType == 2) {
                                ToastUtils.showShort(R.string.reposting)
                                // The event is posted sticky so a subscriber that registers later
                                // still receives it, followed by a ProfilePlaceholder post; normal
                                // posts go through startPublishTweet instead. Either way the
                                // screen finishes.
                                EventBus.getInstance().postSticky(PostTweetEvent(job.jobId, entity.draftId))
                                EventBus.getInstance().post(ProfilePlaceholder())
                                finish()
                            } else {
                                TweetPublishHelper.startPublishTweet(
                                    this@PicassoActivity,
                                    PostTweetEvent(job.jobId, entity.draftId)
                                )
                                finish()
                            }
                        } else {
                            hideLoading()
                            ToastUtils.showShort(R.string.tip_unknown_error)
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        ToastUtils.showShort(R.string.tip_unknown_error)
                    }
                }
                draftObservable.subscribe(callback)
                addDisposable(callback)
            }
        }
    }

    // 将编辑内容转为草稿，补全位置信息后保存到数据库
    private fun buildDraftObservable() = contentPanel?.getDraftAttachment()
        ?.map { attachment ->
            DraftConverter.toDraft(attachment)
                ?: throw IllegalArgumentException("attachment map to draft, return null")
        }
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.doOnNext { draft ->
            val location = functionPanel?.getLocationModel()
            // Runs on the main thread, set by the preceding observeOn, because it reads
            // functionPanel; a null location leaves latitude, longitude and place null.
            draft.content?.latitude = location?.latitude?.toFloat()
            draft.content?.longitude = location?.longitude?.toFloat()
            draft.content?.place = location?.name?.toString()
            // isComment is 1 only when the panel reports the comment box as checked; false or a
            // null panel gives 2.
            draft.content?.isComment =
                if (functionPanel?.isCommentChecked() == true) 1 else 2
        }
        ?.observeOn(Schedulers.io())
        ?.doOnNext { draft ->
            val success = draft.save()
            // draft.save runs on an io thread. A false result throws, as does a null from toDraft
            // in the map, so both reach the observer's onError instead of onNext.
            if (!success) {
                throw IllegalStateException("failed to save draft to db")
            }
        }
        ?.observeOn(AndroidSchedulers.mainThread())

    /**
     * Worked cases: a draftId of null or 0 deletes every image mediaId and the video's
     * secondaryBgmId, while a draftId of 12 keeps them all.
     */
    private fun releaseCapturedMedia() {
        // 有草稿ID时保留拍摄的原数据
        if (draftId == null || draftId!! <= 0) {
            // 删除图片
            (mComposerManager.getElement(2) as? ImageAttachmentProvider)?.let { element ->
                element.getItems()?.forEach { item ->
                    item.mediaId?.also { mediaId ->
                        CaptureFacade.deleteCaptureDraft(mediaId)
                    }
                }
            }

            // 删除视频
            (mComposerManager.getElement(4) as? VideoComposerAttachment)?.let { element ->
                element.getItem()?.secondaryBgmId?.also { bgmId ->
                    CaptureFacade.deleteCaptureDraft(bgmId)
                }
            }
        }
    }

    /**
     * Every tracking call in this activity reports the page as "post_edit".
     */
    override fun getPage(): String = "post_edit"

    override fun getPageParams(): MutableMap<String, Any> {
        val map = ArrayMap<String, Any>()
        // Reports the static entrance index, for example 60 after a repost was started or 50 after
        // a draft was opened.
        map["index"] = PostTrackLogger.lastEntranceIndex
        return map
    }
}
