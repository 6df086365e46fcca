/*
 * Caches the views of one notification row: a head area and avatar, a content area, title,
 * description, time and a follow label. The head and content areas are typed as plain View, so
 * callers get only generic View methods on them, such as visibility or click listeners.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.notification_head)
    public View notificationView;

    @BindView(R.id.profile_icon)
    public CircleImageView notificationIcon;

    @BindView(R.id.notification_content)
    public View gotoView;
    @BindView(R.id.notification_title)
    public TextView notificationTitle;
    @BindView(R.id.notification_de)
    public TextView notificationDes;
    @BindView(R.id.notification_time)
    public TextView notificationTime;
    @BindView(R.id.tv_follow)
    public TextView notificationFollowBtn;


    /**
     * Protected constructor; the seven fields stay null until ButterKnife.bind returns.
     */
    protected NotificationViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
