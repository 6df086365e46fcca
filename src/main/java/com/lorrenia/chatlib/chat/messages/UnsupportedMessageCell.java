/*
 * Shows a message as a placeholder bubble. The model lets MessageInfo bind the Message, then
 * replaces its text with one fixed string resource whatever the content. The cell inflates the
 * message layout, loads the avatar from the inherited extraText field and opens a chat with the
 * inherited senderUserId when the avatar is tapped.
 */
package com.lorrenia.chatlib.chat.messages;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavarex.lego.Component;
import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.chat.status.MessageInfo;
import com.lorrenia.chatlib.util.ChatHelper;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.utils.ResourceUtils;

import io.rong.imlib.model.Message;

public class UnsupportedMessageCell extends Component<UnsupportedMessageCell.UnsupportedViewHolder, UnsupportedMessageCell.UnsupportedMessageModel> {


    @Override
    public UnsupportedViewHolder createViewHolder(ViewGroup viewGroup) {
        View frontView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chatlib_item_chat_message_cell, viewGroup, false);
        UnsupportedViewHolder holder = new UnsupportedViewHolder(frontView);
        // The avatar border is the same for every item, so it is set once when the holder is made
        // instead of on each bind.
        holder.avatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f);
        return holder;
    }

    @Override
    public void bindViewHolder(UnsupportedViewHolder holder, final UnsupportedMessageModel model) {
        holder.avatar.loadUrl(model.extraText);
        holder.textView.setText(model.text);

        // The listener is replaced on every bind because holders are recycled; keeping one from an
        // earlier bind would open the chat of a different sender.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatHelper.INSTANCE.openChatWithImId(v.getContext(), model.senderUserId);
            }
        });
    }

    public static class UnsupportedViewHolder extends RecyclerView.ViewHolder {
        public AvatarView avatar;
        public TextView textView;

        public UnsupportedViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_img);
            textView = (TextView) itemView.findViewById(R.id.tv_message);
        }

    }

    public static class UnsupportedMessageModel extends MessageInfo {

        public String text;
        public int key = this.hashCode();

        @Override
        public void bindMessage(Message message) {

            super.bindMessage(message);


            // The message content is not read, so every message bound here gets the same text.
            text = ResourceUtils.getString(R.string.chatlib_chatbox_unsupported);

        }
    }
}
