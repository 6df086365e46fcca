/*
 * Shows a gift ranking list of users, one row per UserModel, with a badged avatar and a starlight
 * count. The base adapter calls createItemViewHolder, which inflates the row layout through
 * newViewHolder. It then calls onBindViewHolder, which casts the holder and hands it to
 * bindHolder. bindHolder reads the user at the given position from the inherited data list and
 * builds the avatar from three null-tolerant helpers that supply the verified type, the pendant
 * URL and the pendant type.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseItemAdapter;
import com.lorrenia.quasato.user.model.UserModel;

public class PlayDetailGiftRankingAdapter extends BaseItemAdapter<UserModel, RecyclerView.ViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns this class's ViewHolder.
        bindHolder((ViewHolder) holder, position);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.civ_avatar)
        BadgeAvatarView civAvatar;
        @BindView(R.id.tv_star_num)
        TextView tvStarNum;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The context and listener are passed to the base adapter as well as being kept here.
     */
    public PlayDetailGiftRankingAdapter(Context context, OnItemClickListener listener) {
        super(context, listener);
        this.mContext = context;
        this.mListener = listener;
    }


    protected ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View normalView = inflater.inflate(R.layout.item_giftranking_playdetail, parent, false);
        return new ViewHolder(normalView);
    }

    /**
     * When the holder's context is null nothing is set, so a recycled row keeps whatever avatar
     * and count it last showed. The starlight count is set even when the avatar is skipped for a
     * dead activity.
     */
    public void bindHolder(final ViewHolder holder, int position) {

        Context context = holder.itemView.getContext();
        if (context != null) {
            final UserModel bean = data.get(position);
            // 页面已销毁时不加载头像
            if (context instanceof Activity) {
                if (!ActivityUtils.isActivityDead((Activity) context)) {
                    bindAvatar(context, holder, bean);
                }
            } else {
                bindAvatar(context, holder, bean);
            }
            holder.tvStarNum.setText(String.valueOf(bean.starlight));

        }
    }

    private void bindAvatar(Context context, ViewHolder holder, UserModel bean) {
        holder.civAvatar.setAvatarWithBadge(
                bean.avatar,
                getVerifiedType(bean),
                getPendantUrl(bean),
                getPendantType(bean));
    }

    /**
     * Each helper falls back to a default (0, or an empty URL) when the user, the nested info
     * object or the field is null. For the Integer fields the null check also keeps unboxing from
     * throwing.
     */
    private int getVerifiedType(UserModel bean) {
        int type = 0;
        if (null != bean && null != bean.verifiedInfo && null != bean.verifiedInfo.verifiedType) {
            type = bean.verifiedInfo.verifiedType;
        }
        return type;
    }

    private int getPendantType(UserModel bean) {
        int type = 0;
        if (null != bean && null != bean.portraitPendantInfo && null != bean.portraitPendantInfo.type) {
            type = bean.portraitPendantInfo.type;
        }
        return type;
    }

    private String getPendantUrl(UserModel bean) {
        String url = "";
        if (null != bean && null != bean.portraitPendantInfo && null != bean.portraitPendantInfo.url) {
            url = bean.portraitPendantInfo.url;
        }
        return url;
    }
}
