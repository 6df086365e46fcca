package com.lorrenia.quasato.hashtag.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lorrenia.quasato.R;

/**
 * ButterKnife binding of FollowViewHolder, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class FollowViewHolder_ViewBinding implements Unbinder {
  private FollowViewHolder target;

  @UiThread
  public FollowViewHolder_ViewBinding(final FollowViewHolder target, View source) {
    this.target = target;

    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv, "field 'textView'", TextView.class);
    target.vSpline = Utils.findRequiredView(source, R.id.v_spline, "field 'vSpline'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.imageView = null;
    target.textView = null;
    target.vSpline = null;
  }
}
