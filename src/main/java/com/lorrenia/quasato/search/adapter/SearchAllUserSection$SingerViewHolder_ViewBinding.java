package com.lorrenia.quasato.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.general.view.recyclerview.section.Section;
import java.util.List;

/**
 * ButterKnife binding of SearchAllUserSection.SingerViewHolder, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class SearchAllUserSection$SingerViewHolder_ViewBinding implements Unbinder {
  private SearchAllUserSection.SingerViewHolder target;

  @UiThread
  public SearchAllUserSection$SingerViewHolder_ViewBinding(final SearchAllUserSection.SingerViewHolder target, View source) {
    this.target = target;

    target.peopleList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'peopleList'", TypeRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAllUserSection.SingerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.peopleList = null;
  }
}
