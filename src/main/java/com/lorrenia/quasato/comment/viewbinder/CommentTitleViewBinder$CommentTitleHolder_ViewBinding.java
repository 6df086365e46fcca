package com.lorrenia.quasato.comment.viewbinder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.CommentLogger;
import com.lorrenia.quasato.comment.input.entity.CommentCommonEvent;
import com.lorrenia.quasato.comment.model.CommentCountTitleBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.player.MediaQueue;
import com.lorrenia.quasato.player.PlaybackMedia;

/**
 * ButterKnife binding of CommentTitleViewBinder.CommentTitleHolder, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class CommentTitleViewBinder$CommentTitleHolder_ViewBinding implements Unbinder {
  private CommentTitleViewBinder.CommentTitleHolder target;

  @UiThread
  public CommentTitleViewBinder$CommentTitleHolder_ViewBinding(final CommentTitleViewBinder.CommentTitleHolder target, View source) {
    this.target = target;

    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.tvNoCommentHint = Utils.findRequiredViewAsType(source, R.id.tv_no_comment_hint, "field 'tvNoCommentHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentTitleViewBinder.CommentTitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleName = null;
    target.tvNoCommentHint = null;
  }
}
