package com.lorrenia.quasato.general.view.recyclerview.multitype.footer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.general.view.recyclerview.LoadMoreFooterView;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;

/**
 * Shows the load-more footer of a TypeRecyclerView. The background colour and bottom room set
 * before the footer exists are applied when it is created.
 */
public class FooterBinder extends ItemBinder<FooterItem, RecyclerView.ViewHolder> {
    private LoadMoreFooterView footerView;
    private Integer backgroundColor;
    private boolean showBottom;

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        footerView = new LoadMoreFooterView(parent.getContext());
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (backgroundColor != null) {
            footerView.setBackgroundColor(backgroundColor);
        }
        footerView.setShowBottom(showBottom);
        return new RecyclerView.ViewHolder(footerView) {
        };
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, FooterItem item) {
    }

    public View getFooterView() {
        return footerView;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        if (footerView != null) {
            footerView.setBackgroundColor(color);
        }
    }

    public void setShowBottom(boolean show) {
        showBottom = show;
        if (footerView != null) {
            footerView.setShowBottom(show);
        }
    }
}
