package com.lorrenia.quasato.comment.viewbinder;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.R;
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
 * ButterKnife binding of CommentItemViewBinder.CommentViewHolder, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class CommentItemViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
  private CommentItemViewBinder.CommentViewHolder target;

  @UiThread
  public CommentItemViewBinder$CommentViewHolder_ViewBinding(final CommentItemViewBinder.CommentViewHolder target, View source) {
    this.target = target;

    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.item_comment_list_normal_civ_avatar, "field 'civAvatar'", BadgeAvatarView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", UserNameView.class);
    target.tvLikeNum = Utils.findRequiredViewAsType(source, R.id.tv_like_num, "field 'tvLikeNum'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", ReadMoreTextView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", HeartView.class);
    target.lytTimeRoot = Utils.findRequiredViewAsType(source, R.id.lyt_time_root, "field 'lytTimeRoot'", LinearLayout.class);
    target.tvResendTip = Utils.findRequiredViewAsType(source, R.id.tv_resend_tip, "field 'tvResendTip'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentItemViewBinder.CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civAvatar = null;
    target.tvName = null;
    target.tvLikeNum = null;
    target.tvTime = null;
    target.tvComment = null;
    target.ivLike = null;
    target.lytTimeRoot = null;
    target.tvResendTip = null;
    target.tvReply = null;
  }
}
