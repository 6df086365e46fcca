/*
 * Shows one background-music song row (cover, title, uploader, duration, play and favourite icons)
 * and turns taps into BgmSongInteraction calls. bindSong first stores the bean in bgmSong, because
 * updateSingUseVisibility and every click handler read that field rather than the argument. Taps
 * on the row and on the favourite icon pass through RxView with a 500 ms throttleFirst, so
 * repeated taps within that window count once. The "use" text has a plain listener.
 */
package com.quasato.lorrenia.capturelib.pickbgm.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.date.DateUtils2 as DateUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.general.bean.BgmSongBean
import io.reactivex.android.schedulers.AndroidSchedulers
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class SongViewHolder(itemView: View, val interaction: BgmSongAdapter.BgmSongInteraction?) : RecyclerView.ViewHolder(itemView) {

    private var bgmSong: BgmSongBean? = null
    private val songCover: ImageView by bindView(R.id.iv_song_cover)
    private val tvSinger: TextView by bindView(R.id.tv_singer)
    private val tvSongDesc: TextView by bindView(R.id.tv_des)
    private val ivFavor: ImageView by bindView(R.id.iv_favor)
    private val tvSingUse: TextView by bindView(R.id.tv_sing)
    private val tvSong: TextView by bindView(R.id.tv_song)
    private val ivPlay: ImageView by bindView(R.id.img_play)

    fun bindSong(model: BgmSongBean?) {
        // A null model returns at once, so the holder keeps whatever song it showed before.
        model ?: return
        bgmSong = model
        val context = this.itemView.context
        // The cover load is skipped when ActivityUtils reports the context as not alive; the image
        // view then keeps its previous picture.
        if (context != null && ActivityUtils.isContextAlive(context)) {
            // Uses the placeholder both while loading and on failure, and rounds the corners by 4
            // dp converted to pixels.
            ImageLoader.with(context)
                .load(model.cover)
                .placeholder(ResourceUtils.getDrawable(R.drawable.song_place_holder))
                .error(ResourceUtils.getDrawable(R.drawable.song_place_holder))
                .transform(RoundedCorners(DensityUtils.dpToPx(4f)))
                .into(songCover)
        }
        tvSong.text = model.song
        // A null or empty uploader hides the singer line completely instead of showing blank text.
        if (model.uploader.isNullOrEmpty()) {
            tvSinger.visibility = View.GONE
        } else {
            tvSinger.visibility = View.VISIBLE
            tvSinger.text = ResourceUtils.wrapBidi(model.uploader)
        }
        // duration is scaled by the Long 1000L before formatting, so a value of 95 becomes 95000
        // and the product is computed as a Long.
        tvSongDesc.text = DateUtils.formatDuration(model.duration * 1000L)
        ivPlay.setImageResource(if (model.isPlay.isTrue()) R.drawable.capture_bgm_stop else R.drawable.capture_bgm_play)
        updateFavorIcon(model.isFavor.isTrue())
        // Has to run after bgmSong is assigned, since it reads the stored bean; the "use" text
        // shows only for the item marked as playing.
        updateSingUseVisibility()
        bindClickEvents()
    }

    private fun updateFavorIcon(isFavor: Boolean) {
        ivFavor.setImageResource(if (isFavor) R.drawable.icon_bgm_favor else R.drawable.icon_bgm_unfavor)
    }

    private fun updateSingUseVisibility() {
        // Reads the stored bean, so it always reflects the most recent non-null bindSong call.
        val isPlayItem = bgmSong?.isPlay.isTrue()
        tvSingUse.visibility = if (isPlayItem) View.VISIBLE else View.GONE
    }

    private fun bindClickEvents() {
        RxView.clicks(itemView)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Passes bgmSong as it is at tap time, so after the holder is rebound, taps refer
                // to the new song.
                interaction?.onSongPlay(bgmSong)
            }
        RxView.clicks(ivFavor)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A favourite-icon tap is passed to onSongDelete with the current bgmSong.
                interaction?.onSongDelete(bgmSong)
            }
        // The plain listener replaces any earlier one and is not throttled.
        tvSingUse.setOnClickListener {
            interaction?.onSongUse(bgmSong)
        }
    }

}
