/*
 * Shows one fixed row inviting an upload, whose message text forwards taps to
 * UploadClickListener.onUploadClicked.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.section.Section;

/**
 * Search All Page Uploading Section
 */
public class SearchAllUploadSection extends Section {

    private UploadClickListener listener;

    @Override
    public int getItemCount() {
        // Always one row, whatever the search returned.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_upload, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder comes from onCreateItemViewHolder, the only row type this section creates.
        ViewHolder viewHolder = (ViewHolder) holder;
        // Only the message text is tappable, and the listener is checked at tap time, so with a
        // null listener the tap does nothing.
        viewHolder.tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onUploadClicked();
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_message)
        TextView tvMessage;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface UploadClickListener{
        void onUploadClicked();
    }

}
