/*
 * Shows a list of images in a grid, picking the column count from the item count, loading each
 * cell with Glide and playing loaded GIFs one after another on a worker thread. Glide's ready
 * callback stops each GIF, limits it to one loop, stores it in gifs by cell position and calls
 * startThread. Attaching to a window also starts the worker, while detaching or new data stops
 * playback. The worker takes the GIF at next, posts its start and the tag updates to the UI
 * thread, polls every 30 ms until that GIF stops, then advances next. The worker and the UI thread
 * share gifs under its own lock.
 */
package com.lorrenia.quasato.element

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.math.MathUtils
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayout
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.lorrenia.framework.App
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.setTransitionName
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.glidesdk.custom.image.GlideUrlUtil
import com.lorrenia.glidesdk.custom.size.SizeConfig
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.PreviewActivity
import com.lorrenia.quasato.general.bean.tweet.ImageRespBean
import com.lorrenia.quasato.trend.TrendSwitch
import java.util.ConcurrentModificationException

class ImagesElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GridElement<ImageRespBean>(context, attrs, defStyleAttr), Runnable {

    /**
     * Loaded GIFs keyed by cell position, which is also used as the grid child index; entries are
     * removed only by stopAllGifs.
     */
    val gifs = SparseArray<GifDrawable>()

    /**
     * Volatile because the UI thread clears it while the worker reads it; once false, the worker
     * leaves its while loop at the next check.
     */
    @Volatile
    var loop: Boolean = false

    /**
     * Index into gifs, not a cell position, of the GIF to play next; playLoop wraps it with a
     * modulo.
     */
    @Volatile
    var next: Int = 0
    /**
     * 0 enables trend sizing in applyAspect when trend mode is on, and 1 enables uncropped sizing
     * when the preference allows it; other cases get the clamped default.
     */
    var aspect: Int = 0
    /**
     * run resets this to 0 before use, so the starting 5 is overwritten.
     */
    var loopTime: Int = 5
    var thread: Thread? = null

