/*
 * Item binder for a rank tag row in a multi-type list. createViewHolder inflates the row through
 * newViewHolder, and bind casts the holder and item and hands them to bindItem. bindItem shows the
 * tag's description and routes taps on the row to the listener given to the constructor.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.RecordingRankTagBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;

/**
 * 播放详情页的排行标签条目
 */
public class RankInfoBinder extends ItemBinder {
    private final OnRankInfoClickListener listener;

    @Override
    protected void bind(RecyclerView.ViewHolder holder, Object item) {
        bindItem((RankInfoViewHolder) holder, (RecordingRankTagBean) item);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    public RankInfoBinder(OnRankInfoClickListener onClickRankInfoItemCallBack) {
        this.listener = onClickRankInfoItemCallBack;
    }

    protected RankInfoViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The inflater passed in is not used; a fresh one is taken from the parent's context.
        LayoutInflater inflater1 = LayoutInflater.from(parent.getContext());
        View normalView = inflater1.inflate(R.layout.item_play_rank_tag, parent, false);
        return new RankInfoViewHolder(normalView);
    }

    protected void bindItem(final RankInfoViewHolder holder, final RecordingRankTagBean item) {
        // The click handler is replaced on every bind, so a recycled holder reports the item it
        // currently shows rather than an earlier one.
        holder.rlPlayDetailRank.setOnClickListener(v -> listener.onRankInfoClick(item));

        holder.txtPlayDetailRankDesc.setText(item.desc);

    }

    class RankInfoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_play_detail_rank)
        RelativeLayout rlPlayDetailRank;
        @BindView(R.id.txt_play_detail_rank_desc)
        TextView txtPlayDetailRankDesc;

        public RankInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the tapped RecordingRankTagBean itself rather than a position.
     */
    public interface OnRankInfoClickListener {
        void onRankInfoClick(RecordingRankTagBean rankTagBean);
    }


}
