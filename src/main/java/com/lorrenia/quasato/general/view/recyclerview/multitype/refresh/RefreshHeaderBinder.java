package com.lorrenia.quasato.general.view.recyclerview.multitype.refresh;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorrenia.quasato.general.view.recyclerview.RefreshHeader;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;

/**
 * Shows the pull header of a TypeRecyclerView. A background colour set before the header exists
 * is applied when it is created.
 */
public class RefreshHeaderBinder extends ItemBinder<RefreshHeaderItem, RecyclerView.ViewHolder> {
    private RefreshHeader refreshHeader;
    private Integer backgroundColor;

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        refreshHeader = new RefreshHeader(parent.getContext());
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (backgroundColor != null) {
            refreshHeader.setBackgroundColor(backgroundColor);
        }
        return new RecyclerView.ViewHolder(refreshHeader) {
        };
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, RefreshHeaderItem item) {
    }

    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        if (refreshHeader != null) {
            refreshHeader.setBackgroundColor(color);
        }
    }
}
