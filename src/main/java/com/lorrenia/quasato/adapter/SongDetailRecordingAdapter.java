/*
 * Shows a song's recordings as load-more rows with the singer's avatar, verification badge, name
 * styling and publish date. Avatar taps and row taps are reported to a RecordingListener. The
 * listener is set afterwards through setListener, so taps before that call are ignored. Each bind
 * resets the badge, the noble image and the name-color animation in their other branches, so
 * recycled rows never show the previous user's styling.
 */
package com.lorrenia.quasato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.view.viewHolder.SongDetailNewRecordingViewHolder;

import java.util.List;

public class SongDetailRecordingAdapter extends LoadMoreAdapter<Recordings> {

    /**
     * Null until setListener is called. Click handlers read it at click time, so a listener set
     * later still works for rows that are already bound.
     */
    private RecordingListener listener;

    public SongDetailRecordingAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_new_recording, parent, false);
        return new SongDetailNewRecordingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        super.onBindViewHolder(holder, position);
        final Recordings bean = getItems().get(position);
        // A null entry leaves the row's views as they were and attaches no new click handlers.
        if (bean == null) {
            return;
        }
        final SongDetailNewRecordingViewHolder viewHolder = (SongDetailNewRecordingViewHolder) holder;
        // A user with verification info has its type shown. A missing user or missing info hides
        // the badge.
        if (bean.user != null && bean.user.verifiedInfo != null)
            viewHolder.itemNewRecordingHeadIv.setVerifiedType(bean.user.verifiedInfo.verifiedType);
        else
            viewHolder.itemNewRecordingHeadIv.hideVerified();
        if (bean.user != null) {
            viewHolder.itemNewRecordingHeadIv.loadUrl(bean.user.avatar);
            viewHolder.itemNewRecordingAuthorTv.setName(bean.user.stageName);
            viewHolder.itemNewRecordingAuthorTv.setVipLevel(bean.user.vipLevel);
            // VIP users get the VIP name color, and everyone else gets the primary title color.
            viewHolder.itemNewRecordingAuthorTv.setTextColor(bean.user.isVip ? ResourceUtils.getColor(R.color.common_vip_username_color) : ResourceUtils.getColor(R.color.text_title_color_primary));
        }
        // The noble image and the name colors apply only when the user is noble and the noble
        // status is marked visible.
        if (bean.user != null && bean.user.isNoble && bean.user.isNobleVisiable) {
            viewHolder.itemNewRecordingAuthorTv.setNobleUserImg(bean.user.nobleUserModel.nobleImage);
            // The color animation starts only when both the base color and the light color are
            // non-empty. Otherwise it is stopped.
            if (!StringUtils.isEmpty(bean.user.userNameColorModel.baseColor) && !StringUtils.isEmpty(bean.user.userNameColorModel.lightColor)) {
                viewHolder.itemNewRecordingAuthorTv.setColors(bean.user.userNameColorModel.baseColor, bean.user.userNameColorModel.lightColor);
                viewHolder.itemNewRecordingAuthorTv.setColorAnimationStart(true);
            } else {
                viewHolder.itemNewRecordingAuthorTv.setColorAnimationStart(false);
            }
        } else {
            // An empty image and a stopped animation clear any noble styling left over from a
            // recycled row.
            viewHolder.itemNewRecordingAuthorTv.setNobleUserImg("");
            viewHolder.itemNewRecordingAuthorTv.setColorAnimationStart(false);
        }
        viewHolder.itemNewRecordingTimeTv.setText(CommonUtils.formatTimestampDate(bean.recording.publish_time));
        viewHolder.itemNewRecordingHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar tap needs a user because it sends that user's id.
                if (listener != null && bean.user != null) {
                    listener.onAvatarClick(bean.user.userID);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the whole item list, the tapped recording and its bind-time position.
                    listener.onRecordingClick(getItems(), bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public void setListener(RecordingListener listener) {
        this.listener = listener;
    }

    public interface RecordingListener {
        void onAvatarClick(String id);

        void onRecordingClick(List<Recordings> items, Recordings recordings, int position);
    }
}
