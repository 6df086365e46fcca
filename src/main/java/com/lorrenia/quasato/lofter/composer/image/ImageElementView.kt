/*
 * Keeps the composer's picked images and shows them in a three-column grid, followed by an add
 * cell while there are fewer than nine images. The view is the listener for both cell components
 * and forwards taps to interaction. A delete tap only reports the position, and the list changes
 * only through bind, setImages, addImages or removeImage. Each of those ends in refreshItems,
 * which rebuilds the adapter models, reports the image count and hides the view when the list is
 * empty. onAttached sets the view to GONE, so calling it after images were added hides them until
 * the next refresh.
 */
package com.lorrenia.quasato.lofter.composer.image

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.composer.base.ComposerElementView
import com.lorrenia.quasato.profile.DividerItemDecoration

/**
 * 用于显示图片列表的 View
 */
class ImageElementView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr),
        ComposerElementView<ImageAttachment>,
        ImageElementAddComponent.OnAddClickListener,
        ImageElementComponent.ImageItemListener {

    interface InteractionListener {
        fun onAddRequested()
        fun onImagesChanged(images: List<ImageAttachment.Item>, surplus: Int)
        fun onImageRemoved(position: Int)
        fun onCountChanged(count: Int)
    }

    companion object {

    }

    var interaction: InteractionListener? = null

    /**
     * Looks the view up again on every access, so it only works after init has inflated the
     * layout.
     */
    private val recyclerView: RecyclerView
        inline get() = findViewById(R.id.recycler_view)!!

    private val mModels: MutableList<ImageAttachment.Item> by lazy { mutableListOf<ImageAttachment.Item>() }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_image_element_view, this, true)
    }

    /**
     * Created on first use, with this view as both the image listener and the add listener.
     */
    private val mAdapter: ImageElementGroup by lazy {
        ImageElementGroup(this, this)
    }

    override fun onAttached() {
        visibility = View.GONE
        recyclerView.apply {
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(DividerItemDecoration(context))
            adapter = mAdapter
        }
    }

    /**
     * Replaces the list; a null attachment or null imageList empties and hides the view.
     */
    override fun bind(attachment: ImageAttachment?) {
        mModels.clear()
        addImages(attachment?.imageList)
    }

    override fun onAddClicked() {
        val interaction = interaction ?: return
        interaction.onAddRequested()
    }

    /**
     * Passes the live mModels list, not a copy, with the tapped index as the surplus argument.
     */
    override fun onImageClicked(index: Int) {
        interaction?.onImagesChanged(mModels, index)
    }

    override fun onDeleteClicked(index: Int) {
        interaction?.onImageRemoved(index)
    }

    /**
     * The index is not checked, so an out-of-range value, including -1 from a detached holder,
     * makes removeAt throw.
     */
    fun removeImage(index: Int) {
        mModels.removeAt(index)
        refreshItems()
    }

    fun setImages(imageList: List<ImageAttachment.Item>?) {
        mModels.clear()
        addImages(imageList)
    }

    /**
     * Appends without a cap, and refreshes even when the list is null or empty.
     */
    fun addImages(imageList: List<ImageAttachment.Item>?) {
        if (imageList.isNullOrEmpty().not()) {
            mModels.addAll(imageList!!)
        }
        refreshItems()
    }

    private fun refreshItems() {
        val models = mutableListOf<Any>().apply {
            addAll(mModels) // 图片们
        }
        // With 8 images this gives 8 image cells plus the add cell; with 9 or more, no add cell is
        // shown.
        if (models.size < 9) {
            models += ImageElementAddComponent.AddItem() // 最后还需要放一个 Add 按钮
        }
        mAdapter.updateModels(models)
        // Reports the number of images, not the number of cells, so the add cell is not counted.
        interaction?.onCountChanged(mModels.size)
        visibility = if (mModels.size == 0) View.GONE else View.VISIBLE
    }

    fun getType(): Int {
        return 2
    }
}
