/*
 * Shows one recording as a row in a pick-to-send list and hands the chosen recording back to the
 * screen that opened the list. A CollabItem is filled from a Recordings object by bindRecordings;
 * createViewHolder inflates the row and bindViewHolder copies the item's fields into the views and
 * wires the send button. Pressing send puts the mapped ChatRecordingBean into a result Intent,
 * sets RESULT_OK and finishes the host activity. The data only reaches a caller that started this
 * screen for a result.
 */
package com.lorrenia.quasato.chat.post.collab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.chat.ChatRecordingMapper;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean;
import com.lorrenia.quasato.general.bean.Recordings;

public class SendCollabComponent extends com.quavarex.lego.Component {
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_collab_send, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // Both casts assume the list registered this component only for CollabItem rows; any other
        // holder or item type throws ClassCastException here.
        ViewHolder holder = (ViewHolder) viewHolder;
        CollabItem collabItem = (CollabItem) item;

        Context context = holder.cover.getContext();
        // The cover is drawn with 2dp rounded corners, and the same placeholder image is shown
        // while loading and when loading fails.
        ImageLoader.with(context).load(collabItem.coverUrl)
                .transform(new RoundedCorners(DensityUtils.dpToPx(2.0F)))
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(holder.cover);
        holder.title.setText(ResourceUtils.wrapBidi(collabItem.songTitle));
        holder.subtitle.setText(ResourceUtils.wrapBidi(collabItem.subtitle));
        // Video flag
        holder.isVideoImg.setVisibility(collabItem.isVideo ? View.VISIBLE : View.GONE);
        // Both branches reset the private badge, and clearing the drawable keeps a lock icon from
        // a previously bound private recording off a recycled public row.
        if (collabItem.isPrivate) {
            holder.mIvIsPrivate.setVisibility(View.VISIBLE);
            holder.mIvIsPrivate.setImageResource(R.drawable.user_profile_recording_private);
        } else {
            holder.mIvIsPrivate.setImageDrawable(null);
            holder.mIvIsPrivate.setVisibility(View.GONE);
        }
        // The listener captures this bind's item, and each rebind replaces it; it does nothing if
        // no activity is found for the view or bindRecordings never produced a chat recording.
        holder.sendBtn.setOnClickListener(v -> {
            Activity activity = com.quavarex.swipeback.SwipeBackUtils.getActivity(v);
            if (activity != null && collabItem.chatRecording != null) {
                Intent data = new Intent();
                // The receiving screen must read the recording back under this exact extra key.
                data.putExtra("extra_message_type_recording", collabItem.chatRecording);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
    }

    /**
     * Fields are injected by ButterKnife from the ids in item_chat_collab_send; the bind in the
     * constructor must run before bindViewHolder reads any of them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        public ImageView cover;
        @BindView(R.id.iv_recording_is_video_flag)
        public ImageView isVideoImg;
        @BindView(R.id.tv_title)
        public TextView title;
        @BindView(R.id.tv_subtitle)
        public TextView subtitle;
        @BindView(R.id.tv_send_btn)
        public TextView sendBtn;
        @BindView(R.id.iv_recording_is_private)
        public ImageView mIvIsPrivate;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class CollabItem {
        /**
         * Taken once at construction from the default identity hash, so the value stays fixed for
         * the instance while its other fields change.
         */
        public int hashSeed = this.hashCode();
        public String coverUrl;
        public String songTitle;
        public String subtitle;
        public boolean isVideo;
        public ChatRecordingBean chatRecording;
        public boolean isPrivate = false;

        /**
         * recordings must be non-null; chatRecording is mapped every time, while cover, privacy,
         * subtitle and title are only written when the nested recording or song exists, so
         * otherwise they keep their earlier values.
         */
        public void bindRecordings(Recordings recordings) {
            chatRecording = ChatRecordingMapper.map(recordings);
            if (recordings.recording != null) {
                // Privacy is the inverse of the server's public flag, so a recording with
                // is_public false shows the lock badge.
                isPrivate = !recordings.recording.is_public;
                coverUrl = recordings.recording.small_cover_image;
                // The subtitle is the chat_post_subtitle_format resource with the recording's
                // views value put into its placeholder.
                subtitle = String.format(ResourceUtils.getString(R.string.chat_post_subtitle_format), recordings.recording.views);
            }
            isVideo = recordings.isVideo();
            if (recordings.song != null) {
                songTitle = recordings.song.title;
            }
        }
    }
}
