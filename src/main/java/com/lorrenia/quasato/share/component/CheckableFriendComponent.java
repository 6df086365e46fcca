/*
 * Shows a selectable friend row with an avatar, a name and a check image as a lego Component, and
 * reports selection changes over the app EventBus. bindView stores the FriendItem on the check
 * image as a tag and attaches one shared click listener. On click the listener reads that tag
 * back, flips the item's checked flag, redraws the image and posts a FriendCheckedEvent with the
 * id and the new state. Selection state lives in the FriendItem itself, so binding the same object
 * again shows the toggled value.
 */
package com.lorrenia.quasato.share.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavarex.lego.Component;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.share.model.FriendCheckedEvent;

public class CheckableFriendComponent extends Component {

    private Context context;

    public CheckableFriendComponent(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_to_friend, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object model) {
        bindView((ViewHolder) holder, (FriendItem) model);
    }

    public void bindView(ViewHolder holder, FriendItem model) {
        LogUtils.info(LogUtils.toJson(model));
        ImageLoader.with(context)
                .load(model.avatarUrl)
                .into(holder.ivAvatar);
        holder.tvName.setText(ResourceUtils.wrapBidi(model.name));
        holder.cbChoose.setImageResource(model.checked ? R.drawable.cb_checked : R.drawable.cb_uncheck);
        // Rows are recycled, so each bind overwrites this tag, and the shared listener reads it at
        // click time instead of capturing a model.
        holder.cbChoose.setTag(R.id.key_model, model);

        holder.cbChoose.setOnClickListener(clickListener);
    }

    /**
     * A single listener instance serves every row; it keeps no per-row state and depends entirely
     * on the key_model tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final FriendItem model = (FriendItem) v.getTag(R.id.key_model);
            FriendCheckedEvent event = new FriendCheckedEvent();
            // Toggled in place on the shared FriendItem; for example, false becomes true, and the
            // event carries that new value.
            model.checked = !model.checked;
            event.checked = model.checked;

            event.id = model.id;

            ((ImageView) v).setImageResource(model.checked ? R.drawable.cb_checked : R.drawable.cb_uncheck);

            // Posted after the image is redrawn, so the row already shows the new state when
            // subscribers receive the event.
            EventBus.getDefault().post(event);
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_choose)
        ImageView cbChoose;
        @BindView(R.id.iv_avatar)
        CircleImageView ivAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Mutable model; checked is changed directly by the click listener.
     */
    public static class FriendItem {
        public String name;
        public String avatarUrl;
        public String id;
        public boolean checked;
    }
}
