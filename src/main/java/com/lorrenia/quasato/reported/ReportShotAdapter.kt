/*
 * Feeds screenshot thumbnails to a RecyclerView on the report form, with one trailing add tile
 * until four screenshots exist. A bound position past the end of shotList shows the add image and
 * hides the delete icon, while a real position loads its path with 4dp rounded corners. A tap on
 * any tile goes to the presenter's onScreenshotClick, and a delete tap goes to the view's
 * onScreenshotRemoved, both with the bound position.
 */
package com.lorrenia.quasato.reported

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R

class ReportShotAdapter(private val context: Context, val presenter: ReportContract.ReportPresenter, private val shotList: List<String>) : RecyclerView.Adapter<ReportShotAdapter.ShotViewHolder>() {
    class ShotViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val mShot: ImageView by bindView(R.id.iv_report)
        val mDeleteShot: ImageView by bindView(R.id.iv_report_delete)

    }

    override fun onBindViewHolder(holder: ShotViewHolder, position: Int) {
        if(position < shotList.size){
            if (shotList.size > 0){
                val imgStr = shotList.getOrNull(position)
                ImageLoader.with(context).load(imgStr).transform(RoundedCorners(DensityUtils.dpToPx(4f))).into(holder.mShot)
                holder.mDeleteShot?.visibility = View.VISIBLE
            } else {
                ImageLoader.with(context).load(R.drawable.report_shot_add).into(holder.mShot)
                holder.mDeleteShot.visibility = View.GONE
            }
        }else {
            ImageLoader.with(context).load(R.drawable.report_shot_add).into(holder.mShot)
            holder.mDeleteShot.visibility = View.GONE
        }
        holder.mShot.setOnClickListener {
            presenter.onScreenshotClick(position)
        }
        holder.mDeleteShot.setOnClickListener {
            presenter.view?.onScreenshotRemoved(position)
        }
    }

    override fun getItemCount(): Int {
        // 除了截图还有一个添加按钮，所以添加View数量+1
        var mCount = shotList.size + 1
        // With 3 shots the count is 4 (3 plus the add tile). With 4 shots it stays 4, so no add
        // tile appears.
        if (mCount > 4) mCount = shotList.size
        return mCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShotViewHolder {
        // Inflating with a null parent means the layout params of the item's root in XML are not
        // applied.
        val contentView = LayoutInflater.from(context).inflate(R.layout.item_report_shot, null, false)
        return ShotViewHolder(contentView)
    }

}
