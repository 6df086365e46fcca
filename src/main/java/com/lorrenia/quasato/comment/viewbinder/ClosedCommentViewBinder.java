/*
 * Shows a fixed row for closed comments. The holder inflates item_play_detail_comment_closed, and
 * bindItem has an empty body, so nothing item-specific is written to the view. The inflater
 * argument is unused; a new one is taken from the parent's context.
 */
package com.lorrenia.quasato.comment.viewbinder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.model.ClosedCommentItem;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;

public class ClosedCommentViewBinder extends ItemBinder {
    @Override
    protected void bind(RecyclerView.ViewHolder v, Object o) {
        bindItem((ClosedCommentHolder) v, (ClosedCommentItem) o);
    }

    @Override
    protected ClosedCommentHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return createHolder(inflater,viewGroup);
    }

    protected ClosedCommentHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        final View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_detail_comment_closed, parent, false);
        return new ClosedCommentHolder(normalView);
    }


    /**
     * Declares no bound fields, so ButterKnife.bind has nothing to fill here.
     */
    static class ClosedCommentHolder extends RecyclerView.ViewHolder {
        public ClosedCommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    protected void bindItem(ClosedCommentHolder holder, ClosedCommentItem item){

    }
}
