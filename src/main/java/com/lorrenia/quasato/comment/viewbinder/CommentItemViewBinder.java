/*
 * Binds CommentBean items into comment rows: avatar with badge and pendant, styled user name,
 * lazily built comment text with read-more, relative time, like heart and count, and a reply
 * button. Listeners are attached once per holder in createNormalHolder. Each one reads the current
 * CommentBean from the view tag that bindComment sets, so a recycled holder acts on the bean it
 * was last bound to. Clicks are forwarded to the CommentItemCallback, and a like toggle is applied
 * to the bean before the callback is told. Beans that need resending show their error message in
 * place of the time, like and count views.
 */
package com.lorrenia.quasato.comment.viewbinder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.comment.CommentItemCallback;
import com.lorrenia.quasato.comment.model.CommentBean;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.comment.ReadMoreTextView;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.message.task.MessageSpanWrapper;
import com.lorrenia.quasato.message.task.UserProfileRouter;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.view.UserNameView;
import com.lorrenia.quasato.util.FormatUtils;
import com.lorrenia.quasato.view.animView.HeartView;

/**
 * 评论列表的 ViewBinder
 *
 */

public class CommentItemViewBinder extends ItemBinder implements View.OnClickListener {

    /**
     * Read once at construction. bindStatus compares it with each comment's user id, so this
     * binder does not see a later change of login.
     */
    private String currentUserId;
    private CommentItemCallback callback;
    private Activity activity;

    public CommentItemViewBinder(Activity activity, CommentItemCallback callback) {
        this.activity = activity;
        this.currentUserId = UserManager2.INSTANCE.getCurrentUserId();
        this.callback = callback;
    }

