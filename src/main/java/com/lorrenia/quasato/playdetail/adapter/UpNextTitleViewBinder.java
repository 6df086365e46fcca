/*
 * Binds the heading row of the up-next list from an UpNextTitleBean, choosing between a join-count
 * text for collab invites and a generic heading. createViewHolder inflates the row through
 * newViewHolder, and bind casts the holder and item for bindItem. The binder takes no listener and
 * sets no click handler.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;

public class UpNextTitleViewBinder extends ItemBinder {

    @Override
    protected void bind(RecyclerView.ViewHolder holder, Object item) {
        bindItem((TitleViewHolder) holder, (UpNextTitleBean) item);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    protected TitleViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        LayoutInflater inflater1 = LayoutInflater.from(parent.getContext());
        View normalView = inflater1.inflate(R.layout.item_play_up_next_title, parent, false);
        return new TitleViewHolder(normalView);
    }

    protected void bindItem(TitleViewHolder holder, UpNextTitleBean bean) {
        // The join-count text needs both an invite and a positive count, so an invite with
        // joinCount 0 falls back to the generic heading.
        if (bean.isCollabInvite && bean.joinCount > 0) {
            holder.title.setText(ResourceUtils.getStringFormatted(R.string.user_profile_collab_num_join, bean.joinCount));
        } else {
            holder.title.setText(R.string.play_detail_commend_title);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView title;

        TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
