/*
 * Drives the pre-search screen. onPageLoad requests saved search history, then either hot topics
 * or hot keywords depending on AppConfig, then recommended friends; each request pushes its own
 * result to the view. searchFrom gates several steps: hot topics and recommended friends load only
 * when it is 1, and history shown for any other value drops entries of type 2. History reads and
 * clears run on the io scheduler and report on the main thread. Subscriptions go into one
 * CompositeDisposable that onPageUnload clears, while addHistory and deleteHistory call the
 * manager directly.
 */
package com.lorrenia.quasato.search.presenter;

import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.rx.BaseObserver;
import com.lorrenia.live.utils.ListUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.contract.TopicContract;
import com.lorrenia.quasato.di.SearchComponent;
import com.lorrenia.quasato.general.bean.SearchHistory;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.adapter.FollowUserDelegate;
import com.lorrenia.quasato.user.model.FollowResult;
import com.lorrenia.quasato.user.model.RecommendFriendItem;
import com.lorrenia.quasato.user.model.RecommendFriendModel;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendPresenter implements TopicContract.TopicPresenter {
    private TopicContract.TopicView view;
    private CompositeDisposable disposables;
    /**
     * Screen source; the value 1 enables hot topics, recommended friends and unfiltered history.
     */
    private int searchFrom;
    /**
     * Package-private, as is searchHistoryManager, so SearchRecommendPresenterMembersInjector can
     * assign both inside the constructor.
     */
    ApiClient apiClient;
    SearchHistoryManager searchHistoryManager;

    /**
     * Dependencies are injected as the last step, so the load methods need a fully constructed
     * presenter.
     */
    public SearchRecommendPresenter(TopicContract.TopicView view, int searchFrom) {
        this.view = view;
        disposables = new CompositeDisposable();
        this.searchFrom = searchFrom;
        // fills apiClient and searchHistoryManager
        SearchComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectSearchRecommendPresenter(this);
    }

    @Override
    public void onPageLoad() {
        // History is requested first, regardless of configuration or searchFrom.
        loadHistory();
        // When this holds, hot keywords never load and hot topics load only for searchFrom 1;
        // otherwise hot keywords load for every searchFrom.
        if (AppConfig.instance.isStarmOrJalebee()) {
            loadHotTopicsIfNeeded();
        } else {
            loadHotWords();
        }
        loadRecommendFriends();
    }

    private void loadHotTopicsIfNeeded() {
        if (1 == searchFrom) {
            loadHotTopics();
        }
    }

    @Override
    public void onPageUnload() {
        disposables.clear();
    }

    public void loadHotWords() {
        // An error from this request shows the empty state; recommended friends do the same on
        // error.
        view.showLoading();
        BaseObserver<List<String>> callback = new BaseObserver<List<String>>() {

            @Override
            public void onNext(List<String> data) {
                view.showTags(data);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                view.showEmpty();
            }
        };
        apiClient.getSearchKeywords(callback);
        disposables.add(callback.getDisposable());
    }

    public void loadRecommendFriends() {
        // Only searchFrom 1 requests friends; for any other value this method does nothing.
        if (1 == searchFrom) {
            view.showLoading();
            BaseObserver<RecommendFriendModel> callBack = new BaseObserver<RecommendFriendModel>() {
                @Override
                public void onNext(RecommendFriendModel data) {
                    // A null model or null friend list is skipped, and showRecommendFriends skips
                    // an empty list, so in these cases the view gets no users.
                    if (data != null && data.getFriends() != null) {
                        showRecommendFriends(data.getFriends());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    view.showEmpty();
                }

                @Override
                public void onComplete() {
                }
            };
            apiClient.getFindFriendList("concision", 1, callBack);
            disposables.add(callBack.getDisposable());
        }
    }

    public void loadHistory() {
        BaseObserver<List<SearchHistory>> callback = new BaseObserver<List<SearchHistory>>() {
            @Override
            public void onNext(List<SearchHistory> data) {
                LogUtils2.d(data.toString());
                showHistory(data);
            }

            @Override
            public void onComplete() {
                LogUtils2.d("load history finish");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils2.e("load history fail");
            }
        };
        Observable.create(
                (ObservableOnSubscribe<List<SearchHistory>>)
                        observableEmitter -> {
                            // Skips both the read and the emit when the page was unloaded before
                            // the io thread ran.
                            if (!observableEmitter.isDisposed()) {
                                // RxJava 2 rejects a null item, so a null history list becomes an
                                // error that this method only logs.
                                observableEmitter.onNext(searchHistoryManager.getHistory());
                                observableEmitter.onComplete();
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(callback.getDisposable());
    }

    /**
     * For searchFrom 1 every entry is shown; otherwise entries of type 2 are dropped, so types [1,
     * 2, 1] show as two entries.
     */
    private void showHistory(List<SearchHistory> historyList) {
        if (1 == searchFrom) {
            view.showRecommendedSongs(historyList);
        } else {
            List<SearchHistory> songHistoryList = ListUtils.filterList(historyList, searchHistoryBean -> searchHistoryBean.type != 2);
            view.showRecommendedSongs(songHistoryList);
        }
    }

    /**
     * Errors are ignored here and no loading state is shown, so a failed hot-topic request leaves
     * the view unchanged.
     */
    public void loadHotTopics() {
        ApiSubscriber<List<TopicModel>> subscriber = new ApiSubscriber<List<TopicModel>>() {
            @Override
            public void onSuccess(List<TopicModel> model) {
                view.showTopics(model);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {

            }

            @Override
            public void onNetworkError() {

            }
        };
        // subscribeWith returns the subscriber itself, so its disposable can be read and
        // registered in the same chain.
        Disposable disposable = apiClient.getApiService().getHottestTopic()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber)
                .getDisposable();
        disposables.add(disposable);
    }

    /**
     * Clears the stored history on the io thread, then reads it back and shows the list the
     * manager returns; unlike loadHistory, no searchFrom filter is applied and errors are
     * swallowed.
     */
    public void reloadHistory() {
        BaseObserver<List<SearchHistory>> callback = new BaseObserver<List<SearchHistory>>() {
            @Override
            public void onNext(List<SearchHistory> data) {
                view.showRecommendedSongs(data);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        Observable.create(
                (ObservableOnSubscribe<List<SearchHistory>>)
                        observableEmitter -> {
                            // The clear runs before the disposed check, so it takes effect even if
                            // the page was unloaded meanwhile; only the display is skipped.
                            searchHistoryManager.clearHistory();
                            if (!observableEmitter.isDisposed()) {
                                observableEmitter.onNext(searchHistoryManager.getHistory());
                                observableEmitter.onComplete();
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(callback.getDisposable());
    }

    /**
     * Null entries are ignored; the write runs on the calling thread and is not tracked in
     * disposables.
     */
    public void addHistory(SearchHistory historyInfo) {
        if (null != historyInfo) {
            searchHistoryManager.addHistory(historyInfo);
        }
    }

    /** Takes the entry out of the stored history; null entries are ignored. */
    public void deleteHistory(SearchHistory historyInfo) {
        if (null != historyInfo) {
            searchHistoryManager.deleteHistory(historyInfo);
        }
    }

    /**
     * A null or empty userId does nothing. On success the view gets the result with userId; API
     * errors show the server message, or follow_fail when that is empty.
     */
    public void followUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            ApiSubscriber<FollowResult> callback = new ApiSubscriber<FollowResult>() {
                @Override
                public void onSuccess(FollowResult model) {
                    view.showUserInfo(model, userId);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onApiError(int code, String message) {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.follow_fail));
                    } else {
                        ToastUtils.showShort(message);
                    }
                }

                @Override
                public void onNetworkError() {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.network_error));
                }
            };
            // No schedulers are applied here, so the callbacks run on whatever thread the
            // observable from followUser delivers on.
            UserManager2.INSTANCE.followUser("find_friend", userId).subscribe(callback);
            disposables.add(callback.getDisposable());
        }
    }

    /**
     * Copies each friend into a FollowUserModel in list order, with level always set to 0 rather
     * than read from the item; a null or empty list leaves the view untouched.
     */
    private void showRecommendFriends(List<RecommendFriendItem> friendItemList) {
        if (friendItemList != null && friendItemList.size() > 0) {
            List<FollowUserDelegate.FollowUserModel> userModels = new ArrayList<>();
            for (RecommendFriendItem friendItem : friendItemList) {
                FollowUserDelegate.FollowUserModel model = new FollowUserDelegate.FollowUserModel();
                model.userId = friendItem.getId();
                model.name = friendItem.getName();
                model.reason = friendItem.getReason();
                model.avatarUrl = friendItem.getAvatar();
                model.isFollowing = friendItem.isFollow();
                model.verifiedInfo = friendItem.getVerifiedInfoModel();
                model.vipLevel = friendItem.getVipLevel();
                model.level = 0;
                model.setNoble(friendItem.isNoble());
                model.setNobleUser(friendItem.getNobleUserModel());
                model.setNobleVisible(friendItem.isNobleVisiable());
                model.setNameColor(friendItem.getUserNameColorModel());
                model.setPortraitPendant(friendItem.getPortraitPendantInfo());
                userModels.add(model);
            }
            view.showUsers(userModels);
        }
    }
}
