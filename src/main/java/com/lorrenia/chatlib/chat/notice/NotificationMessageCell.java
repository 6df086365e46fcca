/*
 * Shows the text of an information notification message. The model lets MessageInfo bind the
 * Message and then copies the notification text into content, which bindViewHolder puts into the
 * same single-line layout used for plain info cells.
 */
package com.lorrenia.chatlib.chat.notice;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavarex.lego.Component;
import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.chat.status.MessageInfo;
import com.lorrenia.framework.utils.ResourceUtils;

import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

/**
 * 聊天页面通知的cell
 */
public class NotificationMessageCell extends Component<NotificationMessageCell.NotificationViewHolder, NotificationMessageCell.NotificationMessageModel> {


    @Override
    public NotificationViewHolder createViewHolder(ViewGroup viewGroup) {
        // Uses the info cell layout, so the text lands in the same tv_title view that
        // InfoMessageCell fills.
        View frontView = ResourceUtils.getLayoutInflater().inflate(R.layout.chatlib_item_chat_info_message_cell, viewGroup, false);
        return new NotificationViewHolder(frontView);
    }

    @Override
    public void bindViewHolder(NotificationViewHolder holder, NotificationMessageModel model) {
        holder.titleView.setText(model.content);
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {


        TextView titleView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    public static class NotificationMessageModel extends MessageInfo {

        public String content;

        @Override
        public void bindMessage(Message message) {
            super.bindMessage(message);
            // content changes only when the message carries an InformationNotificationMessage; for
            // other or null messages it keeps its earlier value, which is null on a fresh model
            // and shows as empty text.
            if (message!=null && message.getContent() instanceof InformationNotificationMessage) {
                InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) message.getContent();
                this.content = informationNotificationMessage.getMessage();
            }
        }
    }
}
