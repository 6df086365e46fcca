/*
 * Shows a looping pager of ditto clips, preloads their media, and plays the current page's clip
 * once scrolling settles. Touching the pager pauses every player and cancels any pending start.
 * After each idle state, a 100 ms timer resets the previous page and plays the new one. Calling
 * playCurrentItem downloads the current clip through a dialog and hands the resulting track, with
 * its topic, to the DittoCallback. Lifecycle callbacks pause, stop or restart playback, and resume
 * is skipped while a selection exists or a download is running.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.parseLongOrZero
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.general.view.loopviewpager.LoopViewPager
import com.lorrenia.quasato.player.MediaEntity
import com.lorrenia.quasato.player.PlayerManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DittoFragment : TrackedFragment2() {
    private val viewPager: LoopViewPager by bindView(R.id.vp_style_looper)

    private val frContent: RelativeLayout by bindView(R.id.fr_content)

    /**
     * Finds the page view tagged with the current item index. It is null when no such view is
     * attached, and callers then do nothing.
     */
    private val currentDittoView: DittoView?
        get() {
            val position = viewPager.currentItem
            return viewPager.findViewWithTag(position)
        }

    private var listener: DittoCallback? = null
    /**
     * Set by the first onPageSelected and cleared only in onCreateView, so page selection starts
     * playback once per view. Later starts come from the idle timer.
     */
    var selectionPending: Boolean = false
    /**
     * True from the start of a download until the dialog reports success or failure; onResume does
     * not restart playback meanwhile.
     */
    var bgmProcessing = false
    var timerDisposable: Disposable? = null
    /**
     * Index of the page whose view was last played, used to reset it after the next settle; -1
     * means none yet.
     */
    private var lastPosition: Int = -1
    private var dittoList = ArrayList<DittoBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        selectionPending = false
        return inflater.inflate(R.layout.capturelib_fragment_ditto, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        // The list comes from the arguments set in newInstance; without one, an empty list is used
        // and the pager gets no items.
        dittoList = arguments?.getParcelableArrayList("extra_list") ?: ArrayList()
        setupListeners()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        viewPager.setupViewPager()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Dropping the earlier timer ensures only the latest settle starts playback.
                    timerDisposable?.let {
                        it.dispose()
                        timerDisposable = null
                    }
                    // Start playback shortly after scrolling has settled
                    timerDisposable = io.reactivex.Observable.timer(100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                val position = viewPager.currentItem
                                LogUtils2.warn("majia", "onPageScrollStateChanged---pos=$position-------ViewPager.SCROLL_STATE_IDLE")
                                stopPreviousView()
                                playItemAt(position)
                            }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                LogUtils2.warn("majia", "onPageSelected---pos=$position-------")
                if (!selectionPending) {
                    selectionPending = true
                    // Posting defers the play call to a later pass of the main thread instead of
                    // running it inside the selection callback.
                    viewPager.post { playItemAt(position) }
                }
            }
        })
        // DOWN and MOVE events pause all players and cancel a pending start; returning false
        // leaves the event for the pager to scroll.
        viewPager.setOnTouchListener { view, event ->
            if (event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL) {
                pauseAllPlayers()
                timerDisposable?.let {
                    it.dispose()
                    timerDisposable = null
                }
            }
            return@setOnTouchListener false
        }
        // Touches on the surrounding content are forwarded, so swiping outside the pager also
        // turns pages.
        frContent.setOnTouchListener { v, event -> viewPager.dispatchTouchEvent(event) }
        // Keeps four pages on each side of the current one alive, so nearby pages stay attached
        // for tag lookups.
        viewPager.offscreenPageLimit = 4
        val medias = ArrayList<MediaEntity>()
        // Items whose toPlayerSource returns null are left out of the preload.
        dittoList.forEach {
            it.toPlayerSource()?.let { item ->
                medias.add(item)
            }
        }
        PlayerManager.preloadMedias(medias)
        setupAdapter()
    }

    private fun setupAdapter() {
        viewPager.visibility = View.VISIBLE
        val adapter = DittoVideoPagerAdapter(context, dittoList)
        viewPager.adapter = adapter
        // Records the starting page so the first settle can tell whether the page changed.
        lastPosition = viewPager.currentItem
    }

    /**
     * position goes to the view's play call, while lastPosition is taken from the pager; nothing
     * is recorded if no view carries the current tag.
     */
    private fun playItemAt(position: Int) {
        val thisPos = viewPager.currentItem
        currentDittoView?.let {
            it.play(position)
            lastPosition = thisPos
        }
    }

    private fun pauseAllPlayers() {
        PlayerManager.pauseAll()
    }

    private fun loadBgm(item: DittoBean) {
        bgmProcessing = true
        pauseAllPlayers()
        val fragmentManager = childFragmentManager
        // Players are paused before the download dialog opens; the dialog reports either a list of
        // local paths or an error message.
        val dialog = DittoDownloadDialog.newInstance(item.tweetId, item.video?.mediaUrl
                ?: "", object : DittoSelectListener {
            override fun onSelectedList(paths: List<String>) {
                bgmProcessing = false
                if (paths.isNotEmpty()) {
                    // Only the first path is used; an empty list ends the load without notifying
                    // anyone.
                    val path: String = paths.get(0)
                    val dittoBgmModel = CaptureAudioModel(path)
                    val duration = item.video?.duration ?: 0
                    // duration is in seconds and clips under 3 are not reported. For 5, this gives
                    // durationMs 5000 and a trim of 0 to 5000, with the track muted.
                    if (duration >= 3) {
                        dittoBgmModel.apply {
                            bgmId = item.tweetId.parseLongOrZero()
                            durationMs = duration * 1000L
                            isMuted = true
                            isEnabled = true
                            trimEndMs = duration * 1000L
                            trimStartMs = 0L
                        }
                        listener?.onDittoSelected(dittoBgmModel, item.topic)
                    }

                }
            }

            override fun onSelected(msg: String) {
                bgmProcessing = false
                // On failure, a dialog offers a retry, which runs loadBgm again for the same item.
                showLoadError(item)
            }
        })
        // Using the child fragment manager ties the download dialog to this fragment.
        dialog?.showDialogAllowingStateLoss(fragmentManager, DittoDownloadDialog::class.java.simpleName)
    }

    fun playCurrentItem() {
        if (dittoList.isEmpty()) return
        var pos = viewPager.currentItem
        // The looping pager's index can exceed the list size, so it is folded back: item 7 with 5
        // clips gives 2. A negative index leaves a negative remainder, which the check below
        // rejects.
        pos %= dittoList.size
        if (pos > -1 && dittoList.size > pos) {
            loadBgm(dittoList[pos])
        }
    }

    private fun stopPreviousView() {
        // Resets the view of the last played page only when the pager has moved away from it.
        if (lastPosition > -1 && lastPosition != viewPager.currentItem) {
            (viewPager.findViewWithTag<DittoView>(lastPosition))?.resetState()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the current page is paused here; other players keep their state.
        currentDittoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only when no selection is reported, no download is running and the
        // fragment is visible.
        if (!listener?.isDittoSelected().isTrue()
                && !bgmProcessing
                && !this.isHidden()) {
            playItemAt(viewPager.currentItem)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hiding stops the current page, and showing the fragment again restarts playback at
            // the current index.
            currentDittoView?.stop()
        } else {
            playItemAt(viewPager.currentItem)
        }
    }

    override fun onDestroyView() {
        // Disposing the timer stops its callback from touching the pager after the view is gone.
        timerDisposable?.dispose()
        timerDisposable = null
        super.onDestroyView()
    }

    private fun showLoadError(ditto: DittoBean) {
        // Without a context, no error dialog is shown and the load simply ends.
        context?.let {
            AlertDialog.Builder(it)
                    .setMessage(R.string.capturelib_ditto_down_load_error)
                    .setPositiveButton(R.string.common_retry) { dialog, _ -> loadBgm(ditto) }
                    .setNegativeButton(R.string.cancle, DialogInterface.OnClickListener { _, _ -> })
                    .create()
                    .show()
        }
    }

    companion object {
        /**
         * The list travels in the arguments under extra_list; the listener is set only on this
         * instance's field.
         */
        fun newInstance(listener: DittoCallback?, data: ArrayList<DittoBean>): DittoFragment {
            return DittoFragment().apply {
                this.listener = listener
                arguments = Bundle().apply {
                    putParcelableArrayList("extra_list", data)
                }
            }
        }

    }
}
