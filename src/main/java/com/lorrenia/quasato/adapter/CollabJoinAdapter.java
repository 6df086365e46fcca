/*
 * Shows up-next recordings in a list where each row can open a song menu or start playback of that
 * recording. Rows come from LoadMoreAdapter with the footer turned off. Binding fills in the
 * cover, a title with an optional grade suffix, the performer, the recommend reason and a Join or
 * Sing label. Tapping the row adds the recording to the shared MediaQueue, plays it at its queue
 * index and finishes the host when the context is an Activity. Tapping the sing area opens the
 * song menu. Both actions log under this adapter's page and source values.
 */
package com.lorrenia.quasato.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.keyboard.KeyboardHelper;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.playdetail.adapter.UpNextContentBeanSM;
import com.lorrenia.quasato.player.MediaQueue;
import com.lorrenia.quasato.player.PlaybackMedia;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.player.recording.PlayItemFactory;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.util.FormatUtils;
import com.lorrenia.quasato.view.MusicWaveView;

public class CollabJoinAdapter extends LoadMoreAdapter<UpNextContentBeanSM> implements LogParams{

    public CollabJoinAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_up_next, parent, false);
        return new MyViewHolder(normalView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // The base binding runs before the item views are filled in.
        super.onBindViewHolder(viewHolder, position);
        final UpNextContentBeanSM bean = getItems().get(position);
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ImageLoader.with(holder.image.getContext()).load(bean.recording.cover_image).error(R.drawable.song_place_holder).placeholder(R.drawable.song_place_holder).into(holder.image);
        // The title is built as a SpannableStringBuilder so a styled grade can be appended; with
        // an empty grade it stays the plain song title.
        SpannableStringBuilder sb = new SpannableStringBuilder(bean.song.title);
        if (!TextUtils.isEmpty(bean.recording.grade)) {
            int color = ResourceUtils.getColor(R.color.main_feed_title_grade_color);
            sb.append(FormatUtils.formatGradePrefixed(bean.recording.grade, color, 18));
        }
        holder.title.setText(sb);
        holder.author.setText(bean.user.stageName);
        holder.detail.setText(bean.recording.recommend_reason);
        // A resource id of 0 shows no drawable, so non-video rows get no icon and no padding,
        // while video rows get the icon with 4 dp of padding.
        holder.detail.setCompoundDrawablesWithIntrinsicBounds(bean.isVideo() ? R.drawable.icon_isvideo : 0, 0, 0, 0);
        holder.detail.setCompoundDrawablePadding(bean.isVideo() ? ResourceUtils.dpToPxInt(4) : 0);
        if (bean.recording.isCollabInvite()) { // 合唱的歌曲加入合唱
            holder.btn.setText(ResourceUtils.getString(R.string.join));
        } else {
            holder.btn.setText(ResourceUtils.getString(R.string.SING));
        }
        holder.sing.setOnClickListener(v -> {
            if (position != -1) {
                KeyboardHelper.hideSoftInput(v.getWindowToken());
                // The menu gets a LogParams whose page and source are this adapter's values.
                RecordingActions.showSongMenu(context, bean.song, 0, new LogParams() {
                    @Override
                    public String getPage() {
                        return CollabJoinAdapter.this.getPage();
                    }

                    @Override
                    public String getSource() {
                        return CollabJoinAdapter.this.getSource();
                    }
                });
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (position != -1) {
                // The item is added to the queue and then looked up again. A negative index means
                // it was not found, and then nothing plays and the activity stays open.
                PlaybackMedia entity = PlayItemFactory.toPlayItem(bean, LogRecordBean.obtain(getPage(), getSource()));
                MediaQueue.INSTANCE.add(entity);
                int pos = MediaQueue.INSTANCE.indexOf(bean);
                if (pos >= 0) {
                    PlayerController.getInstance().playAt(pos);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
        // The wave view is always hidden for these rows, including recycled ones.
        holder.musicWaveBarView.setVisibility(View.GONE);
    }

    @Override
    public String getPage() {
        return "library";
    }

    @Override
    public String getSource() {
        return "my_songs";
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        public ImageView image;
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.author)
        public TextView author;
        @BindView(R.id.detail)
        public TextView detail;
        @BindView(R.id.sing)
        public View sing;
        /**
         * Shows Join for collab invites and Sing for other recordings.
         */
        @BindView(R.id.btn)
        TextView btn;
        @BindView(R.id.music_wave_bar_view)
        public MusicWaveView musicWaveBarView;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
