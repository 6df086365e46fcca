/*
 * Binds FriendEntity rows into a multi-type RecyclerView list, showing an avatar, a stage name and
 * a checkbox. The click listener is attached once per row at inflate time and reads the entity
 * from the holder's item field. bindFriend refreshes that field on every bind, so a recycled row
 * reports the friend it currently shows. Clicks go to the ItemClickListener together with the
 * parent list and the row view. The checkbox is set from item.checked, and this class never writes
 * that flag.
 */
package com.lorrenia.quasato.share.bind;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.share.entity.FriendEntity;

public class InviteCollabFriendBinder extends ItemBinder<FriendEntity, InviteCollabFriendBinder.ViewHolder> {
    protected Context context;
    /**
     * May be null; row clicks are then ignored.
     */
    protected ItemClickListener listener;

    /**
     * 构造函数
     *
     * @param context  context
     * @param listener 点击事件
     */
    public InviteCollabFriendBinder(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, final ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_invite_collab_friend, parent, false);
        // The holder is final so the click handler below can read its item field later.
        final ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the entity last stored by bindFriend; before the first bind this is
                    // null.
                    listener.onItemClick(parent, v, holder.item);
                }
            }
        });
        return holder;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, @NonNull FriendEntity item) {
        bindFriend(holder, item);
    }

    protected void bindFriend(ViewHolder holder, FriendEntity item) {
        // Stored before anything else so the click handler created in inflateViewHolder sees this
        // entity.
        holder.item = item;

        ImageLoader.with(context)
                .load(item.profileImage)
                .into(holder.avatar);

        holder.stagename.setText(item.stageName);
        // Every bind resets the checkbox so a recycled row does not keep the previous friend's
        // state.
        holder.invite.setChecked(item.checked);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The entity currently shown by this row, read by the row's click handler.
         */
        FriendEntity item;

        @BindView(R.id.iv_avatar)
        CircleImageView avatar;

        @BindView(R.id.tv_stagename)
        TextView stagename;

        @BindView(R.id.cb_user)
        CheckBox invite;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ItemClickListener {
        void onItemClick(ViewGroup parent, View view, FriendEntity item);
    }
}
