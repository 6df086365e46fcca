package com.lorrenia.quasato.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.view.recyclerview.section.HeaderFooterSection;
import com.lorrenia.quasato.user.view.UserNameView;

/**
 * ButterKnife binding of SearchBestArtistSection.ViewHolderDefault, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class SearchBestArtistSection$ViewHolderDefault_ViewBinding implements Unbinder {
  private SearchBestArtistSection.ViewHolderDefault target;

  @UiThread
  public SearchBestArtistSection$ViewHolderDefault_ViewBinding(final SearchBestArtistSection.ViewHolderDefault target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", UserNameView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", AvatarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchBestArtistSection.ViewHolderDefault target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvType = null;
    target.ivIcon = null;
  }
}
