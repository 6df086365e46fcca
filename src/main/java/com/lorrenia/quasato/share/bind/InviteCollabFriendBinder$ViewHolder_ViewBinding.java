package com.lorrenia.quasato.share.bind;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.share.entity.FriendEntity;

/**
 * ButterKnife binding of InviteCollabFriendBinder.ViewHolder, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class InviteCollabFriendBinder$ViewHolder_ViewBinding implements Unbinder {
  private InviteCollabFriendBinder.ViewHolder target;

  @UiThread
  public InviteCollabFriendBinder$ViewHolder_ViewBinding(final InviteCollabFriendBinder.ViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatar'", CircleImageView.class);
    target.stagename = Utils.findRequiredViewAsType(source, R.id.tv_stagename, "field 'stagename'", TextView.class);
    target.invite = Utils.findRequiredViewAsType(source, R.id.cb_user, "field 'invite'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteCollabFriendBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.stagename = null;
    target.invite = null;
  }
}
