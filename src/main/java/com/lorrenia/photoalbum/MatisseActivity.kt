/*
 * Runs the album picker screen from the SelectionSpec instance. onCreate applies theme and
 * orientation, loads media store rows into items, restores handed-in picks into selected, and
 * binds the grid. items holds every listed row and selected the picks in tap order; MediaAdapter
 * reads both and shifts positions by one when the camera cell shows. Taps go through onItemClick
 * and checkPickable. Done builds a bundle of paths and uris and either returns it as the activity
 * result or passes it to a callback slot, and a result coming back from the capture flow is
 * forwarded the same way.
 */
package com.lorrenia.photoalbum

import android.content.Intent
import android.content.pm.ActivityInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lorrenia.photoalbum.internal.entity.IncapableCause
import com.lorrenia.photoalbum.internal.entity.Item
import com.lorrenia.photoalbum.internal.entity.SelectionSpec
import com.lorrenia.photoalbum.internal.ui.ImmersiveActivity

/**
 * The album: lists the device's pictures and videos of the chosen types from the media store,
 * newest first, and lets the user pick up to [SelectionSpec.maxSelectable] of them. "Done" hands
 * the picked items back, as the activity result or to the handlers of [SelectionSpec.callbacks]
 * (a video to [0], pictures to [2]); the camera cell goes to handler [1].
 */
class MatisseActivity : ImmersiveActivity() {

    /**
     * Fetched once when the activity is constructed; every setting this screen uses is read from
     * it.
     */
    private val spec: SelectionSpec = SelectionSpec.getInstance()

    private val items = ArrayList<Item>()
    /**
     * Picks in the order they were made; an item's index here gives the number on a countable cell
     * and its place in the result lists.
     */
    private val selected = ArrayList<Item>()
    private val adapter = MediaAdapter()

    private lateinit var doneView: TextView
    private lateinit var emptyView: TextView

    /**
     * The camera cell shows only when capture is on and a handler sits in slot 1, so with no
     * callbacks, as after forResult(requestCode), it never shows.
     */
    private val showCaptureCell: Boolean
        get() = spec.capture && spec.callbacks.getOrNull(CALLBACK_CAPTURE) != null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate for the window and inflated views to use
        // it; a themeId of 0 means none was given.
        setTheme(if (spec.themeId != 0) spec.themeId else R.style.PhotoAlbum_Theme)
        super.onCreate(savedInstanceState)
        if (spec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            requestedOrientation = spec.orientation
        }
        setContentView(R.layout.photoalbum_activity_matisse)

        findViewById<View>(R.id.album_back)!!.setOnClickListener { onBackPressed() }
        doneView = findViewById(R.id.album_done)!!
        doneView.setOnClickListener { onDone() }
        emptyView = findViewById(R.id.album_empty)!!

        val grid = findViewById<RecyclerView>(R.id.album_grid)!!
        // The column count is computed once here; the cell height in onCreateViewHolder calls
        // spanCount again to match it.
        grid.layoutManager = GridLayoutManager(this, spanCount())
        grid.adapter = adapter

