package com.lorrenia.quasato.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.section.Section;

/**
 * ButterKnife binding of SearchAllSuggestLabelSection.ViewHolder, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class SearchAllSuggestLabelSection$ViewHolder_ViewBinding implements Unbinder {
  private SearchAllSuggestLabelSection.ViewHolder target;

  @UiThread
  public SearchAllSuggestLabelSection$ViewHolder_ViewBinding(final SearchAllSuggestLabelSection.ViewHolder target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAllSuggestLabelSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
  }
}
