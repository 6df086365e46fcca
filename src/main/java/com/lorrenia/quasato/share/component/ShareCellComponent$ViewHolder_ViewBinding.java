package com.lorrenia.quasato.share.component;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.model.ShareSentEvent;
import com.quavarex.lego.Component;

/**
 * ButterKnife binding of ShareCellComponent.ViewHolder, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class ShareCellComponent$ViewHolder_ViewBinding implements Unbinder {
  private ShareCellComponent.ViewHolder target;

  @UiThread
  public ShareCellComponent$ViewHolder_ViewBinding(final ShareCellComponent.ViewHolder target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.imgv_picture, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.itemsharecell_txv_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareCellComponent.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
  }
}
