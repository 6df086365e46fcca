/*
 * Renders one row for a user already in the app: the avatar, the in-app username, an optional
 * external name, and a follow button styled by isFollow. The button and the avatar both use this
 * binder as their click listener and carry the row's model in view tags. onClick dispatches on the
 * view id. For the button it calls followUser, which calls UserManager2 and, on success, marks the
 * model followed and refreshes the whole adapter. For the avatar it opens the profile with an
 * optional log record.
 */
package com.lorrenia.quasato.connect.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.connect.bean.InsideUserModel;
import com.lorrenia.quasato.user.model.FollowResult;
import com.lorrenia.quasato.util.ActivityJumpUtil;

/**
 * 内部联系人
 */
public class InsideUserViewBinder extends ItemBinder implements View.OnClickListener {

    /**
     * Binds an app user row with an avatar that opens the profile and a follow button. type is
     * passed through to followUser, and the adapter is refreshed after a successful follow.
     */
    private String type;
    /**
     * Used for image loading, inflation and opening profiles; if it implements LogParams, it also
     * supplies the page and source that are logged when a profile opens.
     */
    private Context context;

    /**
     * Refreshed after a successful follow so the button is redrawn in its following style.
     */
    private MultiTypeAdapter multiTypeAdapter;

    @Override
    protected void bind(RecyclerView.ViewHolder holder, Object item) {
        bindInsideUser((ViewHolder) holder, (InsideUserModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    public InsideUserViewBinder(String type, Context context, MultiTypeAdapter multiTypeAdapter) {
        this.type = type;
        this.context = context;
        this.multiTypeAdapter = multiTypeAdapter;
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflation uses the stored context rather than the supplied inflater; parent is still
        // passed so layout params resolve, with attachToRoot false because RecyclerView attaches
        // item views itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_inside_user, parent, false));
    }

    /**
     * The button texts, backgrounds and colors are read once, when the binder is constructed, and
     * shared by every row it binds.
     */
    private String followText = ResourceUtils.getString(R.string.FOLLOW);
    private String followingText = ResourceUtils.getString(R.string.FOLLOWING);
    private Drawable followBackground = ResourceUtils.getDrawable(R.drawable.bg_follow_btw);
    private Drawable followingBackground = ResourceUtils.getDrawable(R.drawable.bg_following_btw);
    private int followTextColor = ResourceUtils.getColor(R.color.text_follow);
    private int followingTextColor = ResourceUtils.getColor(R.color.text_following);

    protected void bindInsideUser(ViewHolder holder, InsideUserModel item) {
        //头像
        ImageLoader.with(context)
                .load(item.avatarUrl)
                .into(holder.avatarImg);

        //内部用户名
        holder.insideUsernameTxt.setText(item.username);

        //外部用户名，需要隐藏变显示
        if (TextUtils.isEmpty(item.externalName)) {
            // Visibility is set in both branches because a recycled holder may still show an
            // earlier row's external name.
            holder.outsideUsernameTxt.setVisibility(View.GONE);
        } else {
            holder.outsideUsernameTxt.setVisibility(View.VISIBLE);
            holder.outsideUsernameTxt.setText(item.externalName);
        }

        //关注按钮
        if (!item.isFollow) {
            // Each branch sets background, text color and text together, so a recycled button
            // never mixes the follow and following styles.
            holder.followTxt.setBackground(followBackground);
            holder.followTxt.setTextColor(followTextColor);
            holder.followTxt.setText(followText);
        } else {
            holder.followTxt.setBackground(followingBackground);
            holder.followTxt.setTextColor(followingTextColor);
            holder.followTxt.setText(followingText);
        }

        // Listeners are set on each bind and the model travels in the tags, so onClick needs no
        // position and acts on whichever item the view last showed.
        holder.followTxt.setOnClickListener(this);
        holder.avatarImg.setOnClickListener(this);

        holder.followTxt.setTag(R.id.key_follow, item);
        holder.avatarImg.setTag(R.id.key_user_info, item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_follower_follow:
                // Follow button tap: the model bound to this row is read back from its tag.
                InsideUserModel item = (InsideUserModel) view.getTag(R.id.key_follow);
                followUser(item);
                break;
            case R.id.inside_user_photo:
                InsideUserModel userModel = (InsideUserModel) view.getTag(R.id.key_user_info);
                // The log record stays null unless the context implements LogParams; in that case
                // it takes the page and source from the context, with 0 as the last argument.
                LogRecordBean logRecordBean = null;
                if (context instanceof LogParams) {
                    logRecordBean = new LogRecordBean(((LogParams) context).getPage(), ((LogParams) context).getSource(), 0);
                }
                ActivityJumpUtil.openProfileWithLog(context, userModel.id, logRecordBean);
                break;
        }
    }

    private void followUser(InsideUserModel item) {
        // Only an unfollowed user triggers a request; tapping a button already in the following
        // state does nothing.
        if (!item.isFollow) {
            UserManager2.INSTANCE.followUser(type, item.id).subscribe(new ApiSubscriber<FollowResult>() {

                @Override
                public void onSuccess(FollowResult model) {
                    // A null result counts as neither success nor failure: the model stays
                    // unfollowed and no toast is shown.
                    if (model != null) {
                        item.isFollow = true;
                        // notifyDataSetChanged rebinds every row, and bindInsideUser then sees
                        // isFollow true and applies the following style.
                        multiTypeAdapter.notifyDataSetChanged();
                        ToastUtils.showShort(ResourceUtils.getString(R.string.follow_success));
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onApiError(int code, String message) {
                    // API errors and network errors show different toasts; in both cases the model
                    // is left unchanged, so the user can tap again.
                    ToastUtils.showShort(ResourceUtils.getString(R.string.follow_fail));
                }

                @Override
                public void onNetworkError() {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.network_error));
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.inside_user_photo)
        CircleImageView avatarImg;

        @BindView(R.id.txt_inside_username)
        TextView insideUsernameTxt;

        @BindView(R.id.txt_outside_username)
        TextView outsideUsernameTxt;

        @BindView(R.id.btn_follower_follow)
        TextView followTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
