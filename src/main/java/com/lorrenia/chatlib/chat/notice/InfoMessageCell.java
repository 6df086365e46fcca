/*
 * Shows one line of notice text. The model either holds a fixed title or keeps a format string
 * with a name filled in, so updateName can rebuild the title when the name changes; bindViewHolder
 * only copies the current title into the view.
 */
package com.lorrenia.chatlib.chat.notice;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavarex.lego.Component;
import com.lorrenia.chatlib.R;
import com.lorrenia.framework.utils.ResourceUtils;

/**
 * 单纯的信息提示cell
 */
public class InfoMessageCell extends Component<InfoMessageCell.InfoViewHolder, InfoMessageCell.InfoMessageModel> {

    @Override
    public InfoViewHolder createViewHolder(ViewGroup viewGroup) {
            View frontView = ResourceUtils.getLayoutInflater().inflate(R.layout.chatlib_item_chat_info_message_cell, viewGroup, false);
            return new InfoViewHolder(frontView);
    }

    @Override
    public void bindViewHolder(InfoViewHolder holder, InfoMessageModel model) {
        holder.titleView.setText(model.title);
    }

    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    public static class InfoMessageModel {

        /**
         * Set only by the two-argument constructor; with the one-argument constructor it stays
         * null and updateName leaves the title unchanged.
         */
        private String nameFormat;
        public String title;

        public InfoMessageModel(String title) {
            this.title = title;
        }

        public void updateName(String name) {
            if (!TextUtils.isEmpty(nameFormat)) {
                // For example a format of "%s joined" and name "X" gives "X joined"; the view
                // shows it only after the next bind.
                this.title = String.format(nameFormat, name);
            }
        }

        public InfoMessageModel(String firstPart, String name) {
            this.nameFormat = firstPart;
            this.title = String.format(firstPart, name);
        }
    }
}
