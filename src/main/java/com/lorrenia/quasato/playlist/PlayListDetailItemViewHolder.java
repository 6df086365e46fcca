/*
 * Holds the views of one playlist row, bound with ButterKnife, plus the index it was last bound
 * to. The holder stores itself as the tag of the row and of the pause icon, so shared click
 * listeners can get back to it.
 */
package com.lorrenia.quasato.playlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.MusicWaveBar;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.view.EnhancedImageView;

public class PlayListDetailItemViewHolder extends RecyclerView.ViewHolder {
    public View itemView;
    /**
     * Written on each bind and read by the adapter's row click listener.
     */
    public int position;

    @BindView(R.id.cover_iv)
    EnhancedImageView coverIv;
    @BindView(R.id.cover_mask_iv)
    EnhancedImageView coverMaskIv;
    @BindView(R.id.music_wave_bar)
    MusicWaveBar musicWaveBar;
    @BindView(R.id.pause_iv)
    ImageView pauseIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.singer_tv)
    TextView singerTv;
    @BindView(R.id.arrow_right_iv)
    ImageView arrowRightIv;

    public PlayListDetailItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
        // The tags must be set here because the shared listeners cast getTag() back to this
        // holder.
        pauseIv.setTag(this);
        itemView.setTag(this);
    }
}
