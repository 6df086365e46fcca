/*
 * Lets the user pick a cover frame from a video, lay up to two text stickers over it, and save the
 * result as a JPEG. The arguments go to the presenter in onCreate. Views, the seek bar and two
 * horizontal lists (frame thumbnails and sticker styles) are built in onViewCreated. The presenter
 * then calls back: onVideoReady sizes the video and sticker areas and restores earlier stickers,
 * onThumbsUpdated sizes the cover preview, and onPositionChanged refreshes it. saveCover turns the
 * sticker views into StickerModel objects held by the presenter and merges the sticker layer over
 * the current frame.
 */
package com.quasato.lorrenia.capturelib.trimmer

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.math.MathUtils
import android.support.v4.util.ArrayMap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.StickerModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.sticker.StickerLayout
import com.quasato.lorrenia.capturelib.trimmer.contract.TrimmerPresenter
import com.quasato.lorrenia.capturelib.trimmer.contract.TrimmerView
import com.quasato.lorrenia.capturelib.trimmer.presenter.TrimmerPresenterImpl
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Serves as the TrimmerView for a TrimmerPresenterImpl. The presenter holds the player, thumbnails
 * and sticker models. This class holds the views and the map from each sticker view to its style
 * index.
 */
class VideoCoverFragment : MvpSupportFragment<TrimmerPresenter, TrimmerView>(), TrimmerView {

    /**
     * Created in setupViews and filled by onThumbnailsLoaded.
     */
    private var thumbAdapter: ThumbAdapter? = null
    /**
     * Lists the ten cover text styles; a click on item n calls createStickerView(n).
     */
    private var stickerAdapter: StickerAdapter? = null

    /**
     * The findView delegates resolve these from the layout inflated in onCreateView.
     */
    private val seekBar: SeekBar by findView(R.id.seek_bar)
    private val coverImage: ImageView by findView(R.id.iv_cover_thumb)
    private val topShadow: View by findView(R.id.video_top_shadow)
    private val bottomShadow: View by findView(R.id.video_bottom_shadow)
    private val leftShadow: View by findView(R.id.video_left_shadow)
    private val rightShadow: View by findView(R.id.video_right_shadow)
    private val videoView: TextureView by findView(R.id.video_loader)
    private val thumbRecycler: RecyclerView by findView(R.id.video_thumb_listview)
    private val stickerRecycler: RecyclerView by findView(R.id.video_sticker_rv)
    private val stickerLayout: StickerLayout by findView(R.id.layout_sticker)
    private val textureLayout: FrameLayout by findView(R.id.layout_texture)

    /**
     * Style index of each sticker view added by createStickerView. It is read when a sticker is
     * tapped, to reopen the input dialog with its style, and in saveCover, where a missing entry
     * becomes styleId -1.
     */
    private val styleIds = ArrayMap<View, kotlin.Int>()
    /**
     * Created lazily on the main looper by schedulePreview; pending previews are dropped in
     * onDestroy.
     */
    private var handler: Handler? = null


    companion object {
        /**
         * Packs the arguments that readArguments reads back. captureInfo and stickerModels may be
         * null, and initPosition is stored as an Int through toInt().
         */
        fun newInstance(captureInfo: CaptureInfo?, initPosition: Long, stickerModels: ArrayList<StickerModel>?): VideoCoverFragment {
            val fragment = VideoCoverFragment()
            val args = Bundle()
            args.putParcelable("extra_capture_info", captureInfo)
            args.putParcelableArrayList("cover_sticker_model", stickerModels)
            args.putInt("seek_position", initPosition.toInt())
            fragment.arguments = args
            return fragment
        }
    }


    override fun createPresenter(): TrimmerPresenter {
        // The hosting activity must implement LogParamsInterface, or this cast throws
        // ClassCastException.
        return TrimmerPresenterImpl(activity as LogParamsInterface)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands the capture data to the presenter before any view exists; the player is only set
        // up later, in onViewCreated.
        readArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_layout_video_cover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // setupViews runs first, so listeners and adapters exist before the presenter starts the
        // player on the TextureView.
        attachVideoView()
    }

    private fun attachVideoView() {
        presenter.initPlayer(videoView)
    }


