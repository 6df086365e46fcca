/*
 * Shows a chat user's profile header as a list cell: createViewHolder builds a
 * ChatUserProfileHeaderView in code rather than from a layout file, and bindViewHolder hands the
 * model's user bean to that view on every bind.
 */
package com.lorrenia.chatlib.chat.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavarex.lego.Component;
import com.lorrenia.chatlib.profile.ChatUserProfileHeaderView;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean;

public class UserProfileCell extends Component<UserProfileCell.UserProfileViewHolder, UserProfileCell.UserProfileModel> {


    @Override
    public UserProfileViewHolder createViewHolder(ViewGroup viewGroup) {
        ChatUserProfileHeaderView view = new ChatUserProfileHeaderView(viewGroup.getContext(),null);
        return new UserProfileViewHolder(view);
    }

    @Override
    public void bindViewHolder(UserProfileViewHolder holder, UserProfileModel model) {
         ((ChatUserProfileHeaderView)holder.itemView).setUserBean(model.user);
    }

    public static class UserProfileViewHolder extends RecyclerView.ViewHolder {

        public UserProfileViewHolder(View itemView) {
            super(itemView);
        }

    }

    public static class UserProfileModel {

        public ChatUserBean user;
        /**
         * Set once from Object.hashCode when the model is built, so it stays the same when setUser
         * swaps the user.
         */
        public int key = this.hashCode();

        public UserProfileModel(ChatUserBean user) {
            this.user = user;
        }

        public void setUser(ChatUserBean user) {
            this.user = user;
        }
    }
}
