/*
 * Holds one album grid cell and switches its add icon, photo, selection mark and progress bar
 * between the add tile and a photo. The adapter calls showAddState or showPhotoState first, then
 * setSelected and setLoading for photos.
 */
package com.lorrenia.quasato.general.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.general.R;

public final class AlbumItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.album_add_iv)
    ImageView   addIv;
    @BindView(R.id.album_photo_iv)
    ImageView   photoIv;
    @BindView(R.id.album_select_iv)
    ImageView   selectIv;
    @BindView(R.id.album_pb)
    ProgressBar progressBar;

    View rootView;

    public AlbumItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        rootView = itemView;
    }

    public void showAddState() {
        addIv.setVisibility(View.VISIBLE);
        // INVISIBLE still takes its layout space, unlike GONE.
        photoIv.setVisibility(View.INVISIBLE);
        selectIv.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Leaves the selection mark and progress bar as they were, so callers set both after this.
     */
    public void showPhotoState() {
        addIv.setVisibility(View.GONE);
        photoIv.setVisibility(View.VISIBLE);
    }

    public void setLoading(boolean loading) {
        addIv.setVisibility(View.GONE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void setSelected(boolean selected) {
        addIv.setVisibility(View.GONE);
        if (selected) {
            selectIv.setVisibility(View.VISIBLE);
        } else {
            selectIv.setVisibility(View.GONE);
        }
    }
}