    @Override
    protected CommentViewHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return createNormalHolder(inflater, viewGroup);
    }

    protected CommentViewHolder createNormalHolder(LayoutInflater inflater, ViewGroup parent) {
        final View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list_normal, parent, false);
        CommentViewHolder holder = new CommentViewHolder(normalView);
        // Avatar, name and reply share onClick, which tells them apart by view id.
        holder.civAvatar.setOnClickListener(this);
        holder.tvName.setOnClickListener(this);
        holder.tvReply.setOnClickListener(this);
        holder.ivLike.setOnClickListener(v -> {
            // When offline, only a toast appears; the bean and the heart are left unchanged.
            if (!NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext())) {
                CommonUtils.showToast(R.string.no_network_toast);
            } else {
                CommentBean bean = (CommentBean) v.getTag();
                // The flag is toggled first and the count then follows the new state. For example,
                // unliked with 3 becomes liked with 4, and unliking at 0 stays at 0.
                bean.setLiked(!bean.isLiked());
                int likeCount = bean.getLikeCount();
                if (bean.isLiked()) {
                    likeCount++;
                } else if (likeCount > 0) {
                    likeCount--;
                }
                bean.setLikeCount(likeCount);
                // true animates the heart here, while bindComment sets the state with false.
                holder.ivLike.setState(bean.isLiked() ? HeartView.HeartState.LIKE : HeartView.HeartState.UNLIKE, true);
                if (callback != null) {
                    // The callback receives the already-updated bean and the holder's position.
                    callback.onLikeClick(bean, getPosition(holder));
                }
            }
        });
        // Stores the read-more expansion on the bean so bindComment restores it when the holder is
        // reused.
        holder.tvComment.setAfterReadMoreClickListener(isExpand -> {
            CommentBean commentBean = (CommentBean) holder.tvComment.getTag();
            commentBean.setCommentExpanded(isExpand);
        });
        holder.itemView.setOnClickListener(v -> {
            CommentBean bean = (CommentBean) v.getTag();
            if (callback != null) {
                callback.onItemClick(bean);
            }
        });
        return holder;
    }

    @Override
    protected void bind(RecyclerView.ViewHolder v, Object o) {
        bindComment((CommentViewHolder) v, (CommentBean) o);
    }

    protected void bindComment(CommentViewHolder holder, CommentBean bean) {
        UserModel userBean = bean.getUser();
        if (userBean != null) {
            holder.civAvatar.setAvatarWithBadge(
                    userBean.avatar,
                    BaseUserModel.CREATOR.getVerifiedType(userBean),
                    BaseUserModel.CREATOR.getPendantUrl(userBean),
                    BaseUserModel.CREATOR.getPendantType(userBean)
            );
            holder.tvName.setName(userBean.stageName);
            int vipLevel = userBean.vipLevel;
            holder.tvName.setVipLevel(vipLevel);
            // VIP users get the VIP name color; all others get the primary title color.
            holder.tvName.setTextColor(userBean.isVip ? ResourceUtils.getColor(R.color.common_vip_username_color) : ResourceUtils.getColor(R.color.text_title_color_primary));
            // The colour animation runs only when both base and light colours are non-empty. The
            // else branches reset the pendant image and the animation for recycled holders.
            if (userBean.isNoble && userBean.isNobleVisiable) {
                holder.tvName.setNobleUserImg(userBean.nobleUserModel.nobleImage);
                if (StringUtils.isEmpty(userBean.userNameColorModel.baseColor) || StringUtils.isEmpty(userBean.userNameColorModel.lightColor)) {
                    holder.tvName.setColorAnimationStart(false);
                } else {
                    holder.tvName.setColors(userBean.userNameColorModel.baseColor, userBean.userNameColorModel.lightColor);
                    holder.tvName.setColorAnimationStart(true);
                }
            } else {
                holder.tvName.setNobleUserImg("");
                holder.tvName.setColorAnimationStart(false);
            }

        }
        // bind点赞
        holder.ivLike.setState(bean.isLiked() ? HeartView.HeartState.LIKE : HeartView.HeartState.UNLIKE, false);
        bindStatus(holder, bean);
        // Content is built once and cached on the bean. For replies, the reply-to user's span is
        // wrapped with a router to that user's profile, tagged "playdetail:comments".
        if (bean.isNeedBuildCommentContent()) {
            if (bean.getReplyUser() == null) {
                bean.buildCommentContent(holder.tvComment.getContext());
            } else {
                bean.buildCommentContent(holder.tvComment.getContext(), new MessageSpanWrapper(new UserProfileRouter(activity, bean.getReplyUser().userID, "playdetail:comments", "playdetail:comments")));
            }
        }
        // Expansion state comes from the bean, where the read-more listener stored it.
        holder.tvComment.setIsExpanded(bean.isCommentExpanded());
        if (bean.getCommentContent() != null) {
            holder.tvComment.setText(bean.getCommentContent());
        }
        // Every clickable view gets the bean as its tag. The listeners from createNormalHolder
        // read it back, so the tags must be refreshed on each bind.
        holder.civAvatar.setTag(bean);
        holder.ivLike.setTag(bean);
        holder.tvName.setTag(bean);
        holder.tvComment.setTag(bean);
        holder.tvTime.setTag(bean);
        holder.tvLikeNum.setTag(bean);
        holder.tvReply.setTag(bean);
        holder.itemView.setTag(bean);
    }

    @Override
    public void onClick(View view) {
        CommentBean bean = (CommentBean) view.getTag();
        // Ids other than avatar, name and reply are ignored.
        switch (view.getId()) {
            case R.id.item_comment_list_normal_civ_avatar:
                if (callback != null) {
                    callback.onAvatarClick(bean);
                }
                break;
            case R.id.tv_name:
                if (callback != null) {
                    callback.onNameClick(bean);
                }
                break;
            case R.id.tv_reply:
                if (callback != null) {
                    callback.onReplyClick(bean);
                }
                break;
        }
    }

    private void bindLikeCount(CommentViewHolder holder, CommentBean bean) {
        // Counts of 0 or less hide the number; other counts are formatted by
        // FormatUtils.formatCount.
        if (bean.getLikeCount() <= 0) {
            holder.tvLikeNum.setVisibility(View.GONE);
        } else {
            holder.tvLikeNum.setVisibility(View.VISIBLE);
            holder.tvLikeNum.setText(FormatUtils.formatCount(bean.getLikeCount()));
        }
    }

    private void bindStatus(CommentViewHolder holder, CommentBean bean) {
        // A failed comment shows its error text instead of the time, like and count views.
        if (bean.needResend()) {
            holder.lytTimeRoot.setVisibility(View.GONE);
            holder.ivLike.setVisibility(View.GONE);
            holder.tvLikeNum.setVisibility(View.GONE);
            holder.tvResendTip.setVisibility(View.VISIBLE);
            String errorMessage = bean.getErrorMessage();
            holder.tvResendTip.setText(errorMessage);
        } else {
            holder.lytTimeRoot.setVisibility(View.VISIBLE);
            // The count view is made visible here, then bindLikeCount hides it again when the
            // count is 0 or less.
            holder.tvLikeNum.setVisibility(View.VISIBLE);
            holder.ivLike.setVisibility(View.VISIBLE);
            holder.tvResendTip.setVisibility(View.GONE);
            holder.tvTime.setText(FormatUtils.formatTimeAgo(bean.getCreateTime()));
            bindLikeCount(holder, bean);
            // Reply is hidden on the viewer's own comments; when there is no current user id, it
            // always shows.
            if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(bean.getUserId())) {//用户id相同隐藏回复按钮
                holder.tvReply.setVisibility(View.GONE);
            } else {
                holder.tvReply.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds one row's views. ButterKnife fills the fields from the inflated layout, and the
     * background is set once here rather than on each bind.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_comment_list_normal_civ_avatar) BadgeAvatarView civAvatar;
        @BindView(R.id.tv_name) UserNameView tvName;
        @BindView(R.id.tv_like_num) TextView tvLikeNum;
        @BindView(R.id.tv_time) TextView tvTime;
        @BindView(R.id.tv_comment) ReadMoreTextView tvComment;
        @BindView(R.id.iv_like) HeartView ivLike;
        @BindView(R.id.lyt_time_root) LinearLayout lytTimeRoot;
        @BindView(R.id.tv_resend_tip) TextView tvResendTip;
        @BindView(R.id.tv_reply) TextView tvReply;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setBackgroundResource(R.drawable.bg_comment_item);
        }
    }
}