        // Runs before the picks are restored, so the handed-in items can be matched against the
        // listed rows by path.
        loadItems()
        // Items handed in as already picked stay picked when the album lists them.
        spec.selectedItems.forEach { picked ->
            items.firstOrNull { it.path != null && it.path == picked.path }?.let { selected.add(it) }
        }
        adapter.notifyDataSetChanged()
        updateDone()
    }

    /**
     * An explicit count wins. Otherwise the count is the screen width divided by the wished cell
     * size, rounded and at least 1. For example, 1080 px / 250 = 4.32 gives 4 columns, and 1080 /
     * 400 = 2.7 gives 3. With neither set, the grid has 3 columns.
     */
    private fun spanCount(): Int {
        if (spec.spanCount > 0) return spec.spanCount
        val width = resources.displayMetrics.widthPixels
        return if (spec.gridExpectedSize > 0) Math.max(1, Math.round(width.toFloat() / spec.gridExpectedSize)) else 3
    }

    /** Reads the pictures and videos of the chosen types from the media store. */
    private fun loadItems() {
        // Cleared first so that a reload does not list rows twice.
        items.clear()
        val mimeTypes = spec.mimeTypeSet.map { it.mimeTypeName }
        // Rows of size 0 are left out. Each chosen mime type adds a ? placeholder bound from
        // mimeTypes, so two types give IN (?,?).
        val selection = StringBuilder("${MediaStore.MediaColumns.SIZE}>0")
        // An empty type set adds no type filter, so every file row with a size above 0 is listed.
        if (mimeTypes.isNotEmpty()) {
            selection.append(" AND ${MediaStore.MediaColumns.MIME_TYPE} IN (")
                    .append(mimeTypes.joinToString(",") { "?" }).append(")")
        }
        // A query that throws is treated as no rows, which leaves the empty view showing.
        val cursor: Cursor? = try {
            contentResolver.query(QUERY_URI, PROJECTION, selection.toString(), mimeTypes.toTypedArray(),
                    "${MediaStore.MediaColumns.DATE_MODIFIED} DESC")
        } catch (e: Exception) {
            null
        }
        // use closes the cursor after the loop, also when Item.valueOf throws.
        cursor?.use {
            while (it.moveToNext()) {
                items.add(Item.valueOf(it))
            }
        }
        emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun onItemClick(item: Item) {
        AlbumEventLogger.logItemClick(this, item)
        // A tap on an item that is already picked removes it, with no check needed.
        if (selected.remove(item)) {
            adapter.notifyDataSetChanged()
            updateDone()
            return
        }
        // Only new picks are checked; a refused pick leaves selected unchanged and its cause goes
        // to IncapableCause.handleCause.
        val cause = checkPickable(item)
        if (cause != null) {
            IncapableCause.handleCause(this, cause)
            return
        }
        // When spec.singleSelectionModeEnabled() is true, earlier picks are dropped first, so
        // selected holds just this item.
        if (spec.singleSelectionModeEnabled()) selected.clear()
        selected.add(item)
        adapter.notifyDataSetChanged()
        updateDone()
    }

    /** Why this item can't be added to the picked ones, or null when it can. */
    private fun checkPickable(item: Item): IncapableCause? {
        // For example, with maxSelectable 9 and 9 picked, a tenth tap is refused. Single mode
        // skips this limit because onItemClick clears selected before adding.
        if (!spec.singleSelectionModeEnabled() && selected.size >= spec.maxSelectable) {
            return IncapableCause(getString(R.string.photoalbum_max_selectable, spec.maxSelectable))
        }
        if (spec.mediaTypeExclusive && !spec.singleSelectionModeEnabled() && selected.isNotEmpty()) {
            // A video is picked alone; pictures only with pictures.
            if (item.isVideo() || selected.any { it.isVideo() }) {
                return IncapableCause(getString(R.string.photoalbum_mixed_types))
            }
        }
        // Filters run in the order they were added; the first non-null cause is returned and the
        // remaining filters are not asked.
        for (filter in spec.filters) {
            filter.filter(this, item)?.let { return it }
        }
        return null
    }

    private fun updateDone() {
        doneView.isEnabled = selected.isNotEmpty()
        // For example, three picks show the done_count text formatted with 3.
        doneView.text = if (selected.isEmpty()) getString(R.string.photoalbum_done)
        else getString(R.string.photoalbum_done_count, selected.size)
    }

    private fun resultBundle(): Bundle = Bundle().apply {
        // Paths skip items whose path is null, but uris keep every item, so the two lists can
        // differ in length.
        putStringArrayList(AlbumResult.EXTRA_RESULT_SELECTION_PATH, ArrayList(selected.mapNotNull { it.path }))
        putParcelableArrayList(AlbumResult.EXTRA_RESULT_SELECTION, ArrayList<Uri>(selected.map { it.uri }))
    }

    private fun onDone() {
        if (selected.isEmpty()) return
        val result = resultBundle()
        // No callbacks means the album was opened for a result, so the bundle goes back as the
        // extras of the result Intent.
        if (spec.callbacks.isEmpty()) {
            setResult(RESULT_OK, Intent().putExtras(result))
            finish()
            return
        }
        // The handler goes on to the next screen; the album stays below it until the capture
        // screens are closed together.
        val index = if (selected.first().isVideo()) CALLBACK_VIDEO else CALLBACK_PICTURES
        // The first pick decides the slot: a video goes to slot 0 and anything else to slot 2. If
        // that slot holds no handler, the tap does nothing.
        spec.callbacks.getOrNull(index)?.handle(this, result)
    }

    private fun onCaptureClick() {
        val tab = when {
            // An empty type set counts as pictures, since containsAll of an empty set is true.
            MimeType.ofImage().containsAll(spec.mimeTypeSet) -> TAB_PICTURES
            MimeType.ofVideo().containsAll(spec.mimeTypeSet) -> TAB_VIDEOS
            else -> TAB_ALL
        }
        // The params are the request code and the tab, in the order AlbumResultHandler describes.
        spec.callbacks.getOrNull(CALLBACK_CAPTURE)?.handle(this, null, spec.requestCode, tab)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // What the capture screen opened from the camera cell made goes on like picked pictures.
        if (requestCode == spec.requestCode && resultCode == RESULT_OK && spec.callbacks.isNotEmpty()) {
            val result = resultBundle()
            data?.extras?.let { result.putAll(it) }
            spec.callbacks.getOrNull(CALLBACK_PICTURES)?.handle(this, result)
        }
    }

    /**
     * The close animation is set right after super.finish, which is when overridePendingTransition
     * applies to the exit.
     */
    override fun finish() {
        super.finish()
        spec.transitions?.let {
            overridePendingTransition(it.activityCloseEnterAnimationResId, it.activityCloseExitAnimationResId)
        }
    }

    private fun formatDuration(durationMs: Long): String {
        // Whole seconds, truncated. For example, 125400 ms gives 125 s, shown as 02:05; an hour or
        // more shows minutes above 59, as in 61:00.
        val seconds = durationMs / 1000
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    private inner class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Recomputed on every read, so positions follow spec changes at the next notify.
         */
        private val captureOffset: Int
            get() = if (showCaptureCell) 1 else 0

        /**
         * One extra position for the camera cell, which always takes position 0.
         */
        override fun getItemCount(): Int = items.size + captureOffset

        override fun getItemViewType(position: Int): Int =
            if (position < captureOffset) TYPE_CAPTURE else TYPE_MEDIA

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = if (viewType == TYPE_CAPTURE) inflater.inflate(R.layout.photoalbum_item_capture, parent, false)
            else inflater.inflate(R.layout.photoalbum_item_media, parent, false)
            // Square cells as wide as a column.
            val size = parent.measuredWidth / spanCount()
            // The height is set only once the parent has been measured; before that, cells keep
            // the layout's own height. For example, 1080 px across 4 columns gives 270 px square
            // cells.
            if (size > 0) view.layoutParams.height = size
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView
            if (getItemViewType(position) == TYPE_CAPTURE) {
                view.setOnClickListener { onCaptureClick() }
                return
            }
            // Subtracting captureOffset maps a grid position to an item index; with the camera
            // cell, position 1 is items[0].
            val item = items[position - captureOffset]
            val thumbnail = view.findViewById<ImageView>(R.id.media_thumbnail)!!
            // The thumbnail size is the cell height times thumbnailScale, at least 1 px; for
            // example, 270 px at 0.5 loads a 135 px thumbnail.
            val size = (Math.max(view.layoutParams.height, 1) * spec.thumbnailScale).toInt().coerceAtLeast(1)
            if (item.isGif()) {
                spec.imageEngine.loadGifThumbnail(view.context, size, null, thumbnail, item.uri)
            } else {
                spec.imageEngine.loadThumbnail(view.context, size, null, thumbnail, item.uri)
            }
            val duration = view.findViewById<TextView>(R.id.media_duration)!!
            duration.visibility = if (item.isVideo()) View.VISIBLE else View.GONE
            // The text is also set for pictures but stays hidden there.
            duration.text = formatDuration(item.duration)
            val check = view.findViewById<TextView>(R.id.media_check)!!
            // indexOf compares items with equals. The check shows the 1-based pick order only when
            // countable, so the third pick shows 3.
            val order = selected.indexOf(item)
            check.isSelected = order >= 0
            check.text = if (order >= 0 && spec.countable) (order + 1).toString() else ""
            view.setOnClickListener { onItemClick(item) }
        }
    }

    companion object {
        private const val TYPE_CAPTURE = 0
        private const val TYPE_MEDIA = 1

        /** Slots of [SelectionSpec.callbacks]. */
        const val CALLBACK_VIDEO = 0
        const val CALLBACK_CAPTURE = 1
        const val CALLBACK_PICTURES = 2

        /** The album tab the camera cell reports: everything, pictures only, videos only. */
        const val TAB_ALL = 0
        const val TAB_PICTURES = 1
        const val TAB_VIDEOS = 2

        /**
         * The external files table lists pictures and videos together, so one query sorts both by
         * date.
         */
        private val QUERY_URI: Uri = MediaStore.Files.getContentUri("external")

        private val PROJECTION = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE,
                MediaStore.Video.VideoColumns.DURATION)
    }
}
