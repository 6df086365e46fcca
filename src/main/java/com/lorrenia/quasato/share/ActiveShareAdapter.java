/*
 * Shows a list of share channels as rows, each with a name and an icon, and reports row taps to
 * one registered listener. setShareItems replaces the whole list. For a video whose media fails
 * MediaUtils.isShareable, it also drops Instagram, then redraws every row. bindItem fills each row
 * from the model at its position. The in-app channel shows the app name instead of its own type
 * name.
 */
package com.lorrenia.quasato.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.share.model.ShareType;
import com.lorrenia.quasato.share.ui.ShareItemModel;
import com.lorrenia.quasato.util.MediaUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActiveShareAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list. setShareItems copies entries into it rather than keeping the
     * caller's list, so later changes to that list are not seen here.
     */
    private List<ShareItemModel> items = new ArrayList<>();
    private ItemClickListener clickListener;

    public interface ItemClickListener {
        void onItemClick(ViewHolder holder, int position, ShareItemModel item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.share_layout)
        RelativeLayout shareLayout;

        @BindView(R.id.share_name_txt)
        TextView shareNameTxt;

        @BindView(R.id.icon_img)
        ImageView iconImg;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ActiveShareAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.active_share_rv_item, parent, false));
    }

    /**
     * shareTypeName must be non-null, because equals is called on it. The click listener field is
     * read at tap time, so a listener set after binding still receives taps. The position passed
     * is getAdapterPosition() at tap time, which can differ from the bound position if the list
     * changed since, or be RecyclerView.NO_POSITION.
     */
    public void bindItem(ActiveShareAdapter.ViewHolder holder, int position) {
        ShareItemModel model = items.get(position);
        if (model.shareTypeName.equals(ShareType.TYPE_IN_APP.getType())) {
            holder.shareNameTxt.setText(ResourceUtils.getString(R.string.app_name));
        } else {
            holder.shareNameTxt.setText(model.shareTypeName);
        }
        holder.iconImg.setImageResource(model.icon);
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder, holder.getAdapterPosition(), model);
                }
            }
        });
    }

    /**
     * A null list or a null recording leaves the current items and display untouched. Example:
     * items [A, Instagram, B] for a video with unshareable media become [A, B]; for audio, or for
     * shareable video, all three stay.
     */
    public void setShareItems(List<ShareItemModel> shareItemModelList, Recording recordings) {
        if (shareItemModelList == null || recordings == null) {
            return;
        }
        items.clear();
        items.addAll(shareItemModelList);
        // Instagram is dropped for video recordings whose media does not pass the check
        for (Iterator<ShareItemModel> iterator = items.iterator(); iterator.hasNext(); ) {
            ShareItemModel shareItemModel = iterator.next();
            if(shareItemModel.typeId == ShareType.TYPE_INSTAGRAM.getTypeId() &&
                    recordings.isVideo() && !MediaUtils.isShareable(recordings.getMediaUrl())) {
                iterator.remove();
                // Stops after the first match, so at most one Instagram entry is removed even if
                // the list held more than one.
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 only for a null list; an empty list also gives 0 through size().
        return items == null ? 0 : items.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
}
