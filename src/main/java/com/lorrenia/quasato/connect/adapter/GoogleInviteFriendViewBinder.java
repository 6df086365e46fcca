/*
 * Renders one Google-contact invite row: an optional display name, the email address, a letter
 * avatar built from the email with a palette color, and an invite checkbox. bind routes to
 * bindGoogleInvite. User toggles go to InviteCheckListener with the row's data position, which is
 * read from the checkbox tag.
 */
package com.lorrenia.quasato.connect.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.connect.InviteCheckListener;
import com.lorrenia.quasato.connect.view.TextAvatar;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.user.connect.bean.GoogleInviteModel;

import java.util.Random;

/**
 * Google联系人
 */
public class GoogleInviteFriendViewBinder extends ItemBinder implements CompoundButton.OnCheckedChangeListener {

    private InviteCheckListener checkBoxListener;
    /**
     * Avatar palette indexed by avatarColorPosition; it must hold at least one color, because
     * Random.nextInt rejects a bound of zero.
     */
    private int[] colors;

    @Override
    protected void bind(RecyclerView.ViewHolder holder, Object item) {
        bindGoogleInvite((ViewHolder) holder, (GoogleInviteModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    public GoogleInviteFriendViewBinder(int[] colors, InviteCheckListener checkBoxChangeListener) {
        this.checkBoxListener = checkBoxChangeListener;
        this.colors = colors;
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_invite_google, parent, false));
    }

    protected void bindGoogleInvite(ViewHolder holder, GoogleInviteModel item) {
        // A model still at -1 gets a random palette index stored on it, so its color stays fixed
        // across rebinds; with three colors the index is 0, 1 or 2.
        if (-1 == item.avatarColorPosition) {
            item.avatarColorPosition = new Random().nextInt(colors.length);
        }
        // Both branches set visibility because holders are recycled: a row without a name must
        // hide a view that an earlier row may have made visible.
        if (!TextUtils.isEmpty(item.externalName)) {
            holder.tvUsername.setVisibility(View.VISIBLE);
            holder.tvUsername.setText(item.externalName);
        } else {
            holder.tvUsername.setVisibility(View.GONE);
        }
        holder.tvEmail.setText(item.emailAddress);
        // The letter comes from emailAddress, not the name, so rows without a name still get an
        // avatar; the email must be non-empty.
        holder.tvAvatar.setContent(String.valueOf(item.emailAddress.charAt(0)));
        holder.tvAvatar.setBackgroundColor(colors[item.avatarColorPosition]);

        // Detaching the listener first keeps setChecked on a reused holder from calling
        // onCheckedChanged with a stale position.
        holder.checkBoxInvite.setOnCheckedChangeListener(null);
        holder.checkBoxInvite.setChecked(item.isInvite);
        holder.checkBoxInvite.setTag(R.id.key_invite, getDataPosition(holder));
        holder.checkBoxInvite.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (null != checkBoxListener) {
            // The position is the one stored at the last bind, read back from the tag as an
            // Integer and passed on with the new checked state.
            checkBoxListener.onInviteCheckChanged(isChecked, (Integer) buttonView.getTag(R.id.key_invite));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_google_avatar)
        TextAvatar tvAvatar;

        @BindView(R.id.txt_google_email)
        TextView tvEmail;

        @BindView(R.id.txt_google_username)
        TextView tvUsername;

        @BindView(R.id.checkbox_invite_google)
        CheckBox checkBoxInvite;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
