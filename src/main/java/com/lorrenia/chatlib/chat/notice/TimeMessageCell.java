/*
 * Shows a time divider between chat messages: the model holds a ready-made title string, and
 * bindViewHolder sets it into the time layout's title view without any formatting of its own.
 */
package com.lorrenia.chatlib.chat.notice;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavarex.lego.Component;
import com.lorrenia.chatlib.R;
import com.lorrenia.framework.utils.ResourceUtils;

/**
 * 聊天页面时间提示分割的cell
 */
public class TimeMessageCell extends Component<TimeMessageCell.TimeViewHolder, TimeMessageCell.TimeMessageModel> {

    @Override
    public TimeViewHolder createViewHolder(ViewGroup viewGroup) {
            // Inflating with the parent and attachToRoot false applies the layout's own layout
            // params while leaving attachment to the list.
            View frontView = ResourceUtils.getLayoutInflater().inflate(R.layout.chatlib_item_chat_time_message_cell, viewGroup, false);
            return new TimeViewHolder(frontView);
    }

    @Override
    public void bindViewHolder(TimeViewHolder holder, TimeMessageModel model) {
        holder.titleView.setText(model.title);
    }

    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TimeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    public static class TimeMessageModel {


        /**
         * Public and mutable, so a caller may change it; the view changes only on the next bind.
         */
        public String title;

        public TimeMessageModel(String title) {
            this.title = title;
        }

    }
}
