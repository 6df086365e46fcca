/*
 * Shows collaboration recordings in a RecyclerView list, with one row per UpNextContentBeanSM in
 * the public items list. setItems only replaces the list reference and calls no notify method, so
 * a refresh has to be triggered separately. Each bind loads the cover, logs a show event tagged
 * with the page and source names given to the constructor, and fills the uploader, join count,
 * title and artist texts. It also wires two clicks to the CollabActionListener, which receives the
 * row bean typed as Recordings, so UpNextContentBeanSM must be assignable to that type.
 */
package com.lorrenia.quasato.recommend.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.playdetail.adapter.UpNextContentBeanSM;

import java.util.List;

public class CollabRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private CollabActionListener listener;
    /**
     * Event-log labels: pageName and sourceName are passed as the page and source of every
     * trackShow call this adapter makes.
     */
    private String pageName, sourceName;

    public List<UpNextContentBeanSM> items;

    public void setItems(List<UpNextContentBeanSM> items) {
        this.items = items;
    }

    public CollabRecommendAdapter(Context context, String pageName,
                                  String sourceName, CollabActionListener listener) {
        // Stores the application context rather than the caller's context; inflation and image
        // loading both use it.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.pageName = pageName;
        this.sourceName = sourceName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_collab_recommend, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Returns without touching the row when there is no data; with a null list getItemCount
        // reports 0, so normally no bind arrives in that case.
        if (items == null || items.isEmpty()) {
            return;
        }
        final ViewHolder mHolder = (ViewHolder)holder;
        final UpNextContentBeanSM collabData = items.get(position);
        // A null entry leaves the recycled row with whatever the previous bind set, including its
        // click listeners.
        if (collabData != null) {
            ImageLoader.with(context)
                    .load(collabData.recording.cover_image)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .transform(new RoundedCorners(DensityUtils.dpToPx(2)))
                    .into(mHolder.songBgImg);
            // Logs a show event on every bind, so a row scrolled out and back in is logged again;
            // position is the bind-time index, e.g. the third row sends show_song_position 2.
            EventLogger.getInstance().trackShow(pageName,
                    "collab", sourceName, MapUtils.asMap("recording_id", collabData.recording.id,
                            "show_song_position", position));
            // Both branches make the view visible; an empty uploader name shows the app name
            // instead.
            if (!TextUtils.isEmpty(collabData.user.name)) {
                mHolder.uploaderView.setText(collabData.user.name);
                mHolder.uploaderView.setVisibility(View.VISIBLE);
            } else {
                mHolder.uploaderView.setText(R.string.app_name);
                mHolder.uploaderView.setVisibility(View.VISIBLE);
            }
            // joins is checked as text and shown as its string form; when it is empty the view
            // becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
            if (!TextUtils.isEmpty(collabData.recording.joins)) {
                mHolder.singCountView.setText(String.valueOf(collabData.recording.joins));
                mHolder.singCountView.setVisibility(View.VISIBLE);
            } else {
                mHolder.singCountView.setVisibility(View.INVISIBLE);
            }
            mHolder.songName.setText(collabData.song.title);
            mHolder.singerName.setText(collabData.song.artist);
            mHolder.singBtn.setText(R.string.join);
            // The join click reads holder.getAdapterPosition() at tap time, so it reports the
            // row's current position even after rows above it change, and RecyclerView.NO_POSITION
            // while the row is being removed.
            mHolder.singBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onJoinClick(collabData, holder.getAdapterPosition());
                    }
                }
            });
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Unlike the join click, the row click reports the position captured when
                        // this row was bound.
                        listener.onItemClick(collabData, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.song_bg_img) public ImageView songBgImg;
        @BindView(R.id.uploader_name) public TextView uploaderView;
        @BindView(R.id.song_played_count) public TextView singCountView;
        @BindView(R.id.song_name) public MultiTagTextView songName;
        @BindView(R.id.singer) public TextView singerName;
        @BindView(R.id.sing_btn) public TextView singBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Title styling is applied once per holder rather than on each bind, because every row
            // shares it: text size 14, the follow_text_name color and a bold face.
            songName.setTextSize(14);
            songName.setTextColor(ResourceUtils.getColor(R.color.follow_text_name));
            songName.setTypeFace(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Both callbacks receive the row bean typed as Recordings, together with a position.
     */
    public interface CollabActionListener {
        void onJoinClick(Recordings collabModel, int pos);

        void onItemClick(Recordings collabModel, int pos);
    }
}
