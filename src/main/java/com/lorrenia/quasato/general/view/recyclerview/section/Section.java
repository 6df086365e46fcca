package com.lorrenia.quasato.general.view.recyclerview.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * One block of rows in a {@link SectionAdapter}: an optional header row (a layout id), the content
 * rows and an optional footer row. Sections name their hooks in two ways (getItemCount or
 * getContentItemCount, onCreateItemViewHolder or createItemViewHolder, ...); each pair reaches the
 * same place, so a section overrides whichever it likes.
 */
public abstract class Section {

    private final int headerResId;
    private final int footerResId;

    public Section() {
        this(0, 0);
    }

    public Section(int headerResId, int footerResId) {
        this.headerResId = headerResId;
        this.footerResId = footerResId;
    }

    public boolean hasHeader() {
        return headerResId != 0;
    }

    public boolean hasFooter() {
        return footerResId != 0;
    }

    public int getHeaderResId() {
        return headerResId;
    }

    public int getFooterResId() {
        return footerResId;
    }

    /** The number of content rows, without header and footer. */
    public int getItemCount() {
        return getContentItemCount();
    }

    public int getContentItemCount() {
        return 0;
    }

    /** Header, content rows and footer together. */
    public final int getSectionItemsTotal() {
        return (hasHeader() ? 1 : 0) + getItemCount() + (hasFooter() ? 1 : 0);
    }

    /** The view type of a content row, local to this section. */
    public int getItemViewType(int position) {
        return 0;
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " makes no content rows");
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return createHeaderViewHolder(view);
    }

    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new PlainViewHolder(view);
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        bindHeaderViewHolder(holder);
    }

    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return createFooterViewHolder(view);
    }

    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new PlainViewHolder(view);
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    static class PlainViewHolder extends RecyclerView.ViewHolder {
        PlainViewHolder(View itemView) {
            super(itemView);
        }
    }
}
