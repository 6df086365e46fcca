/*
 * Lists local recordings with checkboxes so the user can pick which ones to clear. The caller
 * supplies the list and the selection listener. Each row shows a cover, name, new tag, video icon,
 * size and update time, and reflects each Recording's isSelected() flag. Tapping a checkbox
 * reports the row position and its new checked state to the listener; this adapter does not itself
 * change the Recording's selection.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.date.DatePattern;
import com.lorrenia.framework.utils.date.DateUtils2;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.util.FormatUtils;

import java.util.List;

public class ClearRecordingCacheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference, not copied, so changes the owner makes show up here after a
     * notify call.
     */
    private List<Recording> recordings;
    private Context context;
    private OnItemCheckedChangeListener checkedListener;

    public ClearRecordingCacheAdapter(Context context, List<Recording> list, OnItemCheckedChangeListener listener) {
        this.context = context;
        this.recordings = list;
        this.checkedListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_clear_recording_cache_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Recording recording = recordings.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.recordings = recording;

        ImageLoader.with(CommonUtils.getAppContext())
                .load(recording.getCoverImage())
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .centerCrop()
                .into(viewHolder.ivCover);

        viewHolder.tvName.setText(recording.getName());
        // 更新图标
        if (!DateUtils2.isExpired(recording.getCreateTime(), 7 * DateUtils.DAY_IN_MILLIS) && !recording.isUploaded()) {
            viewHolder.ivTag.setImageResource(R.drawable.icon_savelocal_tag_new);
        } else {
            viewHolder.ivTag.setImageBitmap(null);
        }

        // Any type other than 2 shows the video icon; type 2 hides it with GONE, so it takes no
        // space.
        if (recording.getRecordType() != 2) { // 视频
            viewHolder.ivRecordType.setVisibility(View.VISIBLE);
            viewHolder.ivRecordType.setImageResource(R.drawable.icon_isvideo);
        } else { // 音频
            viewHolder.ivRecordType.setVisibility(View.GONE);

        }

        // A missing size clears the text rather than leaving a recycled row's old size.
        if (recording.getFileSize() != null) {
            String fileSize = FormatUtils.formatSize(recording.getFileSize());
            viewHolder.tvFileSize.setText(fileSize);
        } else {
            viewHolder.tvFileSize.setText(null);
        }

        viewHolder.tvTime.setText(DateUtils2.formatMillis(recording.getUpdateTime(), DatePattern.YYYY_MM_DD_HH_MM));
        viewHolder.cbIsSelect.setChecked(recording.isSelected());
        // This uses a click listener and reads isChecked() after the toggle, so the setChecked
        // call during binding above does not fire the callback.
        viewHolder.cbIsSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedListener != null) {
                    checkedListener.onItemChecked(position, viewHolder.cbIsSelect.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can be created before any data arrives.
        return recordings != null ? recordings.size() : 0;
    }

    public interface OnItemCheckedChangeListener {
        void onItemChecked(int position, boolean isChecked);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_tag)
        ImageView ivTag;
        @BindView(R.id.iv_record_type)
        ImageView ivRecordType;
        @BindView(R.id.tv_file_size)
        TextView tvFileSize;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_grade)
        TextView tvGrade;
        @BindView(R.id.cb_is_select)
        CheckBox cbIsSelect;

        /**
         * Holds the recording last bound to this holder.
         */
        Recording recordings;

        View rootView = null;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);
        }
    }


}
