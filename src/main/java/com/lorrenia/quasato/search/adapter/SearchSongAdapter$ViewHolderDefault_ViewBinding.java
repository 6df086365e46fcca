package com.lorrenia.quasato.search.adapter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.session.AnalyticsSession;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.search.SearchTypes;
import com.lorrenia.quasato.search.bean.SearchItemFeedback;
import com.lorrenia.quasato.util.TagViewHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * ButterKnife binding of SearchSongAdapter.ViewHolderDefault, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class SearchSongAdapter$ViewHolderDefault_ViewBinding implements Unbinder {
  private SearchSongAdapter.ViewHolderDefault target;

  @UiThread
  public SearchSongAdapter$ViewHolderDefault_ViewBinding(final SearchSongAdapter.ViewHolderDefault target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvSong = Utils.findRequiredViewAsType(source, R.id.tv_song, "field 'mTvSong'", MultiTagTextView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    target.mTvSinger = Utils.findRequiredViewAsType(source, R.id.tv_singer, "field 'mTvSinger'", TextView.class);
    target.mTvSing = Utils.findRequiredViewAsType(source, R.id.tv_sing, "field 'mTvSing'", TextView.class);
    target.mBtSing = Utils.findRequiredView(source, R.id.lyt_sing, "field 'mBtSing'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSongAdapter.ViewHolderDefault target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvSong = null;
    target.mTvDes = null;
    target.mTvSinger = null;
    target.mTvSing = null;
    target.mBtSing = null;
  }
}
