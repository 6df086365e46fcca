/*
 * Binds one recording row of the up-next list from an UpNextContentBeanSM. The row shows a cover
 * image, the song title with an optional grade suffix, the singer name, a play count with a video
 * marker, a sing or join button and a playing waveform. bind casts the holder and item for
 * bindItem, and createViewHolder inflates the row through newViewHolder. Taps on the row and on
 * the sing area go to UpNextContentCallback, with the row's position looked up at tap time.
 */
package com.lorrenia.quasato.playdetail.adapter;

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

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.keyboard.KeyboardHelper;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.util.FormatUtils;
import com.lorrenia.quasato.view.MusicWaveView;

public class UpNextContentViewBinder extends ItemBinder {
    private UpNextContentCallback listener;

    @Override
    protected void bind(RecyclerView.ViewHolder holder, Object item) {
        bindItem((UpNextViewHolder) holder, (UpNextContentBeanSM) item);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    public UpNextContentViewBinder(UpNextContentCallback upNextContentCallback) {
        this.listener = upNextContentCallback;
    }

    protected UpNextViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        LayoutInflater inflater1 = LayoutInflater.from(parent.getContext());
        View normalView = inflater1.inflate(R.layout.item_play_up_next, parent, false);
        return new UpNextViewHolder(normalView);
    }

    protected void bindItem(final UpNextViewHolder holder, final UpNextContentBeanSM bean) {
        Context context = holder.image.getContext();
        // The same drawable serves as the placeholder while loading and as the image when loading
        // fails.
        ImageLoader.with(context)
                .load(bean.recording.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(holder.image);
        // A missing song or an empty title yields an empty name. A non-empty grade is then
        // formatted with the grade color and appended, so a row can end up showing only the grade.
        String songName = "";
        if (bean.song != null && !TextUtils.isEmpty(bean.song.title)) {
            songName = bean.song.title;
        }
        SpannableStringBuilder name = new SpannableStringBuilder(songName);
        if (!TextUtils.isEmpty(bean.recording.grade)) {
            int color = ResourceUtils.getColor(R.color.main_feed_title_grade_color);
            CharSequence gradePrefix = FormatUtils.formatGradePrefixed(bean.recording.grade, color, 17);
            name.append(gradePrefix);
        }
        holder.title.setText(name);
        holder.author.setText(bean.user.stageName);
        // Only counts above 1 use the plural string, so 0 and 1 both take the single form. The
        // number itself goes through FormatUtils.formatCount in both cases.
        String countFormat = bean.recording.views > 1
                ? ResourceUtils.getStringFormatted(R.string.play_detail_userinfo_play_more,
                FormatUtils.formatCount(bean.recording.views))
                : ResourceUtils.getStringFormatted(R.string.play_detail_userinfo_play_single,
                FormatUtils.formatCount(bean.recording.views));
        holder.detail.setText(countFormat);
        // Both the icon and its 4 dp padding are reset to none for audio rows. This matters
        // because holders are recycled between video and audio items.
        holder.detail.setCompoundDrawablesWithIntrinsicBounds(bean.isVideo() ? R.drawable.icon_isvideo : 0, 0, 0, 0);
        holder.detail.setCompoundDrawablePadding(bean.isVideo() ? ResourceUtils.dpToPxInt(4) : 0);

        // Collab invites show the join label; every other recording shows the sing label.
        if (bean.recording.isCollabInvite()) {
            holder.btn.setText(ResourceUtils.getString(R.string.join));
        } else {
            holder.btn.setText(ResourceUtils.getString(R.string.SING));
        }

        holder.sing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden first, even when the position turns out to be -1 and
                // no callback follows.
                KeyboardHelper.hideSoftInput(v.getWindowToken());
                int position = getPosition(holder);
                if (position != -1) {
                    UpNextContentViewBinder.this.listener.onSingClick(position, bean);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getPosition(holder);
                if (position != -1) {
                    UpNextContentViewBinder.this.listener.onItemClick(position, bean);
                }
            }
        });
        // 正在播放的条目显示波形动画
        if (PlayerFacade.isRecordingPlaying(bean)) {
            holder.musicWaveBarView.setVisibility(View.VISIBLE);
            holder.musicWaveBarView.getMusicWaveBar().start();
        } else {
            // Stopping the wave bar as well as hiding it keeps a recycled holder that last showed
            // the playing item from animating out of sight.
            holder.musicWaveBarView.setVisibility(View.GONE);
            holder.musicWaveBarView.getMusicWaveBar().stop();
        }
    }

    static class UpNextViewHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.btn)
        TextView btn;
        @BindView(R.id.musicWaveBarView)
        public MusicWaveView musicWaveBarView;

        public UpNextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Both callbacks receive the adapter position at tap time together with the bound bean.
     */
    public interface UpNextContentCallback {
        void onItemClick(int position, UpNextContentBeanSM bean);

        void onSingClick(int position, UpNextContentBeanSM bean);
    }
}
