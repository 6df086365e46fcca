/*
 * Renders a section header row in the invite list; its text is a localized format string filled
 * with the model's appName.
 */
package com.lorrenia.quasato.connect.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.user.connect.bean.InviteSectionModel;

public class InviteSectionViewBinder extends ItemBinder {

    @Override
    protected void bind(RecyclerView.ViewHolder holder, Object item) {
        bindSection((ViewHolder) holder, (InviteSectionModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_invite_section, parent, false));
    }

    /**
     * Read once at construction; it needs a placeholder for String.format to fill. If the format
     * were "Invite from %s" and appName were "Google", the header would read "Invite from Google".
     */
    private String sectionTextFormat = ResourceUtils.getString(R.string.text_invite_section);

    protected void bindSection(ViewHolder holder, InviteSectionModel item) {
        // The text is formatted on every bind, so a changed appName shows once the row is rebound.
        holder.txtInviteSection.setText(String.format(sectionTextFormat, item.appName));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_invite_section)
        TextView txtInviteSection;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
