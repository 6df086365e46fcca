package com.lorrenia.quasato.search.adapter;

import android.graphics.Typeface;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.view.recyclerview.section.HeaderFooterSection;
import com.lorrenia.quasato.search.SearchTypes;
import com.lorrenia.quasato.util.TagViewHelper;

/**
 * ButterKnife binding of SearchBestSongSection.ViewHolderNoCopyRight, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class SearchBestSongSection$ViewHolderNoCopyRight_ViewBinding implements Unbinder {
  private SearchBestSongSection.ViewHolderNoCopyRight target;

  @UiThread
  public SearchBestSongSection$ViewHolderNoCopyRight_ViewBinding(final SearchBestSongSection.ViewHolderNoCopyRight target, View source) {
    this.target = target;

    target.mTvSong = Utils.findRequiredViewAsType(source, R.id.tv_song, "field 'mTvSong'", TextView.class);
    target.mTvSinger = Utils.findRequiredViewAsType(source, R.id.tv_singer, "field 'mTvSinger'", TextView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchBestSongSection.ViewHolderNoCopyRight target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSong = null;
    target.mTvSinger = null;
    target.mTvDes = null;
    target.mIvIcon = null;
  }
}
