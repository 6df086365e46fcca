/*
 * Binds album photos into image cells of a list component. Each cell loads the photo's cloud URL
 * centre-cropped, with a placeholder shown while it loads. Tapping a cell opens the album viewer
 * with the whole list and the tapped photo. The viewer is opened with the context captured from
 * the parent whenever a holder is created.
 */
package com.lorrenia.quasato.profile.profiletab.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * 个人资料相册列表
 */
class PhotoAdapter(photoList: List<UserAlbum.UserAlbumPhoto>) : Component<PhotoAdapter.PhotoViewHolder, UserAlbum.UserAlbumPhoto>() {
    /**
     * This full list goes to the viewer on every click, whichever model the cell is bound to.
     */
    private val photos = photoList
    /**
     * Null until the first createViewHolder; the click handler passes whatever value it holds at
     * tap time.
     */
    var context: Context? = null
        private set

    override fun createViewHolder(viewGroup: ViewGroup): PhotoViewHolder {
        context = viewGroup.context
        val view =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_profile_tab_personal_image, viewGroup, false)
        return PhotoViewHolder(view)
    }

    override fun bindViewHolder(holder: PhotoViewHolder, model: UserAlbum.UserAlbumPhoto) {
        ImageLoader.with(holder.itemView.context).load(model.cloudUrl).placeholder(R.drawable.item_profile_tab_album_bg).centerCrop().into(holder.personalImage)
        // Overwrites the model's albumId with the cell's adapter position as text before the
        // viewer can be opened.
        model.albumId = holder.adapterPosition.toString()
        // The listener is replaced on every bind, so a recycled cell opens the photo it is
        // currently bound to.
        holder.personalImage.setOnClickListener {
            ActivityJumpUtil.openAlbumPhotos(context, photos, model)
        }
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val personalImage: ImageView by findView(R.id.iv_profile_tab_detail_personal)
    }
}
