/*
 * Binds picture models into half-screen-wide grid cells. createHolder inflates a cell and sends
 * whole-row clicks to the adapter's listener with the holder's current model. bindItem sizes the
 * cover from the picture's aspect ratio, loads the image, shows the private badge for non-public
 * pictures and logs a show event. A listener set on the cover at each bind opens the picture
 * detail screen by id.
 */
package com.lorrenia.quasato.profile.adapter

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.SMAppUtils
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel
import java.util.HashMap

class ProfilePhotoBinder(
    listener: ProfileDetailAdapter.OnItemClickListener,
    private val pageName: String,
    private val sourceName: String
) : ProfileDetailAdapter<Any, RecyclerView.ViewHolder>(listener) {

    /**
     * Taken from the parent of the most recently created holder.
     */
    private var context: Context? = null

    override fun bind(holder: RecyclerView.ViewHolder, item: Any) {
        // Assumes only PictureDetailModel items and PhotoViewHolder holders reach here; anything
        // else throws ClassCastException.
        bindItem(holder as PhotoViewHolder, item as PictureDetailModel)
    }

    override fun createViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, group)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): PhotoViewHolder {
        context = parent.context
        val holder = PhotoViewHolder(inflater.inflate(R.layout.item_profile_photo_tab, parent, false))

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The model is read at click time, so it reflects the latest bind, or is null
                // before any bind.
                itemClickListener.onItemClick(v, holder.item)
            }
        })
        return holder
    }

    protected fun bindItem(holder: PhotoViewHolder, item: PictureDetailModel) {
        holder.item = item
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This is height divided by width as a float. It is null when there is no picture model or
        // no height. A zero width gives infinity, which the upper clamp then caps.
        val whFactor = item.pictureModel?.let {
            item.pictureModel?.height?.toFloat()?.div(it.width)
        }
        val width = ScreenUtils.getScreenWidth() / 2
        params.width = width
        // On a 1080 px screen the width is 540. An 800x1200 picture gives a ratio of 1.5 and is
        // capped to a height of 756, a ratio of 0.5 is raised to 324, and a ratio of 1.0 stays at
        // 540. Without a ratio the height stays WRAP_CONTENT.
        if (whFactor != null) {
            // Keep the height/width ratio between 0.6 and 1.4
            if (whFactor > 1.4) {
                params.height = (width * 1.4).toInt()
            } else if (whFactor < 0.6) {
                params.height = (width * 0.6).toInt()
            } else {
                params.height = (width * whFactor).toInt()
            }
            LogUtils2.debug("ProfilePhotoBinder", "lp width: " + params!!.width + "  height: " + params.height)
        }
        holder.cover.layoutParams = params
        holder.layout.layoutParams = params

        ImageLoader.with(SMAppUtils.getContext())
            .loadString(item.pictureModel?.pictureUrl)
            .placeholder(0)
            .loadResourceId(0)
            .centerCrop()
            .into(holder.cover)
        // Requires a picture model whose isPublic is non-null; otherwise the !! throws.
        val isPublic = item.pictureModel?.isPublic!!
        if (isPublic) {
            holder.privateImg.visibility = View.GONE
        } else {
            holder.privateImg.visibility = View.VISIBLE
        }

        // A new listener is made at each bind and captures this item, so a recycled cover opens
        // the newly bound picture. Nothing happens when the picture has no id.
        holder.cover.setOnClickListener(PhotoClickListener(item))
        LogUtils2.debug("ProfilePhotoBinder", "item:" + item.pictureModel?.id + "  width: " + item.pictureModel?.width + "  height: " + item.pictureModel?.height)

        val data = HashMap<String, Any?>()
        data["index"] = holder.adapterPosition
        data["image_id"] = item.pictureModel?.id
        // The event's page and source come from StateManager's current values. The adapter
        // position and image id go in as extra data.
        EventLogger.getInstance().trackShow(StateManager.getInstance().topPageName, "", StateManager.getInstance().sourceName, data)
    }

    protected class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val cover: AppCompatImageView by lazy { view.findViewById<AppCompatImageView>(R.id.iv_profile_photo_tab) as AppCompatImageView }
        internal val layout: FrameLayout by lazy { view.findViewById<FrameLayout>(R.id.ll_profile_photo_tab) as FrameLayout }
        internal val privateImg: AppCompatImageView by lazy { view.findViewById<AppCompatImageView>(R.id.private_iv) as AppCompatImageView }


        var item: PictureDetailModel? = null
            internal set
    }

    private class PhotoClickListener(private val item: PictureDetailModel) : View.OnClickListener {
        override fun onClick(v: View?) {
            item.pictureModel?.id?.let { PictureDetailActivity.start(SMAppUtils.getContext(), it) }
        }

    }
}
