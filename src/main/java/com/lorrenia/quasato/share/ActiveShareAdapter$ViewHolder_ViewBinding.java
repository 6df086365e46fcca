package com.lorrenia.quasato.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.share.model.ShareType;
import com.lorrenia.quasato.share.ui.ShareItemModel;
import com.lorrenia.quasato.util.MediaUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ButterKnife binding of ActiveShareAdapter.ViewHolder, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class ActiveShareAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ActiveShareAdapter.ViewHolder target;

  @UiThread
  public ActiveShareAdapter$ViewHolder_ViewBinding(final ActiveShareAdapter.ViewHolder target, View source) {
    this.target = target;

    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", RelativeLayout.class);
    target.shareNameTxt = Utils.findRequiredViewAsType(source, R.id.share_name_txt, "field 'shareNameTxt'", TextView.class);
    target.iconImg = Utils.findRequiredViewAsType(source, R.id.icon_img, "field 'iconImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveShareAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareLayout = null;
    target.shareNameTxt = null;
    target.iconImg = null;
  }
}
