/*
 * Base holder for message rows. It binds the avatar and content views, gives the row its
 * comment-item background, and lets the content text handle hashtag spans through a movement
 * method.
 */
package com.lorrenia.quasato.message.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.hashtag.HashTagMovementMethod;

public class MessageEmptyHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_message_avatar)
    public CircleImageView avatarImg;
    @BindView(R.id.item_message_content)
    public TextView contentTxt;

    public Context getContext() {
        return itemView.getContext();
    }

    public MessageEmptyHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setBackgroundResource(R.drawable.bg_comment_item);
        // Setting a movement method makes a TextView focusable and clickable, so the three calls
        // below must come after it to turn that off again.
        contentTxt.setMovementMethod(HashTagMovementMethod.getInstance());
        contentTxt.setFocusable(false);
        contentTxt.setClickable(false);
        contentTxt.setLongClickable(false);
    }
}
