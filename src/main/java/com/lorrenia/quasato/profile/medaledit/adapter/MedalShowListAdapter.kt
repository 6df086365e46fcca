/*
 * Keeps track of the medal slot the user last tapped in a grid of medals, and rewrites that slot's
 * model and views when an image is placed into it or removed from it. The one component added in
 * init reports each tap back here. The adapter stores the tapped holder, tells the outside
 * listener, redraws the previously selected slot and then records the new position. bindMedal,
 * loadImage, clearImage and updateLocation all work on that stored holder, so they have nothing to
 * act on until a slot has been tapped. bindMedal does its work only when that holder's context is
 * ProfileMedalActivity.
 */
package com.lorrenia.quasato.profile.medaledit.adapter

import android.support.v4.app.FragmentActivity
import android.view.View
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.general.bean.MedalDataEntity
import com.lorrenia.quasato.profile.medaledit.activity.ProfileMedalActivity

class MedalShowListAdapter(private var userId: String) : com.quavarex.lego.ComponentAdapter() {

    /**
     * -1 means no slot has been selected yet, and notifySelectedChanged skips any redraw in that
     * case.
     */
    var selectedPosition: Int = -1

    var itemClickListener: OnItemClickListener? = null

    /**
     * Holder of the most recently tapped slot; it is shared by every method that edits a slot.
     */
    var holder: MedalShowListComponent.MedalViewHolder? = null

    var editMode: Boolean = false

    private var pendingImageUrl: String = ""

    private var showingAddImage: Boolean = false

    /**
     * Window x and y of the selected slot's background, filled by updateLocation and reset to
     * zeros when an empty slot switches to the add-image state.
     */
    var location: IntArray = IntArray(2)


    init {
        setDiffEnabled(true)
        setDetectMoves(false)

        val medalListComponent = MedalShowListComponent(userId)
        medalListComponent.listener = object : MedalShowListComponent.OnMedalClickListener {
            override fun onMedalClick(holder: MedalShowListComponent.MedalViewHolder, model: MedalDataEntity) = this@MedalShowListAdapter.run {
                LogUtils2.debug(TAG, "onItemClick position :" + holder.layoutPosition)
                this.holder = holder
                // The listener runs while selectedPosition still holds the old position.
                itemClickListener?.onItemClick(holder)
                // This must run before selectedPosition is overwritten so the old slot gets
                // redrawn. For example, with 2 selected and a tap on 5, item 2 is notified and
                // then selectedPosition becomes 5.
                notifySelectedChanged()
                selectedPosition = holder.layoutPosition
            }
        }
        addComponent(medalListComponent)
    }

    fun bindMedal(model: MedalDataEntity, deleteImg: Boolean) {
        if (holder?.itemView?.context is ProfileMedalActivity) {
            // sort is the 1-based slot number as a string, so position 0 gets "1".
            model.sort = (holder?.layoutPosition?.plus(1)).toString()
            if (StringUtils.isEmpty(model.imgUrl)) {
                holder?.medalImageDelete?.visibility = View.INVISIBLE
                // This is read before clearImage, because clearImage makes the background visible.
                // A visible background sends the slot to the add-image state, otherwise the
                // background stays shown.
                val showAddImage = holder?.itemBackground?.visibility == View.VISIBLE
                clearImage(model)
                if (showAddImage) {
                    holder?.medalAddImageCenter?.visibility = View.VISIBLE
                    holder?.itemBackground?.visibility = View.GONE
                    location = IntArray(2)
                } else {
                    showingAddImage = false
                    holder?.medalAddImageCenter?.visibility = View.GONE
                    holder?.itemBackground?.visibility = View.VISIBLE
                }
            } else {
                // The URL is stored first so clearMatchingImages can blank any other slot already
                // holding the same image before this slot takes it.
                pendingImageUrl = model.imgUrl.orEmpty()
                clearMatchingImages()
                showingAddImage = false
                holder?.medalImageDelete?.visibility = View.VISIBLE
                holder?.itemBackground?.visibility = View.VISIBLE
                holder?.medalAddImageCenter?.visibility = View.GONE
                holder?.layoutPosition?.let {
                    // With deleteImg set, the URL is dropped and the slot emptied instead of
                    // loading the image.
                    if (deleteImg) {
                        model.imgUrl = ""
                        clearImage(model)
                    } else {
                        loadImage(model)
                    }
                }
            }
        }
    }

    fun updateLocation() {
        if (holder != null)
            holder?.itemBackground?.getLocationInWindow(location)
    }

    // Removes the same medal image from any other slot that already shows it.
    private fun clearMatchingImages() {
        for (i in getModels().indices) {
            if (pendingImageUrl == (getModels() as ArrayList<MedalDataEntity>)[i].imgUrl) {
                (getModels() as ArrayList<MedalDataEntity>)[i].imgUrl = ""
                notifyItemChanged(i)
            }
        }
    }

    private fun loadImage(model: MedalDataEntity) {
        // A null holder yields 0 and passes this bounds check, but the holder?.let calls below
        // then do nothing; a position of -1 fails it.
        if ((holder?.layoutPosition ?: 0) >= 0 && (holder?.layoutPosition ?: 0) < getModels().size) {
            val context = holder?.itemView?.context

            if (context is ProfileMedalActivity) {
                holder?.let { ImageLoader.with(context as FragmentActivity).load(model.imgUrl).placeholder(0).into(it.medalImageShow) }
                holder?.medalImageShowbg?.visibility = View.VISIBLE
                holder?.medalAddImage?.visibility = View.GONE
                holder?.itemBackground?.visibility = View.GONE
                // The list entry is replaced without a notify call, since the views were already
                // set directly above.
                holder?.let { (getModels() as ArrayList<MedalDataEntity>)[it.layoutPosition] = model }

            }
        }
    }

    private fun clearImage(model: MedalDataEntity) {
        if ((holder?.layoutPosition ?: 0) >= 0 && (holder?.layoutPosition ?: 0) < getModels().size) {
            val context = holder?.itemView?.context

            if (context != null) {
                // Loading an empty string with placeholder 0 clears any image the view was
                // showing.
                holder?.let { ImageLoader.with(context).load("").placeholder(0).into(it.medalImageShow) }
                holder?.medalImageShowbg?.visibility = View.GONE
                holder?.medalAddImage?.visibility = View.GONE
                holder?.itemBackground?.visibility = View.VISIBLE
                holder?.let { getModels()[it.layoutPosition] = model }
            }
        }
    }

    private fun notifySelectedChanged() {
        if (selectedPosition == -1) {
            return
        }
        if (selectedPosition == holder?.layoutPosition) {
            return
        }

        // The old position is redrawn only if it still falls inside the model list.
        if (selectedPosition < getModels().size) {
            notifyItemChanged(selectedPosition)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(holder: MedalShowListComponent.MedalViewHolder)
    }

    companion object {

        val TAG = MedalShowListAdapter::class.java.toString()
    }
}
