package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.ListUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.contract.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.LoadMoreView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.adapter.SearchUserAdapter;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.FollowResult;
import java.util.List;

/**
 * ButterKnife binding of SearchPeopleFragment, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class SearchPeopleFragment_ViewBinding implements Unbinder {
  private SearchPeopleFragment target;

  private View view0_0;
  private View view1_0;

  @UiThread
  public SearchPeopleFragment_ViewBinding(final SearchPeopleFragment target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", XRecyclerView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvMessage1 = Utils.findRequiredViewAsType(source, R.id.tv_message1, "field 'tvMessage1'", TextView.class);
    target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message2, "field 'tvMessage2'", TextView.class);
    target.layoutEmpty = Utils.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
    target.resultEmptyView = Utils.findRequiredView(source, R.id.rl_result_empty_view, "field 'resultEmptyView'");
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    view = Utils.findRequiredView(source, R.id.btn_reconnect, "method 'reConnect'");
    view0_0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'goFeedBack'");
    view1_0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goFeedBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPeopleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.tvName = null;
    target.tvMessage = null;
    target.tvMessage1 = null;
    target.tvMessage2 = null;
    target.layoutEmpty = null;
    target.resultEmptyView = null;
    target.progressBar = null;
    view0_0.setOnClickListener(null);
    view0_0 = null;
    view1_0.setOnClickListener(null);
    view1_0 = null;
  }
}