    var onFirstReadyListener: OnFirstReadyListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Interrupts any worker left from an earlier attachment before playback is enabled again.
        thread?.interrupt()
        loop = true
        startThread()
    }

    private fun startThread() {
        // A thread is created only when none is running and at least one gif has loaded. It is called
        // from attach and again after each gif loads.
        thread = thread?.takeIf { it.isAlive } ?: gifs.takeIf { it.size() > 0 }?.let {
            // A thread started while detached sees loop false and exits at once, which stops the
            // GIFs in run's finally block.
            loop = ViewCompat.isAttachedToWindow(this)
            Thread(this, javaClass.simpleName).apply {
                start()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Clearing loop first makes the worker exit even if the interrupt arrives outside a sleep.
        loop = false
        next = 0
        loopTime = 0
        thread?.interrupt()
        thread = null
        super.onDetachedFromWindow()
    }

    override fun onDataChanged(data: List<ImageRespBean>) {
        // Stops and drops the old GIFs before the grid is rebuilt, so the worker cannot index
        // positions from the previous data.
        stopAllGifs()
        super.onDataChanged(data)
    }

    override fun onCellClick(view: View, index: Int) {
        // Null URLs are dropped before the list goes to PreviewActivity together with the tapped
        // index.
        cachedData?.mapNotNull { it.url }?.let {
            PreviewActivity.start(context, it, index)
        }
    }

    override fun run() {
        next = 0
        loopTime = 0
        try {
            playLoop()
        } catch (e: InterruptedException) {
            // Restores the interrupt flag that the thrown exception cleared.
            Thread.currentThread().interrupt()
        } finally {
            // Every exit, normal or interrupted, leaves all GIFs stopped.
            stopGifs()
        }
    }

    private fun playLoop() {
        while (loop && !Thread.interrupted()) {
            // loopTime counts the passes where next has reached the gif count. The loop ends once
            // it exceeds 4.
            val gifCount = synchronized(gifs) { gifs.size() }
            // With 2 GIFs, next reaches 2 after each round and loopTime climbs from 1 to 5, so the
            // fifth completed round sets loop false.
            if (gifCount > 0 && next >= gifCount) {
                loopTime++
                if (loopTime > 4) {
                    loop = false
                    continue
                }
            }

            val gif = synchronized(gifs) {
                if (gifs.size() > 0) {
                    // Writes the wrapped index back to next, so reaching the count restarts at the
                    // first GIF, and next stays in range if gifs shrank.
                    next %= gifs.size()
                    gifs.keyAt(next) to gifs.valueAt(next)
                } else null
            }
            if (gif != null) {
                // On the UI thread, starts the chosen GIF, shows the tag on every other GIF cell
                // and hides it on the playing one.
                post {
                    try {
                        gif.second.start()
                        val size = gifs.size()
                        for (i in 0 until size) {
                            // A size change during the pass throws, and the catch below logs it,
                            // so it never escapes the posted runnable.
                            if (size != gifs.size()) throw ConcurrentModificationException()
                            val key = gifs.keyAt(i)
                            (grdLayout.getChildAt(key)?.tag as? ViewHolder2)?.giftTag?.let {
                                val feedData = cachedData?.getOrNull(key)
                                it.visibility = if (key != gif.first && feedData != null && feedData.isGif()) View.VISIBLE else View.INVISIBLE
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.warn(e.toString())
                    }
                }
                // keep only the current gif running until it finishes its loop
                do {
                    post {
                        synchronized(gifs) {
                            val size = gifs.size()
                            for (i in 0 until size) {
                                if (size != gifs.size()) throw ConcurrentModificationException()
                                val gifDrawable = gifs.valueAt(i)
                                if (gifDrawable != gif.second) {
                                    gifDrawable.stop()
                                }
                            }
                        }
                    }
                    Thread.sleep(30)
                } while (gif.second.isRunning)
                try {
                    // After the pass, the tag shows again on every cell that has a GIF.
                    post {
                        try {
                            val size = gifs.size()
                            for (i in 0 until size) {
                                if (size != gifs.size()) throw ConcurrentModificationException()
                                val key = gifs.keyAt(i)
                                (grdLayout.getChildAt(key)?.tag as? ViewHolder2)?.giftTag?.visibility = View.VISIBLE
                            }
                        } catch (e: Exception) {
                            LogUtils.warn(e.toString())
                        }
                    }
                    // Advances only when the GIF really reached its last frame; a wait that ended
                    // before the posted start took effect leaves next unchanged, so the same GIF
                    // is tried again.
                    if (gif.second.frameIndex == gif.second.frameCount - 1) {
                        next++
                    }
                } catch (e: Exception) {
                    // If reading the frame state throws, the worker skips this GIF.
                    next++
                }
            } else {
                Thread.sleep(30)
            }
        }
    }

    /**
     * Unlike stopAllGifs, keeps the entries so a later worker can play them again.
     */
    private fun stopGifs() {
        synchronized(gifs) {
            val size = gifs.size()
            for (i in 0 until size) {
                if (size != gifs.size()) throw ConcurrentModificationException()
                gifs.valueAt(i).stop()
            }
        }
    }

    /**
     * Stops every GIF, forgets all of them and resets next.
     */
    private fun stopAllGifs() {
        synchronized(gifs) {
            val size = gifs.size()
            for (i in 0 until size) {
                if (size != gifs.size()) throw ConcurrentModificationException()
                gifs.valueAt(i).stop()
            }
            gifs.clear()
        }
        next = 0
    }

    private fun applyAspect(item: ImageRespBean, holder: ImagesElement.ViewHolder2) {
        // Height over width: 300x900 gives 3 and 900x300 about 0.33. A zero width yields Infinity
        // or NaN, since float division does not throw.
        val ratio = 1f * item.height / item.width
        if (aspect == 0 && TrendSwitch.isTrendMode()) {
            // Trend mode snaps to three shapes: portrait images pass 4/3, landscape images 0.75
            // and square images 1.
            holder.innerLayout.setAspectRatio(if (ratio > 1) 4f / 3 else if (ratio < 1) 0.75f else 1f)
            holder.fullLayout.visibility = View.INVISIBLE
            // Precedence groups this as (not a GIF and ratio > 2.5) or (1 / ratio > 2.5), so a
            // 300x1000 still image shows the long tag, and so does a 1000x300 image of either
            // kind.
            if (!item.isGif() && ratio > 2.5f || (1 / ratio) > 2.5f) {
                holder.longTag.visibility = View.VISIBLE
            } else {
                holder.longTag.visibility = View.GONE
            }
        } else {
            if (AppPreferences.contentActivityDisplayFullContent && aspect == 1) {
                // Only the lower bound of 0.3 applies, so a tall image keeps its full ratio.
                holder.innerLayout.setAspectRatio(MathUtils.clamp(ratio, 0.3f, ratio))
                holder.fullLayout.visibility = View.INVISIBLE
            } else {
                // Clamps to 0.3..1.2; a 500x1000 image (ratio 2) is cut to 1.2 and the
                // full-content marker is shown.
                holder.innerLayout.setAspectRatio(MathUtils.clamp(ratio, 0.3f, 1.2f))
                holder.fullLayout.visibility = if (ratio > 1.2f) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Stored as the cell view's tag, which lets the worker find giftTag by child index.
     */
    private class ViewHolder2(view: View) {
        val innerLayout: AspectFrameLayout = view.findViewById(R.id.lyt_inner)
        val cover: ImageView = view.findViewById(R.id.img_cover)
        val fullLayout: ViewGroup = view.findViewById(R.id.lyt_full)
        val giftTag: TextView = view.findViewById(R.id.txt_giftag)
        val longTag: TextView = view.findViewById(R.id.txt_longtag)
    }

    inner class GridAdapter : Bridger<ImageRespBean>() {
        /**
         * One cached view per position 0..8, filled in init and reused across data changes;
         * positions past 8 are inflated on every call.
         */
        private val itemViews = arrayOfNulls<View>(9)

        override val orientation: Int
            get() = columns

        private var columns: Int = 0
        /**
         * 1 item gets 1 column, 2 or 4 items get 2, and anything else, including 0, gets 3.
         */
        override fun getColumnCount(itemCount: Int): Int {
            return when (itemCount) {
                1 -> 1
                2, 4 -> 2
                else -> 3
            }
        }

        override fun createCell(cols: Int, position: Int): Cell {
            return if (cols != 4) {
                // cols goes into getColumnCount as an item count; with cols 3 and position 4, this
                // passes 4 / 3 = 1 and 4 % 3 = 1.
                Cell(position / getColumnCount(cols), 1, position % getColumnCount(cols), 1)
            } else {
                // 宫格布局
                Cell(position / 2, 1, position % 2, 1)
            }
        }

        fun getItemView(context: Context, position: Int, grdLayout: ViewGroup): View {
            // Inflates without attaching, and caches the view only if the position fits the array.
            return itemViews.getOrNull(position) ?: LayoutInflater.from(context)
                    .inflate(R.layout.item_images_image, grdLayout, false)
                    .apply {
                        if (position < itemViews.size) {
                            itemViews[position] = this
                        }
                    }
        }


        override fun createView(cols: Int, position: Int, grdLayout: GridLayout, item: ImageRespBean): View {
            val view = getItemView(context, position, grdLayout)
            // A new holder is built on every call, even for a cached view, and replaces the old
            // tag.
            val holder = ViewHolder2(view)
            view.tag = holder

            // With a dead context no image request is made, but the tag and sizing steps below
            // still run.
            if (context.isContextAlive()) {
                com.lorrenia.framework.utils.ext.setTransitionName(holder.cover, "images_element_item_cover_$position")
                val preferBitmap = if (item.isGif()) DecodeFormat.PREFER_ARGB_8888 else DecodeFormat.PREFER_RGB_565
                val url = item.url?.let {
                    // Before layout the cover width is 0 and the plain URL is used; once the cover
                    // is measured, its width is passed to GlideUrlUtil.
                    if (holder.cover.width > 0) GlideUrlUtil.getNewUrl(it, holder.cover.width) else it
                }
                ImageLoader.with(holder.cover)
                        .loadString(url)
                        .withFormat(preferBitmap)
                        .apply {
                            if (item.isGif()) {
                                // GIF thumbnails load through the application-wide loader, still
                                // images through the cover view.
                                thumbnail(ImageLoader.with(App.INSTANCE).loadString(item.thumbnailUrl))
                            } else {
                                thumbnail(ImageLoader.with(holder.cover).loadString(GlideUrlUtil.clampUrlWidth(item.thumbnailUrl
                                        ?: item.url ?: "")))
                            }
                        }
                        .set(SizeConfig.urlWidthOption, SizeConfig.resolveWidth(App.INSTANCE, cachedData?.size
                                ?: 0))
                        .withFallbackId(R.drawable.image_place_holder)
                        .transitionOptions(GenericTransitionOptions.with(R.anim.feed_fade_in))
                        .into(object : com.bumptech.glide.request.target.DrawableImageViewTarget(holder.cover) {
                            override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                                super.onResourceReady(resource, transition)
                                if (position == 0) {
                                    onFirstReadyListener?.onFirstReady(view)
                                }

                                if (item.isGif() && resource is GifDrawable) {
                                    resource.apply {
                                        // Stopping at once and allowing a single loop lets the
                                        // worker decide when each GIF plays and see the end of a
                                        // pass through isRunning.
                                        stop()
                                        setLoopCount(1)
                                        // Glide calls this on the main thread; the lock keeps the
                                        // worker from reading gifs mid-insert, and startThread
                                        // starts a worker if none is alive.
                                        synchronized(gifs) {
                                            gifs.put(position, this)
                                            startThread()
                                        }
                                    }
                                }
                            }
                        })
            }

            holder.giftTag.visibility = if (item.isGif()) View.VISIBLE else View.INVISIBLE

            // Only a single image gets content-based sizing; cells in a multi-image grid are
            // square and hide both markers.
            if (cols == 1) {
                applyAspect(item, holder)
            } else {
                holder.innerLayout.setAspectRatio(1f)
                holder.fullLayout.visibility = View.INVISIBLE
                holder.longTag.visibility = View.GONE
            }

            return view
        }
    }

    init {
        GridAdapter().apply { // 缓存九个view
            for (i in 0..8) {
                getItemView(context, i, grdLayout)
            }
        }.also {
            bridger = it
        }
    }

    /**
     * Receives the cell view when the image at position 0 becomes ready.
     */
    interface OnFirstReadyListener {
        fun onFirstReady(view: View)
    }

    companion object
}
