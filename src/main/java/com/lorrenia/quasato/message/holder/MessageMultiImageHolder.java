package com.lorrenia.quasato.message.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageImageGridLayout;

import java.util.List;

import butterknife.BindView;

/**
 * A notification with the covers of several recordings in a grid under its text.
 */
public class MessageMultiImageHolder extends MessageEmptyHolder {
    @BindView(R.id.root)
    public RelativeLayout mRoot;
    @BindView(R.id.gl_container)
    public MessageImageGridLayout mImageGridLayout;

    public MessageMultiImageHolder(View itemView) {
        super(itemView);
    }

    /**
     * A click on a cover of the grid, with the id of its recording.
     */
    public interface MultiImageItemClickListener {
        void onItemClick(String recordingId);
    }

    /**
     * A click on a cover, for covers with a recording id.
     */
    public interface OnRecordClickListener {
        void onRecordClick(String recId);
    }

    public void setRecordClickListener(final OnRecordClickListener listener) {
        mImageGridLayout.setMultiImageItemClickListener(new MultiImageItemClickListener() {
            @Override
            public void onItemClick(String recordingId) {
                if (recordingId != null) {
                    listener.onRecordClick(recordingId);
                }
            }
        });
    }

    /**
     * Shows the covers, paired by index with their recording ids, in a grid as wide as the screen
     * less the row's padding and avatar.
     */
    public void setRecordingInfo(List<String> recordingIds, List<String> coverUrls) {
        int width = itemView.getResources().getDisplayMetrics().widthPixels
                - mImageGridLayout.getLeft() - mRoot.getPaddingRight();
        if (mImageGridLayout.getLeft() == 0) {
            width -= avatarImg.getLayoutParams().width + mRoot.getPaddingLeft();
        }
        mImageGridLayout.setContainerWidth(width);
        mImageGridLayout.setImages(recordingIds, coverUrls);
    }
}
