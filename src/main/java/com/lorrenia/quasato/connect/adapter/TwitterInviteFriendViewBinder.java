/*
 * Renders one Twitter-friend invite row with the friend's name, a circular avatar loaded by
 * ImageLoader, and an invite checkbox. bind casts its arguments and calls bindTwitterInvite.
 * Toggles go to InviteCheckListener, together with the data position kept on the checkbox.
 */
package com.lorrenia.quasato.connect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.connect.InviteCheckListener;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.user.connect.bean.TwitterInviteModel;

public class TwitterInviteFriendViewBinder extends ItemBinder implements CompoundButton.OnCheckedChangeListener {

    private InviteCheckListener checkBoxListener;
    /**
     * Used only by ImageLoader to load avatars; inflation uses the inflater that the adapter
     * supplies.
     */
    private Context context;

    public TwitterInviteFriendViewBinder(InviteCheckListener checkBoxChangeListener, Context context) {
        this.checkBoxListener = checkBoxChangeListener;
        this.context = context;
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_invite_twitter, parent, false));
    }

    protected void bindTwitterInvite(ViewHolder holder, TwitterInviteModel item) {
        //昵称
        holder.tvTwitterName.setText(item.twitterName);
        //头像
        ImageLoader.with(context)
                .load(item.twitterAvatar)
                .into(holder.imgTwitterAvatar);

        // The listener is off while setChecked restores item.isInvite, so rebinding a recycled
        // holder does not report a toggle; it is attached again only after the new position tag is
        // set.
        holder.checkBoxInvite.setOnCheckedChangeListener(null);
        holder.checkBoxInvite.setChecked(item.isInvite);
        // Stores the position that getDataPosition reports for this holder at bind time;
        // onCheckedChanged unboxes it for the listener.
        holder.checkBoxInvite.setTag(R.id.key_invite, getDataPosition(holder));
        holder.checkBoxInvite.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without a listener the checkbox still toggles, but this method records nothing on the
        // model.
        if (null != checkBoxListener) {
            checkBoxListener.onInviteCheckChanged(isChecked, (Integer) buttonView.getTag(R.id.key_invite));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_twitter_avatar)
        CircleImageView imgTwitterAvatar;

        @BindView(R.id.txt_twitter_username)
        TextView tvTwitterName;

        @BindView(R.id.checkbox_invite_twitter)
        CheckBox checkBoxInvite;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    @Override
    protected void bind(RecyclerView.ViewHolder holder, Object item) {
        // Items routed to this binder must be TwitterInviteModel; any other type fails the cast.
        bindTwitterInvite((ViewHolder) holder, (TwitterInviteModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }
}
