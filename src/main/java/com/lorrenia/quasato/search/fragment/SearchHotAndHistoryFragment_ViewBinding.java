package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lorrenia.common.utils.SpaceItemDecoration;
import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.DeepLinks;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseItemAdapter;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.connect.adapter.UserConnectAdapter;
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankActivity;
import com.lorrenia.quasato.contract.TopicContract;
import com.lorrenia.quasato.general.bean.SearchHistory;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.adapter.HotSearchAdapter;
import com.lorrenia.quasato.search.adapter.SearchHistoryAdapter;
import com.lorrenia.quasato.search.adapter.SearchHotAdapter;
import com.lorrenia.quasato.search.presenter.SearchRecommendPresenter;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.adapter.FollowUserDelegate;
import com.lorrenia.quasato.user.model.FollowResult;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ButterKnife binding of SearchHotAndHistoryFragment, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class SearchHotAndHistoryFragment_ViewBinding implements Unbinder {
  private SearchHotAndHistoryFragment target;

  @UiThread
  public SearchHotAndHistoryFragment_ViewBinding(final SearchHotAndHistoryFragment target, View source) {
    this.target = target;

    target.lytHistory = Utils.findRequiredView(source, R.id.lyt_history, "field 'lytHistory'");
    target.historyListView = Utils.findRequiredViewAsType(source, R.id.history, "field 'historyListView'", RecyclerView.class);
    target.lytHotSearch = Utils.findRequiredView(source, R.id.lyt_tag, "field 'lytHotSearch'");
    target.hotSearchList = Utils.findRequiredViewAsType(source, R.id.hot_search_list, "field 'hotSearchList'", RecyclerView.class);
    target.lytTopic = Utils.findRequiredView(source, R.id.lyt_topic, "field 'lytTopic'");
    target.hotTopicView = Utils.findRequiredViewAsType(source, R.id.hot_topic, "field 'hotTopicView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.imbHistoryState = Utils.findRequiredViewAsType(source, R.id.imb_history_state, "field 'imbHistoryState'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.friendsListView = Utils.findRequiredViewAsType(source, R.id.rv_find_friend, "field 'friendsListView'", RecyclerView.class);
    target.friendAll = Utils.findRequiredViewAsType(source, R.id.tv_find_friend_header, "field 'friendAll'", TextView.class);
    target.lytSearchFriend = Utils.findRequiredView(source, R.id.lyt_search_friends, "field 'lytSearchFriend'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", NestedScrollView.class);
    target.tvHotSearch = Utils.findRequiredViewAsType(source, R.id.hot_topic_title, "field 'tvHotSearch'", TextView.class);
    target.tvSeeAll = Utils.findRequiredViewAsType(source, R.id.tv_see_all_topic, "field 'tvSeeAll'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHotAndHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lytHistory = null;
    target.historyListView = null;
    target.lytHotSearch = null;
    target.hotSearchList = null;
    target.lytTopic = null;
    target.hotTopicView = null;
    target.progressBar = null;
    target.imbHistoryState = null;
    target.ivDelete = null;
    target.friendsListView = null;
    target.friendAll = null;
    target.lytSearchFriend = null;
    target.rootView = null;
    target.tvHotSearch = null;
    target.tvSeeAll = null;
  }
}
