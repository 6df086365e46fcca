/*
 * Shows AskVotersStartMessage items, imported as RecordingOnTheListModel, as rows with a title, a
 * rounded cover, a song name and an optional rank tag. createViewHolder gives every row the same
 * stateless click listener. bindViewHolder stores the model under R.id.key_model so that listener
 * can read it back, open redirectUrl and log the recording id with the first tag's text. Only the
 * first entry of recordingTagList is used, both for display and for logging.
 */
package com.lorrenia.quasato.message.recordinglist

import android.app.Activity
import android.content.Context
import android.support.v4.util.ArrayMap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.message.content.ask.AskVotersStartMessage as RecordingOnTheListModel
import com.lorrenia.quasato.message.notice.NotificationLogger
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class RecordingRankAdapter : Component<RecordingRankAdapter.RecordingViewHolder, RecordingOnTheListModel>() {
    override fun createViewHolder(parent: ViewGroup): RecordingViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_recording_on_the_list, parent, false)
        val holder = RecordingViewHolder(root)

        // One shared object serves every row; it keeps no state, because each click takes its
        // model from the row's tag.
        holder.itemView.setOnClickListener(RecordingRankClickListener)
        return holder
    }

    override fun bindViewHolder(vh: RecordingViewHolder, model: RecordingOnTheListModel) {
        vh.itemView.setTag(R.id.key_model, model)
        vh.tvTitle.text = model.buildMessageContent(vh.tvTitle.context)
        loadCover(vh.ivCover, model.recordingCover)
        vh.tvSongName.text = ResourceUtils.wrapBidi(model.songName)

        // A null or empty tag list hides the rank tag.
        val rankModel = model.recordingTagList?.getOrNull(0)
        if (rankModel == null) {
            vh.tvRankTag.visibility = View.GONE
        } else {
            vh.tvRankTag.visibility = View.VISIBLE
            vh.tvRankTag.background = RecordingRankTagBean.getTagBackground(rankModel.rankType)
            vh.tvRankTag.text = ResourceUtils.wrapBidi(rankModel.desc)
        }
    }

    private fun loadCover(cover: ImageView, url: String?) {
        val ctx = cover.context
        // The cover load is skipped when the context is a finished Activity; any other context
        // always loads.
        if (ctx is Activity) {
            if (!ctx.isActivityFinished()) {
                loadImage(ctx, url, cover)
            }
        } else {
            loadImage(ctx, url, cover)
        }
    }

    private fun loadImage(ctx: Context, url: String?, cover: ImageView) {
        // The same placeholder is used while loading and on error; the transformation rounds only
        // the left corners with radius 2 and margin 0.
        ImageLoader.with(ctx)
            .load(url)
            .placeholder(R.drawable.song_place_holder)
            .error(R.drawable.song_place_holder)
            .transform(RoundedCornersTransformation(2, 0, RoundedCornersTransformation.CornerType.LEFT))
            .dontAnimate()
            .into(cover)
    }

    private object RecordingRankClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val model = v.getTag(R.id.key_model) as? RecordingOnTheListModel
            if (model != null) {
                // A null redirectUrl opens nothing, but the log still runs; a missing id or tag
                // text is logged as an empty string.
                model.redirectUrl?.let { UrlRouter.openUrl(v.context, it) }
                val map = ArrayMap<String, String>()
                map["recording_id"] = model.recordingId ?: ""
                map["title"] = model.recordingTagList?.getOrNull(0)?.desc ?: ""
                NotificationLogger.logMessageItemParams(map)
            }
        }
    }

    class RecordingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView by bindView(R.id.tv_title)
        val ivCover: ImageView by bindView(R.id.iv_cover)
        val tvSongName: TextView by bindView(R.id.tv_song_name)
        val tvRankTag: TextView by bindView(R.id.tv_rank_tag)
    }
}
