package com.lorrenia.photoalbum

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.lorrenia.photoalbum.callback.AlbumResultHandler
import com.lorrenia.photoalbum.engine.ImageEngine
import com.lorrenia.photoalbum.filter.ItemFilter
import com.lorrenia.photoalbum.internal.entity.AlbumConfig
import com.lorrenia.photoalbum.internal.entity.Item
import com.lorrenia.photoalbum.internal.entity.SelectionSpec
import com.lorrenia.photoalbum.internal.entity.TransitionAnimations

/**
 * Sets up the album screen ([MatisseActivity]) and opens it: [forResult] with a request code
 * returns the picked items as the activity result, [forResult] (or [listener], [setCallbacks]) with
 * handlers hands them to the handlers instead (see [SelectionSpec.callbacks]).
 */
class AlbumBuilder internal constructor(private val activity: Activity?, private val fragment: Fragment?) {

    private val spec = SelectionSpec.getCleanInstance()

    // region what is listed
    fun choose(mimeTypes: Set<MimeType>): AlbumBuilder = apply { spec.mimeTypeSet = mimeTypes }

    fun setMediaTypes(mimeTypes: Set<MimeType>): AlbumBuilder = choose(mimeTypes)

    fun showSingleMediaType(showSingleMediaType: Boolean): AlbumBuilder = apply { spec.showSingleMediaType = showSingleMediaType }

    fun addFilter(filter: ItemFilter): AlbumBuilder = apply { spec.filters.add(filter) }

    fun selectedItems(items: List<Item>?): AlbumBuilder = apply { spec.selectedItems = items ?: emptyList() }
    // endregion

    // region how it is picked
    fun countable(countable: Boolean): AlbumBuilder = apply { spec.countable = countable }

    fun setCountable(countable: Boolean): AlbumBuilder = countable(countable)

    fun maxSelectable(maxSelectable: Int): AlbumBuilder = apply {
        require(maxSelectable >= 1) { "maxSelectable must be greater than or equal to one" }
        spec.maxSelectable = maxSelectable
    }

    fun setMaxCount(maxCount: Int): AlbumBuilder = maxSelectable(maxCount)
    // endregion

    // region the camera cell
    fun capture(enable: Boolean): AlbumBuilder = apply { spec.capture = enable }

    fun captureEnabled(enable: Boolean): AlbumBuilder = capture(enable)

    fun setShowCamera(show: Boolean): AlbumBuilder = capture(show)

    fun captureStrategy(config: AlbumConfig?): AlbumBuilder = apply { spec.captureStrategy = config }

    fun setConfig(config: AlbumConfig?): AlbumBuilder = captureStrategy(config)

    fun addEntity(config: AlbumConfig?): AlbumBuilder = captureStrategy(config)
    // endregion

    // region the look
    fun theme(themeId: Int): AlbumBuilder = apply { spec.themeId = themeId }

    fun setTheme(themeId: Int): AlbumBuilder = theme(themeId)

    fun restrictOrientation(orientation: Int): AlbumBuilder = apply { spec.orientation = orientation }

    /** Columns of the grid; zero or less takes them from [gridExpectedSize]. */
    fun spanCount(spanCount: Int): AlbumBuilder = apply { spec.spanCount = spanCount }

    fun setSpanCount(spanCount: Int): AlbumBuilder = spanCount(spanCount)

    /** The wished width of a grid cell in px; used when [spanCount] is zero or less. */
    fun gridExpectedSize(size: Int): AlbumBuilder = apply { spec.gridExpectedSize = size }

    fun thumbnailScale(scale: Float): AlbumBuilder = apply {
        require(scale > 0f && scale <= 1f) { "Thumbnail scale must be between (0.0, 1.0]" }
        spec.thumbnailScale = scale
    }

    fun setThumbnailScale(scale: Float): AlbumBuilder = thumbnailScale(scale)

    fun imageEngine(engine: ImageEngine): AlbumBuilder = apply { spec.imageEngine = engine }

    fun setImageEngine(engine: ImageEngine): AlbumBuilder = imageEngine(engine)

    fun transitions(transitions: TransitionAnimations?): AlbumBuilder = apply { spec.transitions = transitions }
    // endregion

    // region where the result goes
    fun setRequestCode(requestCode: Int): AlbumBuilder = apply { spec.requestCode = requestCode }

    /** Opens the album, which hands its result to these handlers (see [SelectionSpec.callbacks]). */
    fun setCallbacks(vararg callbacks: AlbumResultHandler?): AlbumBuilder = apply {
        spec.callbacks = callbacks.toList()
        start()
    }

    /** Opens the album, which hands its result to these handlers (see [SelectionSpec.callbacks]). */
    fun listener(vararg callbacks: AlbumResultHandler?) {
        setCallbacks(*callbacks)
    }

    /** Opens the album, which hands its result to these handlers (see [SelectionSpec.callbacks]). */
    fun forResult(vararg callbacks: AlbumResultHandler?) {
        listener(*callbacks)
    }

    /** Opens the album; the picked items come back as the result of [requestCode]. */
    fun forResult(requestCode: Int) {
        spec.callbacks = emptyList()
        spec.requestCode = requestCode
        start()
    }

    /** Opens the album with the settings made so far. */
    fun start() {
        val context = activity ?: fragment?.activity ?: return
        val intent = Intent(context, MatisseActivity::class.java)
        when {
            spec.callbacks.isNotEmpty() -> context.startActivity(intent)
            fragment != null -> fragment.startActivityForResult(intent, spec.requestCode)
            else -> context.startActivityForResult(intent, spec.requestCode)
        }
        spec.transitions?.let {
            context.overridePendingTransition(it.activityOpenEnterAnimationResId, it.activityOpenExitAnimationResId)
        }
    }
    // endregion
}
