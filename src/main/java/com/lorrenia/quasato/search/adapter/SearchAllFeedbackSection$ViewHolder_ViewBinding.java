package com.lorrenia.quasato.search.adapter;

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
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.section.Section;

/**
 * ButterKnife binding of SearchAllFeedbackSection.ViewHolder, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class SearchAllFeedbackSection$ViewHolder_ViewBinding implements Unbinder {
  private SearchAllFeedbackSection.ViewHolder target;

  @UiThread
  public SearchAllFeedbackSection$ViewHolder_ViewBinding(final SearchAllFeedbackSection.ViewHolder target, View source) {
    this.target = target;

    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvClickHere = Utils.findRequiredViewAsType(source, R.id.tv_click, "field 'tvClickHere'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAllFeedbackSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.tvClickHere = null;
  }
}