    private fun readArguments() {
        val arguments = arguments
        val info: CaptureInfo? = arguments?.getParcelable("extra_capture_info")
        val oldStickerModels: ArrayList<StickerModel>? = arguments?.getParcelableArrayList<StickerModel>("cover_sticker_model")
        // Missing arguments and a missing key both give 0.
        val seekPosition: Int = arguments?.getInt("seek_position", 0) ?: 0
        presenter.setCaptureData(info, oldStickerModels, seekPosition)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start; on the first pass it comes after initPlayer from onViewCreated.
        presenter.bindVideoView(videoView)
    }


    private fun setupViews() {
        seekBar.progress = 0
        // Progress is kept in 0..10000, so progress / 10000 is the seek fraction. onThumbsUpdated
        // and getProgress use the same scale.
        seekBar.max = 10000
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Example: progress 2500 seeks to 0.25 of the video.
                presenter.seekToPercent(progress * 1.0f / 10000)
                // Moves the cover preview with the thumb: x = screenWidth / 10000 * progress -
                // getThumbCount() / 2 (integer division), clamped to 0..(screenWidth -
                // getThumbCount() - 8dp). On a 1080px screen at progress 5000, the raw value is
                // 540 minus half of getThumbCount().
                coverImage.x = MathUtils.clamp(ScreenUtils.getScreenWidth().toFloat() / 10000 * progress - presenter.getThumbCount() / 2, 0f, (ScreenUtils.getScreenWidth() - presenter.getThumbCount() - ResourceUtils.dpToPxInt(8)).toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        thumbRecycler.layoutManager = layoutManager
        thumbAdapter = ThumbAdapter()
        thumbRecycler.adapter = thumbAdapter

        val stickerLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        stickerRecycler.layoutManager = stickerLayoutManager
        stickerAdapter = StickerAdapter()
        stickerRecycler.adapter = stickerAdapter
        // Ten style previews; their list positions 0..9 are exactly the indices createStickerView
        // inflates.
        val list = arrayListOf(R.drawable.image_shoot_covertext_style1, R.drawable.image_shoot_covertext_style2, R.drawable.image_shoot_covertext_style3, R.drawable.image_shoot_covertext_style4, R.drawable.image_shoot_covertext_style5, R.drawable.image_shoot_covertext_style6, R.drawable.image_shoot_covertext_style7, R.drawable.image_shoot_covertext_style8, R.drawable.image_shoot_covertext_style9, R.drawable.image_shoot_covertext_style10)
        stickerAdapter?.addStyles(list)
        stickerLayout.onMutualListener = (object : StickerLayout.OnMutualListener {
            override fun onActiveStickerTapped(group: StickerLayout, view: View): Boolean {
                // Tapping the active sticker opens the text input dialog for it.
                val textView = view.findViewById<TextView>(R.id.tv_sticker_content)
                textView.hint = ""
                val id = styleIds[view]
                // The tag keeps the text as typed, line breaks included, while the TextView shows
                // it with line breaks turned into spaces. The dialog is seeded from the tag and
                // the style index.
                val text = textView.tag?.toString()
                val fragment = StickerInputDialogFragment.newInstance(text, id)
                // The submit listener writes back into this same TextView. The dialog is shown
                // with state loss allowed, through the parent fragment manager or, when that is
                // null, the child one.
                fragment.listener = (object : StickerInputDialogFragment.OnTextSubmitListener {
                    override fun onTextSubmit(content: String) {
                        textView?.text = content.replace("\n", " ")
                        textView?.tag = content
                    }
                })

                (fragment as DialogFragment).showDialogAllowingStateLoss(fragmentManager
                        ?: childFragmentManager, "sticker_input")
                return true
            }
        })
        stickerAdapter?.setListener(object : StickerAdapter.OnStickerClickListener() {
            override fun onStickerClick(position: Int) {
                // At most two stickers; a third click only shows a toast.
                if (stickerLayout.childCount >= 2) {
                    ToastUtils.showShort(R.string.capturelib_video_sticker_tip)
                    return
                }
                val view = createStickerView(position)
                // Only true when this click added the second sticker.
                if (stickerLayout.childCount == 2) {
                    val preView = stickerLayout.getChildAt(0)
                    // preView is the first child and view the one just appended, so the two differ
                    // here.
                    if (preView != view) {
                        val preLayoutParams = preView.layoutParams as StickerLayout.LayoutParams
                        val nowLayoutParams = view?.layoutParams as StickerLayout.LayoutParams
                        // The comparison is exact on floats, so the shift happens only when the
                        // first sticker still sits at exactly half the layout height; the new
                        // sticker's posY is then raised by the first one's measured height.
                        if (preLayoutParams.posY == stickerLayout.measuredHeight / 2f) {//存在两个子view重叠的情况
                            nowLayoutParams.posY = preLayoutParams.posY - preView.measuredHeight
                            view.layoutParams = nowLayoutParams
                        }
                    }
                }
            }
        })

        videoView.requestFocus()

        val audioFilePath: String? = presenter.getVideoPath()
        // Without a video path, the seek bar and cover preview stay hidden, so there is no way to
        // pick a frame.
        if (audioFilePath.isNullOrEmpty()) {
            seekBar.visibility = View.GONE
            coverImage.visibility = View.GONE
        } else {
            seekBar.visibility = View.VISIBLE
            coverImage.visibility = View.VISIBLE
            seekBar.progress = 0
        }
    }

    /**
     * Inflates the style layout for position 0..9 and adds it to stickerLayout. Any other
     * position, such as the -1 saveCover stores for an unmapped view, returns null and adds
     * nothing.
     */
    private fun createStickerView(position: Int): View? {
        var view: View? = null
        var userName: TextView? = null
        when (position) {
            0 -> {
                view = LayoutInflater.from(context).inflate(R.layout.capturelib_sticker_style_0, stickerLayout, false)
            }
            1 -> {
                view = LayoutInflater.from(context).inflate(R.layout.capturelib_sticker_style_1, stickerLayout, false)
            }
            2 -> {
                view = LayoutInflater.from(context).inflate(R.layout.capturelib_sticker_style_2, stickerLayout, false)
            }
            3 -> {
                view = LayoutInflater.from(context).inflate(R.layout.capturelib_sticker_style_3, stickerLayout, false)
            }
            4 -> {
                view = LayoutInflater.from(context).inflate(R.layout.capturelib_sticker_style_4, stickerLayout, false)
            }
            5 -> {
                view = LayoutInflater.from(context).inflate(R.layout.capturelib_sticker_style_5, stickerLayout, false)
                // Only styles 5..9 have a user-name line.
                userName = view?.findViewById(R.id.tv_sticker_username)
            }
            6 -> {
                view = LayoutInflater.from(context).inflate(R.layout.capturelib_sticker_style_6, stickerLayout, false)
                userName = view?.findViewById(R.id.tv_sticker_username)
            }
            7 -> {
                view = LayoutInflater.from(context).inflate(R.layout.capturelib_sticker_style_7, stickerLayout, false)
                userName = view?.findViewById(R.id.tv_sticker_username)
            }
            8 -> {
                view = LayoutInflater.from(context).inflate(R.layout.capturelib_sticker_style_8, stickerLayout, false)
                userName = view?.findViewById(R.id.tv_sticker_username)
            }
            9 -> {
                view = LayoutInflater.from(context).inflate(R.layout.capturelib_sticker_style_9, stickerLayout, false)
                userName = view?.findViewById(R.id.tv_sticker_username)
            }
        }
        // The name line is filled only for a logged-in user with a non-blank stage name; otherwise
        // the layout's own text stays.
        if (UserManager.isLoggedIn() && !UserManager.getCurrentStageName().isNullOrBlank()) {
            userName?.text = getString(R.string.capturelib_at, UserManager.getCurrentStageName())
        }

        view?.let {
            stickerLayout.addView(it)
            // The view is registered in styleIds at the same moment it is added, so every child
            // created here has a style index.
            styleIds[it] = position
        }
        return view
    }

    override fun onDestroy() {
        // Drops any pending preview, so no runnable touches the views after destruction.
        handler?.removeCallbacksAndMessages(null)
        presenter.play()
        super.onDestroy()
    }

    /**
     * Returns a value on the 0..10000 seek bar scale, not a time.
     */
    fun getProgress() : Int {
        return seekBar.progress
    }

    override fun onThumbnailsLoaded(bitmapList: List<Bitmap>?) {
        // A null list is ignored; thumbnails are appended, so a second call adds to those already
        // shown.
        bitmapList?.let { thumbAdapter?.addThumbs(it) }
    }

    override fun onThumbsUpdated(thumbWidth: Int, initPosition: Int) {
        val params = coverImage.layoutParams
        // The preview is 8dp wider than one thumbnail and 54dp tall.
        params.width = ResourceUtils.dpToPxInt(8) + thumbWidth
        params.height = ResourceUtils.dpToPxInt(54)
        coverImage.layoutParams = params
        // initPosition is on the seek bar's 0..10000 scale, hence the 10000 passed to
        // calcSeekTime. Setting progress afterwards fires onProgressChanged when the value
        // differs, which seeks the player and moves the preview.
        schedulePreview(presenter.calcSeekTime(initPosition, 10000))
        seekBar.progress = initPosition
    }


    /**
     * Everything before Observable.create runs at once on the calling thread: the active sticker
     * is cleared, the presenter's list is rebuilt from the views, and both bitmaps are captured.
     * Only file creation and writing wait for subscription, on whatever scheduler the caller
     * picks.
     */
    fun saveCover(): Observable<Pair<String, ArrayList<StickerModel>>> {
        stickerLayout.activate = null
        presenter.clearStickers()
        val childCount = stickerLayout.childCount
        for (i in 0 until childCount) {
            val model = StickerModel()
            val view = stickerLayout.getChildAt(i)
            val id = styleIds[view]
            // The saved text is the displayed one, with line breaks already turned into spaces.
            val text = view.findViewById<TextView>(R.id.tv_sticker_content).text.toString()
            model.drawText = text
            model.styleId = id ?: -1
            model.rotation = view.rotation
            model.scaleX = view.scaleX
            model.scaleY = view.scaleY
            val layoutParams = view.layoutParams as? StickerLayout.LayoutParams
            model.positionX = layoutParams?.posX ?: 0f
            model.positionY = layoutParams?.posY ?: 0f
            presenter.addSticker(model)
        }
        // Grabs the current frame at the video's own size, as the presenter reports it.
        val videoBitmap: Bitmap? = videoView.getBitmap(presenter.getVideoWidth(), presenter.getVideoHeight())
        val layoutBitmap: Bitmap? = if (stickerLayout.childCount > 0) BitmapUtils.captureView(stickerLayout) else null
        // Merges only when both bitmaps exist. With no stickers, or a failed frame grab, the saved
        // image is videoBitmap itself, which may be null.
        val bitmap = if (layoutBitmap != null && videoBitmap != null) BitmapUtils.mergeBitmaps(videoBitmap, layoutBitmap) else videoBitmap

        return Observable.create<Pair<String, ArrayList<StickerModel>>> { emitter: ObservableEmitter<Pair<String, ArrayList<StickerModel>>> ->
            try {
                val coverFile = PhotoPickerUtil.createImageFile(context)
                val coverPath = coverFile?.path
                // Nothing is emitted once disposed. An empty or null path ends the stream with
                // IllegalStateException before anything is written.
                if (!emitter.isDisposed) {
                    if (coverPath == null || coverPath.isEmpty()) {
                        emitter.onError(IllegalStateException("video cover file path is null or empty"))
                    } else {
                        val saveBitmap = BitmapUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, 90, coverFile)
                        // All bitmaps are recycled right after the write, before success or
                        // failure is reported.
                        BitmapUtils.recycleBitmap(bitmap)
                        layoutBitmap?.recycle()
                        videoBitmap?.recycle()
                        if (saveBitmap) {
                            // Emits the cover file path with the sticker list the presenter built
                            // from the views above.
                            emitter.onNext(Pair(coverPath, presenter.getSelectedStickers()))
                            emitter.onComplete()
                        } else {
                            emitter.onError(IllegalStateException("save bitmap to file failed"))
                        }
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    // Any exception from file creation or saving ends the stream with that same
                    // error.
                    emitter.onError(e)
                }
            }
        }
    }

    override fun onVideoReady(videoWidth: Int, videoHeight: Int, resumeStickerModels: List<StickerModel>?) {
        // 重新计算videoview和sticker的区域大小
        val videoParams = videoView.layoutParams

        // Fits the video inside the TextureView's current size, keeping its aspect ratio. Example:
        // a 1920x1080 video in a 1080x1440 view gives 1.78 > 0.75, so width 1080 and height
        // 1080/1.78 = 607. The view must already be laid out; zero sizes make these float ratios
        // Infinity or NaN.
        val videoScale = videoWidth.toFloat() / videoHeight
        val viewWidth = videoView.width
        val viewHeight = videoView.height
        val viewScale = viewWidth.toFloat() / viewHeight
        if (videoScale > viewScale) {
            videoParams.width = videoView.width
            videoParams.height = (viewWidth / videoScale).toInt()
        } else {
            videoParams.width = (viewHeight * videoScale).toInt()
            videoParams.height = videoView.height
        }
        videoView.layoutParams = videoParams

        // Read back from the new params, so the shadow maths uses the fitted size.
        val videoS = videoView.layoutParams.width.toFloat() / videoView.layoutParams.height

        // Shadows are laid out only when the fitted video is narrower than it is tall. Example at
        // 540x960: vertical = (960 - 540/0.64285713)/2 = 60 and horizontal = (540 -
        // 960*0.64285713)/2 ≈ -38, so only top and bottom shadows appear, each 60px high.
        if (videoS < 1) {
            val shadowVerticalWidth = ((videoView.layoutParams.height - (videoView.layoutParams.width / 0.64285713f)) / 2).toInt()
            val shadowHorizontalWidth = ((videoView.layoutParams.width - (videoView.layoutParams.height * 0.64285713f)) / 2).toInt()
            layoutShadows(shadowHorizontalWidth, shadowVerticalWidth)
        }
        // Repeats the same fit for the sticker layer. It uses the viewWidth and viewHeight read
        // before the TextureView's params changed, so both layers get the same box.
        val layoutParams = stickerLayout.layoutParams
        val videoRatio = videoWidth.toFloat() / videoHeight
        if (videoRatio > viewWidth.toFloat() / viewHeight) {
            layoutParams.width = viewWidth
            layoutParams.height = (viewWidth / videoRatio).toInt()
        } else {
            layoutParams.width = (viewHeight * videoRatio).toInt()
            layoutParams.height = viewHeight
        }
        stickerLayout.layoutParams = layoutParams
        // Stickers are restored only after the sticker layer has its new size.
        restoreStickers(resumeStickerModels)
    }

    /**
     * A pair of shadows is changed only when its width is positive; otherwise it is left as it
     * was. Top and bottom shadows span the video width and are offset by half the vertical space
     * textureLayout leaves around the video. Left and right shadows span its height, offset by
     * half the horizontal space.
     */
    private fun layoutShadows(shadowHorizontalWidth: Int, shadowVerticalWidth: Int) {
        val videoMargin: Int
        if (shadowVerticalWidth > 0) {
            topShadow.visibility = View.VISIBLE
            bottomShadow.visibility = View.VISIBLE

            // Half the space textureLayout leaves above and below the fitted video.
            videoMargin = (((textureLayout.height - videoView.layoutParams.height) / 2f)).toInt()
            val paramsTop = topShadow.layoutParams as FrameLayout.LayoutParams
            paramsTop.width = videoView.layoutParams.width
            paramsTop.height = shadowVerticalWidth
            paramsTop.topMargin = videoMargin
            topShadow.layoutParams = paramsTop

            val paramsBottom = bottomShadow.layoutParams as FrameLayout.LayoutParams
            paramsBottom.width = videoView.layoutParams.width
            paramsBottom.height = shadowVerticalWidth
            paramsBottom.bottomMargin = videoMargin
            bottomShadow.layoutParams = paramsBottom
        }
        if (shadowHorizontalWidth > 0) {
            leftShadow.visibility = View.VISIBLE
            rightShadow.visibility = View.VISIBLE

            val videoMargin = (((textureLayout.width - videoView.layoutParams.width) / 2f)).toInt()
            val paramsStart = leftShadow.layoutParams as FrameLayout.LayoutParams
            paramsStart.width = shadowHorizontalWidth
            paramsStart.height = videoView.layoutParams.height
            paramsStart.marginStart = videoMargin
            leftShadow.layoutParams = paramsStart

            val paramsEnd = rightShadow.layoutParams as FrameLayout.LayoutParams
            paramsEnd.width = shadowHorizontalWidth
            paramsEnd.height = videoView.layoutParams.height
            paramsEnd.marginEnd = videoMargin
            rightShadow.layoutParams = paramsEnd
        }
    }

    /**
     * Rebuilds each saved sticker through createStickerView, then reapplies text, rotation, scale
     * and posX/posY. A model whose styleId is outside 0..9 produces no view and is skipped by the
     * null-safe calls. The text is set on the TextView only, not on its tag.
     */
    private fun restoreStickers(oldStickerModels: List<StickerModel>?) {
        oldStickerModels?.forEach {
            val view = createStickerView(it.styleId)
            val textView = view?.findViewById<TextView>(R.id.tv_sticker_content)
            textView?.text = it.drawText
            view?.rotation = it.rotation
            view?.scaleX = it.scaleX
            view?.scaleY = it.scaleY
            val layoutParams = view?.layoutParams as? StickerLayout.LayoutParams
            layoutParams?.posX = it.positionX
            layoutParams?.posY = it.positionY
            view?.layoutParams = layoutParams
        }
    }

    override fun onPositionChanged(currentTime: Long) {
        // Every position report from the presenter reschedules the preview.
        schedulePreview(currentTime)
    }

    private fun schedulePreview(position: Long) {
        // Nothing is shown until the presenter has thumbnails.
        if (presenter.getThumbCount() == 0) {
            return
        }
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // Each call cancels the previous runnable, so a burst of seeks produces a single preview
        // 30ms after the last one.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(object : Runnable {
            override fun run() {
                // When the TextureView is live, copies its current frame at the size given by
                // getThumbCount() and getThumbWidth().
                if (videoView.isAvailable) {
                    val bitmap = videoView.getBitmap(presenter.getThumbCount(), presenter.getThumbWidth())
                    coverImage.setImageBitmap(bitmap)
                } else {
                    // Otherwise Glide decodes the frame from the file. frame() takes microseconds,
                    // so position is treated as milliseconds. A failed load leaves the current
                    // image in place.
                    GlideApp.with(this@VideoCoverFragment).asBitmap().load(presenter.getVideoPath()).apply(RequestOptions().frame(position * 1000L)).into(object : CustomViewTarget<ImageView, Bitmap>(coverImage) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                        }

                        override fun onResourceCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            coverImage.setImageBitmap(resource)
                        }

                    })
                }
            }
        }, 30)
    }

    /**
     * Shows frame thumbnails in arrival order; item ids equal positions.
     */
    private class ThumbAdapter : RecyclerView.Adapter<ThumbAdapter.ThumbHolder>() {
        private val thumbList = mutableListOf<Bitmap>()
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun onBindViewHolder(holder: ThumbHolder, position: Int) {
            holder.iconView.setImageBitmap(thumbList[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.capturelib_item_video_thumb_itme_layout, parent, false)
            return ThumbHolder(view)
        }

        override fun getItemCount(): Int {
            return thumbList.size
        }

        /**
         * Appends and redraws the whole list.
         */
        fun addThumbs(it: List<Bitmap>) {
            thumbList.addAll(it)
            notifyDataSetChanged()
        }

        class ThumbHolder(view: View) : RecyclerView.ViewHolder(view) {
            var iconView: ImageView = view.findViewById(R.id.thumb)!!
        }
    }

    /**
     * Holds drawable ids for the style previews; a click passes the item's position to the
     * listener.
     */
    private class StickerAdapter : RecyclerView.Adapter<StickerAdapter.StickerHolder>() {
        private val list = mutableListOf<Int>()
        private var listener: OnStickerClickListener? = null
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun onBindViewHolder(holder: StickerHolder, position: Int) {
            holder.iconView.setImageResource(list[position])
            // The click listener is set again on every bind, with that bind's position.
            holder.iconView.setOnClickListener {
                listener?.onStickerClick(position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.capturelib_item_video_sticker_itme_layout, parent, false)
            return StickerHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        fun addStyles(it: List<Int>) {
            list.addAll(it)
            notifyDataSetChanged()
        }

        fun setListener(listener: OnStickerClickListener) {
            this.listener = listener
        }

        class StickerHolder(view: View) : RecyclerView.ViewHolder(view) {
            var iconView: ImageView = view.findViewById(R.id.iv_sticker)!!
        }

        /**
         * An abstract class rather than an interface, so callers subclass it with object :
         * OnStickerClickListener().
         */
        abstract class OnStickerClickListener {
            abstract fun onStickerClick(position: Int)
        }
    }
}
