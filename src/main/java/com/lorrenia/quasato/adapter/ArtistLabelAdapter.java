/*
 * Lists artist labels as tappable text tags in a RecyclerView. Items come from BaseListAdapter's
 * getItems(). Each row shows a label's text and, when tapped, hands that label to the listener set
 * through setClickListener. A click before any listener is set, or after it is set to null, does
 * nothing.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.ArtistBean.ArtistLabel;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;

/**
 * 标签适配器
 */
public class ArtistLabelAdapter extends BaseListAdapter<ArtistLabel> {

    /**
     * This is optional and may be set or replaced at any time, since clicks read it only when they
     * happen.
     */
    private OnLabelClickListener clickListener;

    public interface OnLabelClickListener {
        void onLabelClick(ArtistLabel label);
    }

    public ArtistLabelAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_label, parent, false);
        return new ArtistLabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArtistLabelViewHolder viewHolder = (ArtistLabelViewHolder) holder;
        final ArtistLabel item = getItems().get(position);
        viewHolder.tvTag.setText(item.text);
        // The label is captured on each bind, so a recycled row reports the item it was last bound
        // to.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onLabelClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public void setClickListener(OnLabelClickListener listener) {
        this.clickListener = listener;
    }

    public static class ArtistLabelViewHolder extends RecyclerView.ViewHolder {

        /**
         * ButterKnife fills this from the view with that id when the holder binds.
         */
        @BindView(R.id.upd)
        public TextView tvTag;

        public ArtistLabelViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
