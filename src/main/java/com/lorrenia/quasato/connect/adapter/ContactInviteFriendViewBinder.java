/*
 * Renders one phone-contact invite row in a multi-type list: the number, the contact name, a
 * letter avatar tinted from a shared palette, and an invite checkbox. bind casts the holder and
 * item and hands them to bindContactInvite. The checkbox reports each user toggle back through
 * InviteCheckListener, along with the row's data position.
 */
package com.lorrenia.quasato.connect.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.connect.InviteCheckListener;
import com.lorrenia.quasato.connect.view.TextAvatar;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.user.connect.bean.ContactsInviteModel;

import java.util.Random;

/**
 * 手机通讯录
 */
public class ContactInviteFriendViewBinder extends ItemBinder implements CompoundButton.OnCheckedChangeListener {

    private InviteCheckListener checkBoxListener;
    /**
     * Palette for the letter avatars; it must hold at least one color, because a model still
     * marked -1 gets a Random index from 0 to colors.length - 1.
     */
    private int[] colors;

    @Override
    protected void bind(RecyclerView.ViewHolder holder, Object item) {
        bindContactInvite((ViewHolder) holder, (ContactsInviteModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    public ContactInviteFriendViewBinder(int[] colors, InviteCheckListener checkBoxChangeListener) {
        this.checkBoxListener = checkBoxChangeListener;
        this.colors = colors;
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_invite_contacts, parent, false));
    }

    protected void bindContactInvite(ViewHolder holder, ContactsInviteModel item) {
        holder.tvPhone.setText(item.phoneNumber);
        holder.tvUsername.setText(item.externalName);

        // -1 marks a model with no color yet; the random index is written back onto the model, so
        // later rebinds of the same item, for example after scrolling, reuse the same color. With
        // five colors the pick is 0 to 4.
        if (-1 == item.avatarColorPosition) {
            item.avatarColorPosition = new Random().nextInt(colors.length);
        }

        // The avatar shows the first character of externalName, so the name must be non-empty when
        // the row is bound.
        holder.tvAvatar.setContent(String.valueOf(item.externalName.charAt(0)));
        holder.tvAvatar.setBackgroundColor(colors[item.avatarColorPosition]);

        // The listener is removed before setChecked so that restoring item.isInvite on a recycled
        // holder does not fire onCheckedChanged and report a toggle the user never made.
        holder.checkBoxInvite.setOnCheckedChangeListener(null);
        holder.checkBoxInvite.setChecked(item.isInvite);
        // The tag records this holder's data position at bind time; onCheckedChanged reads it back
        // to tell the listener which item changed.
        holder.checkBoxInvite.setTag(R.id.key_invite, getDataPosition(holder));
        holder.checkBoxInvite.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no listener, a toggle only changes the checkbox itself.
        if (null != checkBoxListener) {
            checkBoxListener.onInviteCheckChanged(isChecked, (Integer) buttonView.getTag(R.id.key_invite));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_external_avatar)
        TextAvatar tvAvatar;

        @BindView(R.id.txt_external_phone)
        TextView tvPhone;

        @BindView(R.id.txt_external_username)
        TextView tvUsername;

        @BindView(R.id.checkbox_invite_external)
        AppCompatCheckBox checkBoxInvite;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
