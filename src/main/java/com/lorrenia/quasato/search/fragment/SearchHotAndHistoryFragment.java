/*
 * Runs the search start screen, which shows search history chips, hot-word chips, hot-topic chips
 * and a list of suggested friends. The presenter is injected through setPresenter and pushes data
 * back through the TopicView callbacks (showTags, showRecommendedSongs, showTopics, showUsers,
 * showUserInfo), each of which hides its own section when the data is empty. Clicks go one of
 * three ways: keywords to the host's SearchActionListener, links to UrlRouter, and follow and
 * history changes back to the presenter. The host activity must implement SearchActionListener or
 * onAttach throws. Follow state in the friend rows is kept in step with UserManager2 events and
 * with the presenter's follow results.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.adapter.BaseItemAdapter;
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

public class SearchHotAndHistoryFragment extends DataLoadFragment implements TopicContract.TopicView {

    @BindView(R.id.lyt_history)
    View lytHistory;

    @BindView(R.id.history)
    RecyclerView historyListView;

    @BindView(R.id.lyt_tag)
    View lytHotSearch;

    @BindView(R.id.hot_search_list)
    RecyclerView hotSearchList;

    @BindView(R.id.lyt_topic)
    View lytTopic;

    @BindView(R.id.hot_topic)
    RecyclerView hotTopicView;

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private SearchActionListener listener;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.imb_history_state)
    ImageView imbHistoryState;

    /**
     * Both adapters are created on the first non-empty delivery and are then reused through
     * setItems/setTags, so their click lambdas are wired only once.
     */
    private SearchHistoryAdapter historyAdapter;
    private SearchHotAdapter hotWordAdapter;

    /**
     * False means the history list is held at 44dp by toggleHistoryFold; true means it wraps its
     * content. showRecommendedSongs resets it to false on every delivery.
     */
    private boolean historyExpanded = false;

    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    //for friends
    private UserConnectAdapter friendAdapter;
    @BindView(R.id.rv_find_friend)
    RecyclerView friendsListView;
    @BindView(R.id.tv_find_friend_header)
    TextView friendAll;
    @BindView(R.id.lyt_search_friends)
    View lytSearchFriend;
    @BindView(R.id.root_view)
    NestedScrollView rootView;
    @BindView(R.id.hot_topic_title)
    TextView tvHotSearch;
    @BindView(R.id.tv_see_all_topic)
    TextView tvSeeAll;
    private SearchRecommendPresenter presenter;
    /**
     * Stays null until the first non-empty showUsers, which assigns it once; every follow-state
     * update path checks it for null and empty before iterating.
     */
    private List<FollowUserDelegate.FollowUserModel> friends;
    /**
     * The Object list actually handed to friendAdapter, filled once from friends.
     */
    private List<Object> friendItems = new ArrayList<>();
    /**
     * Context value attached to every EventLogger call. setSourcePage maps null or empty to "",
     * but the field stays null if setSourcePage is never called.
     */
    private String sourcePage;

    /**
     * Mirrors the last onVisibleLoad argument; logHistoryShow only reports when it is true.
     */
    private boolean firstPrimed = false;

    public static SearchHotAndHistoryFragment newInstance() {
        return new SearchHotAndHistoryFragment();
    }

    /**
     * Returns null until setPresenter has run.
     */
    @Override
    public PageLoadListener getPageListener() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_hot_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        autoLoad = false;
        // Must bind before the setup calls below, because each of them dereferences the @BindView
        // fields.
        ButterKnife.bind(this, view);
        setupHistory();
        setupHotSearch();
        setupFriends();


    }

    /**
     * Created on the first showTopics call, which also wires the "see all" button.
     */
    private HotSearchAdapter topicAdapter;

    /**
     * Only layout is configured here; the adapters are attached later in showTags and showTopics.
     * Hot words use a flex layout aligned to the start, and topics use a wrapping row; both get
     * 8dp spacing. Nested scrolling is turned off so the NestedScrollView root does the scrolling.
     */
    private void setupHotSearch() {

        FlexboxLayoutManager hotLayout = new FlexboxLayoutManager(getContext());
        hotLayout.setAlignItems(AlignItems.FLEX_START);
        hotLayout.setJustifyContent(JustifyContent.FLEX_START);
        hotSearchList.setLayoutManager(hotLayout);
        hotSearchList.addItemDecoration(new SpaceItemDecoration(ResourceUtils.dpToPxInt((8))));
        hotSearchList.setNestedScrollingEnabled(false);


        hotTopicView.setNestedScrollingEnabled(false);
        hotTopicView.addItemDecoration(new SpaceItemDecoration(ResourceUtils.dpToPxInt((8))));
        hotTopicView.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
    }

    /**
     * Lays out history chips like the hot words. The delete icon asks for confirmation first, and
     * the state icon toggles between the collapsed and expanded heights.
     */
    private void setupHistory() {
        FlexboxLayoutManager historyLayout = new FlexboxLayoutManager(getContext());
        historyLayout.setAlignItems(AlignItems.FLEX_START);
        historyLayout.setJustifyContent(JustifyContent.FLEX_START);
        historyListView.setLayoutManager(historyLayout);
        historyListView.setNestedScrollingEnabled(false);
        historyListView.addItemDecoration(new SpaceItemDecoration(ResourceUtils.dpToPxInt((8))));
        ivDelete.setOnClickListener((v) -> {
            showClearHistoryDialog();
        });

        imbHistoryState.setOnClickListener((view) -> {
            toggleHistoryFold();
        });
    }

    /**
     * The adapter is attached right away with no data; rows appear only when showUsers fills
     * friendItems.
     */
    private void setupFriends() {
        friendAdapter = new UserConnectAdapter();
        friendAdapter.listener = new UserConnectAdapter.UserConnectListener() {
            @Override
            public void onSectionClick(int position) {

            }

            @Override
            public void onFollowClick(String userId) {
                logFriendsClick();
                // The outcome returns through showUserInfo, which marks the row and shows the
                // toast.
                presenter.followUser(userId);
            }

            @Override
            public void onUserClick(String userId) {
                logFriendsClick();
                // The click is logged even when the id is empty, but the profile only opens for a
                // non-empty id.
                if (!TextUtils.isEmpty(userId)) {
                    ActivityJumpUtil.openProfileWithLog(getActivity(), userId, new LogRecordBean("search", "search", 0));
                }
            }
        };
        friendsListView.setAdapter(friendAdapter);
        friendsListView.setNestedScrollingEnabled(false);
        friendsListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));


        // Follow changes made anywhere in the app arrive here on the main thread. The guard is
        // needed because updateFollowState iterates friends, which is null until showUsers has
        // delivered. The subscription is registered through addDisposable.
        addDisposable(UserManager2.INSTANCE.observeMainThreadEvent().subscribe(event -> {
            if(friends!=null&&friends.size()>0) {
                updateFollowState(event.userID, event.isFollow);
            }
        }));



        // The header opens the find-friends deep link, but only while an activity is attached.
        friendAll.setOnClickListener(v -> {
            logFriendsClick();
            if (getActivity() != null) {
                UrlRouter.INSTANCE.openUrl(getActivity(), DeepLinks.findFriend());
            }
        });
    }

    /**
     * Treats the call as a successful follow of userId. The success toast appears only when a
     * visible friend row matched and was updated.
     */
    @Override
    public void showUserInfo(FollowResult followResult, String userId) {
        if (friends != null && friends.size() > 0 && updateFollowState(userId, true)) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.follow_success));
        }
    }

    /**
     * Marks the first model whose userId equals userId and refreshes only that row. Returns false
     * for a null or empty id, or when no model matches. Precondition: friends is non-null.
     */
    private boolean updateFollowState(String userId, boolean isFollow) {
        boolean updated = false;
        if (!TextUtils.isEmpty(userId)) {
            for (FollowUserDelegate.FollowUserModel friend : friends) {
                if (friend.userId.equals(userId)) {
                    friend.isFollowing = isFollow;
                    friendAdapter.notifyModelChanged(friend);
                    updated = true;
                    break;
                }
            }
        }
        return updated;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so every later listener use can assume the host type.
        if (context instanceof SearchActionListener) {
            listener = (SearchActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Guarded because the presenter arrives separately through setPresenter and may not be set
        // yet.
        if (presenter != null) {
            presenter.onPageUnload();
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }


    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Null or empty data hides the hot-word section. For example, ["a","b"] shows the section,
     * creates or refreshes the adapter, and passes "a" to listener.onKeywordClick on every such
     * delivery.
     */
    @Override
    public void showTags(List<String> data) {
        progressBar.setVisibility(View.GONE);
        if (data == null || data.size() == 0) {
            lytHotSearch.setVisibility(View.GONE);
        } else {
            lytHotSearch.setVisibility(View.VISIBLE);
            if (hotWordAdapter == null) {
                hotWordAdapter = new SearchHotAdapter(data, item -> {
                    // A hot-word tap passes the word with code 2 to onKeywordDeleteAt; history
                    // keyword taps use code 3 on the same method.
                    listener.onKeywordDeleteAt(item, 2);
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_hot_word", item);
                });
                hotSearchList.setAdapter(hotWordAdapter);
            } else {
                hotWordAdapter.setTags(data);
            }
            if (listener != null) {
                //默认搜索第一个
                listener.onKeywordClick(data.get(0));
            }
            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_hot_word");
        }
    }

    /**
     * The list must not be null, since size() is called directly; an empty list hides the history
     * section.
     */
    @Override
    public void showRecommendedSongs(List<SearchHistory> list) {
        historyExpanded = false;
        if (list.size() == 0) {
            lytHistory.setVisibility(View.GONE);
        } else {
            logHistoryShow();
            lytHistory.setVisibility(View.VISIBLE);
            if (historyAdapter == null) {
                historyAdapter = new SearchHistoryAdapter(list, item -> {
                    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_history", item.name);
                    // Type 1 entries are keywords sent to the listener. Type 2 entries are topic
                    // links opened through UrlRouter; they are created by the topic click in
                    // showTopics. Any other type only records the analytics event.
                    switch (item.type) {
                        case 1:
                            logHistoryClick(false, item.name);
                            listener.onKeywordDeleteAt(item.name, 3);
                            break;
                        case 2:
                            logHistoryClick(true, item.name);
                            Context ctx = getContext();
                            if (ctx != null) {
                                UrlRouter.INSTANCE.openUrl(ctx, item.actionUrl);
                            }
                            break;
                    }
                });
                historyListView.setAdapter(historyAdapter);
            } else {
                historyAdapter.setItems(list);
            }
            //如果有多行 就显示折叠按钮
            setFoldVisible(historyAdapter.isOverflowing());

            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_history");
        }
    }

    /**
     * The adapter and the "see all" listener are created on the first call, so the button does
     * nothing before then. setDatas runs even for a null or empty list before the section is
     * hidden.
     */
    @Override
    public void showTopics(List<TopicModel> modelList) {
        if (topicAdapter == null) {
            topicAdapter = new HotSearchAdapter(getContext(), new BaseItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(List datas, int position) {

                    Context ctx = getContext();
                    // Only TopicModel items react to a click, and only while a context exists.
                    // Each click logs the topic id, opens its link, and saves a type-2 history
                    // entry holding the formatted topic name, the current time and the same
                    // actionUrl, so a later tap on that history chip reopens the topic.
                    Object model = datas.get(position);
                    if (ctx != null && model instanceof TopicModel) {
                        TopicModel topicModel = (TopicModel) model;
                        EventLogger.getInstance().trackClick("search", "hot_search", sourcePage, MapUtils.of(
                                "topic_id", topicModel.topicId
                        ));
                        UrlRouter.INSTANCE.openUrl(ctx, topicModel.actionUrl);
                        SearchHistory bean = new SearchHistory(ResourceUtils.getStringFormatted(R.string.topic_template, topicModel.name), System.currentTimeMillis());
                        bean.type = 2;
                        bean.actionUrl = topicModel.actionUrl;
                        presenter.addHistory(bean);
                    }
                }
            });
            hotTopicView.setAdapter(topicAdapter);
            tvSeeAll.setOnClickListener(v -> {
                Context ctx = getContext();
                if (null != ctx) {
                    TopicRankActivity.Launcher.launch(ctx, 1);
                }
            });

        }
        topicAdapter.setDatas(modelList);
        if (modelList != null && !modelList.isEmpty()) {
            lytTopic.setVisibility(View.VISIBLE);
            EventLogger.getInstance().trackShow("search", "hot_search", sourcePage, null);
        } else {
            lytTopic.setVisibility(View.GONE);
        }

    }


    /**
     * Casts to SearchRecommendPresenter, so passing any other TopicPresenter throws
     * ClassCastException. It must be called before any presenter-dependent click or lifecycle
     * step.
     */
    public void setPresenter(TopicContract.TopicPresenter presenter) {
        this.presenter = (SearchRecommendPresenter) presenter;
    }


    /**
     * friendData must not be null. Only the first non-empty list is applied: for example, a later
     * delivery of 5 users shows the section and logs the show, but leaves the existing rows
     * unchanged because friends is already set.
     */
    @Override
    public void showUsers(List<FollowUserDelegate.FollowUserModel> friendData) {
        progressBar.setVisibility(View.GONE);
        if (friendData.size() == 0) {
            lytSearchFriend.setVisibility(View.GONE);
        } else {
            logFriendsShow();
            lytSearchFriend.setVisibility(View.VISIBLE);
            if (friends == null) {
                friends = friendData;
                friendItems.addAll(friends);
                friendAdapter.updateModels(friendItems);
            }

        }

    }


    /**
     * Confirming calls presenter.reloadHistory and shows the success toast, both only when a
     * presenter is set. Cancel just closes the dialog.
     */
    private void showClearHistoryDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.search_history_delete_dlg_message)
                    .setPositiveButton(R.string.OK, (dialogInterface, i) -> {
                        if (presenter != null) {
                            presenter.reloadHistory();
                            CommonUtils.showToast(getContext(), R.string.delete_all_history_success);
                        }
                    })
                    .setNegativeButton(R.string.Cancel, (dialogInterface, i) -> {


                    });

            builder.show();
        }
    }

    /**
     * The cast requires the list's parent to be a LinearLayout. Collapsed is a fixed 44dp and
     * expanded is WRAP_CONTENT.
     */
    private void toggleHistoryFold() {
        LinearLayout.LayoutParams historyParams = (LinearLayout.LayoutParams) historyListView.getLayoutParams();
        if (historyExpanded) {
            historyExpanded = false;
            historyParams.height = ResourceUtils.dpToPxInt(44);

        } else {
            historyExpanded = true;
            historyParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        imbHistoryState.setImageResource(historyExpanded ? R.drawable.icon_fold_search_history : R.drawable.icon_unfold_search_history);
        // Reassigning the params is what makes the new height take effect, because setLayoutParams
        // requests a new layout.
        historyListView.setLayoutParams(historyParams);

    }

    private void setFoldVisible(boolean isNeedFold) {
        if (isNeedFold) {
            imbHistoryState.setVisibility(View.VISIBLE);
        } else {
            imbHistoryState.setVisibility(View.GONE);
        }
    }

    /**
     * Reports a history impression only when the history arrived during the first visible load.
     */
    private void logHistoryShow() {
        if (firstPrimed)
            EventLogger.getInstance().trackShow("search", "search_history", sourcePage, null);
    }

    private void logHistoryClick(boolean isTopic, String keyword) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("keyword", keyword);
        mParams.put("is_topic", isTopic);
        EventLogger.getInstance().trackClick("search", "search_history", sourcePage, mParams);
    }

    private void logFriendsShow() {
        EventLogger.getInstance().trackShow("search", "pymk", sourcePage, null);
    }

    private void logFriendsClick() {
        EventLogger.getInstance().trackClick("search", "pymk", sourcePage, null);
    }

    /**
     * Normalises null or empty to "" so the logging calls get a non-null page.
     */
    public void setSourcePage(String sourcePage) {
        if (TextUtils.isEmpty(sourcePage))
            this.sourcePage = "";
        else
            this.sourcePage = sourcePage;
    }

    /**
     * Always defers to the base class first. On later visible loads (isFirstPrime false), it also
     * reloads the history so chips added meanwhile, such as clicked topics, appear.
     */
    @Override
    public void onVisibleLoad(boolean isFirstPrime) {
        super.onVisibleLoad(isFirstPrime);
        firstPrimed = isFirstPrime;
        if (!isFirstPrime && presenter != null)
            presenter.loadHistory();
    }
}
