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
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.model.HotCommentTitleBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;

/**
 * ButterKnife binding of HotCommentTitleViewBinder.CommentTitleHolder, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class HotCommentTitleViewBinder$CommentTitleHolder_ViewBinding implements Unbinder {
  private HotCommentTitleViewBinder.CommentTitleHolder target;

  @UiThread
  public HotCommentTitleViewBinder$CommentTitleHolder_ViewBinding(final HotCommentTitleViewBinder.CommentTitleHolder target, View source) {
    this.target = target;

    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_hot_num, "field 'tvNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotCommentTitleViewBinder.CommentTitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNum = null;
  }
}
