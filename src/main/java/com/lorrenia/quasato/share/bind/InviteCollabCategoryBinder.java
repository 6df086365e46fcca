/*
 * Renders a plain string as a section header row in a multi-type RecyclerView list.
 * createViewHolder inflates the category layout through inflateViewHolder, and bind forwards each
 * string to bindCategory, which writes it into the title view. Subclasses can replace either
 * protected hook to change the layout or the text binding without touching the ItemBinder
 * overrides.
 */
package com.lorrenia.quasato.share.bind;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;

public class InviteCollabCategoryBinder extends ItemBinder<String, InviteCollabCategoryBinder.ViewHolder> {
    protected Context context;


    /**
     * 构造函数
     *
     * @param context context
     */
    public InviteCollabCategoryBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false so that the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params from the XML are applied.
        View itemView = inflater.inflate(R.layout.item_invite_collab_category, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, @NonNull String item) {
        bindCategory(holder, item);
    }

    /**
     * Runs on every bind, so a recycled header row always shows the current string.
     */
    protected void bindCategory(ViewHolder holder, String item) {
        holder.title.setText(item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * ButterKnife fills this field from the inflated row when the ViewHolder is constructed.
         */
        @BindView(R.id.title)
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
