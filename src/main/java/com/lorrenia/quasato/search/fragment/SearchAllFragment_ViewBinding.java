package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.framework.utils.keyboard.KeyboardHelper;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity;
import com.lorrenia.quasato.di.SearchComponent;
import com.lorrenia.quasato.event.NameEvent;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.bean.SearchHistory;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.general.view.recyclerview.section.SectionAdapter;
import com.lorrenia.quasato.magicad.AdCardListAdapter;
import com.lorrenia.quasato.magicad.AdvDataCache;
import com.lorrenia.quasato.magicad.MagicAdManager;
import com.lorrenia.quasato.magicad.track.AdTracker;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.SearchTypes;
import com.lorrenia.quasato.search.adapter.NoContentDelegate;
import com.lorrenia.quasato.search.adapter.SearchAllFeedbackSection;
import com.lorrenia.quasato.search.adapter.SearchAllSingerSection;
import com.lorrenia.quasato.search.adapter.SearchAllSongSection;
import com.lorrenia.quasato.search.adapter.SearchAllTopicSection;
import com.lorrenia.quasato.search.adapter.SearchAllUserSection;
import com.lorrenia.quasato.search.adapter.SearchBestArtistSection;
import com.lorrenia.quasato.search.adapter.SearchBestSongSection;
import com.lorrenia.quasato.search.adapter.SearchBestTagSection;
import com.lorrenia.quasato.search.adapter.SearchBestUserSection;
import com.mobimagic.adv.help.entity.AdvData;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.List;

/**
 * ButterKnife binding of SearchAllFragment, as butterknife-compiler writes it: it finds the bound views in the
 * given root and wires the click handlers; unbind clears them.
 */
public class SearchAllFragment_ViewBinding implements Unbinder {
  private SearchAllFragment target;

  @UiThread
  public SearchAllFragment_ViewBinding(final SearchAllFragment target, View source) {
    this.target = target;

    target.allListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'allListView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAllFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allListView = null;
  }
}
