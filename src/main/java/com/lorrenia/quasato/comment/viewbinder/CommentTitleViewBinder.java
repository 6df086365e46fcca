/*
 * Binds the comment section header: a pluralised count title and, when the count is 0, a hint
 * inviting the first comment. Tapping the hint posts a CommentCommonEvent carrying recordingId on
 * the EventBus. It also logs an add_first_comment event with the current media's type, skipping
 * the log when MediaQueue has no current media.
 */
package com.lorrenia.quasato.comment.viewbinder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.CommentLogger;
import com.lorrenia.quasato.comment.input.entity.CommentCommonEvent;
import com.lorrenia.quasato.comment.model.CommentCountTitleBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.player.MediaQueue;
import com.lorrenia.quasato.player.PlaybackMedia;

public class CommentTitleViewBinder extends ItemBinder {
    /**
     * Read when the hint is clicked, not when the holder is created, so setRecordingId also
     * changes clicks on rows that already exist.
     */
    private String recordingId;

    @Override
    protected void bind(RecyclerView.ViewHolder v, Object o) {
        bindTitle((CommentTitleHolder) v, (CommentCountTitleBean) o);
    }

    @Override
    protected CommentTitleHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return createHolder(inflater, viewGroup);
    }

    public CommentTitleViewBinder(String recordingId) {
        this.recordingId = recordingId;
    }

    protected CommentTitleHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        final View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_detail_comment_title, parent, false);
        CommentTitleHolder holder = new CommentTitleHolder(normalView);
        holder.tvNoCommentHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before the media check, so it is sent even when there is no
                // current media.
                EventBus.getInstance().post(new CommentCommonEvent(recordingId));
                PlaybackMedia mediaSrcEntity = MediaQueue.INSTANCE.getCurrentMedia();
                if (mediaSrcEntity != null) {
                    CommentLogger.logPlaydetailAddComment("add_first_comment", recordingId, 0, mediaSrcEntity.getMediaType());
                }

            }

        });
        return holder;
    }


    protected void bindTitle(CommentTitleHolder holder, CommentCountTitleBean item) {
        // Only an exact 0 shows the hint; the title text is set for every count.
        if (item.getCommentCount() == 0) {
            holder.tvNoCommentHint.setVisibility(View.VISIBLE);
        } else {
            holder.tvNoCommentHint.setVisibility(View.GONE);
        }
        // The plural form is chosen by the comment count.
        String content = ResourceUtils.getQuantityString(R.plurals.comment_title_item_num, item.getCommentCount());
        holder.tvTitleName.setText(content);
    }

    static class CommentTitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title_name) TextView tvTitleName;
        @BindView(R.id.tv_no_comment_hint) TextView tvNoCommentHint;

        public CommentTitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }
}
