/*
 * Runs a search screen in which typed text, after a debounce, asks SearchSuggestPresenter for
 * suggestions, and submitting the field runs a search. The presenter calls back through the
 * SearchContract.SearchView methods to show or hide the suggestion, hot/history and result
 * fragments, which all sit in one container. Taps inside those fragments come back through the
 * SearchActionListener methods, which open artist, profile, song or tag pages and log analytics.
 * The "from" extra is read once in onCreate and changes which fragments exist, how back behaves,
 * which hint is shown and which taps act. The fields currentKeyword, currentTab, isShowingResult
 * and hasClickedResult are shared by the input handlers, the callbacks and the logging in
 * onDestroy.
 */
package com.lorrenia.quasato.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lorrenia.common.view.TranslucentTopBar;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.session.AnalyticsSession;
import com.lorrenia.framework.preference.RemoteConfigManager;
import com.lorrenia.framework.recorder.AppRouter;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SystemUtils;
import com.lorrenia.framework.utils.TextUtils2;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.framework.utils.keyboard.KeyboardHelper;
import com.lorrenia.recorderinterfacelib.RecorderServiceManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.bean.recommend.RecommendArtist;
import com.lorrenia.quasato.bean.search.SearchSuggestBean;
import com.lorrenia.quasato.contract.SearchContract;
import com.lorrenia.quasato.di.SearchComponent;
import com.lorrenia.quasato.event.LiveSearchSongEvent;
import com.lorrenia.quasato.general.bean.RoomEditSongBean;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.bean.SearchHistory;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.magicad.MagicAdManager;
import com.lorrenia.quasato.manager.PromoteIntentHolder;
import com.lorrenia.quasato.manager.RecommendArtistCache;
import com.lorrenia.quasato.player.PlayerManager;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.fragment.SearchHotAndHistoryFragment;
import com.lorrenia.quasato.search.fragment.SearchResultFragment;
import com.lorrenia.quasato.search.fragment.SearchSuggestFragment;
import com.lorrenia.quasato.search.presenter.SearchRecommendPresenter;
import com.lorrenia.quasato.search.presenter.SearchSuggestPresenter;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.web.WebPage;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Serves both as the view the suggest presenter drives and as the listener for taps in the search
 * fragments, so presenter callbacks and user actions read and write the same fields.
 */
public class SearchActivity extends TrackedActivity implements SearchContract.SearchView, SearchActionListener {

    /**
     * Created and added in setupFragments for every launch; afterwards it is only shown and
     * hidden, never removed.
     */
    private SearchSuggestFragment suggestFragment;

    private SearchSuggestPresenter presenter;
    /**
     * Stays null when from is 18 or 19, because setupFragments builds it only for the other
     * launches; onStop checks for null before using it.
     */
    private SearchRecommendPresenter hotHistoryPresenter;

    private FragmentManager fragmentManager;

    /**
     * While this is false and from is 18 or 19, onBackPressed keeps the screen open instead of
     * finishing it.
     */
    private boolean suppressBackLog = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, because Android
     * requires it for starts from such contexts. The transition is replaced with none, except when
     * from is 19, which keeps the default animation.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", from);
        if(!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if(context instanceof Activity && from != 19)
            ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Carries the topic that initIntentState reads when from is 1, plus the source page label, and
     * uses the search fade animations instead of no animation.
     */
    public static void start(Context context, int from, TopicModel topicModel, String sourcePage){
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("home_topic_bean", topicModel);
        intent.putExtra("source", sourcePage);
        if(!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if(context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.search_fade_in, R.anim.main_fade_out);
    }

    /**
     * The bean extra is put on the intent only when it is non-null; otherwise this start behaves
     * like the two-argument one, except that it also suppresses the transition for from 19.
     */
    public static void start(Context context, int from, RoomEditSongBean bean) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", from);
        if (bean != null) {
            intent.putExtra("room_edit_song_bean", bean);
        }
        if(!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if(context instanceof Activity)
            ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * The keyword goes into "search_key_value", which initIntentState runs as a search once the
     * field is laid out; this start keeps the default transition.
     */
    public static void start(Context context, int from, String value) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("search_key_value", value);
        if(!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static final String LOG_TAG = SearchActivity.class.getSimpleName();

    @BindView(R.id.tlt_top_bar)
    TranslucentTopBar mTopBar;
    @BindView(R.id.searchView)
    EditText searchView;
    @BindView(R.id.delete_iv)
    ImageView deleteIv;

    /**
     * Set by onKeywordDeleteAt just before it writes the keyword into the field, so that the next
     * debounced text event is ignored and does not reload suggestions.
     */
    private boolean skipNextTextChange = false;

    private int from = 0;
    private String source;

    private String currentKeyword;

    private TopicModel topicModel;
    private String searchHint;
    private String hotWord;
    /**
     * Stays -1 when the "tag_id" extra is missing or is not a number; it is passed to the song
     * menu in onSongFollow.
     */
    private long postWithTagId = -1;

    private SearchHotAndHistoryFragment hotHistoryFragment;

    /**
     * Every fragment transaction in the view callbacks checks this flag first, so calls that
     * arrive while it is false are silently dropped.
     */
    private boolean isResumed;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Filled in by the SearchComponent injection in onCreate; onArtistClick stores tapped artists
     * in it.
     */
    @Inject
    RecommendArtistCache searchRecordManager;

    /**
     * Reset only in clearSearchResults; together with isShowingResult and currentKeyword, it
     * decides whether leaving or tapping the field is logged as a search abandoned without a
     * result click.
     */
    private boolean hasClickedResult = false;
    private boolean isShowingResult = false;
    /**
     * Starts as "all" and is replaced through onKeywordDelete; it is used for new result fragments
     * and added to most click logs.
     */
    private String currentTab = "all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set to true at creation so that presenter calls made before onResumeFragments are not
        // refused.
        isResumed = true;

        from = getIntent().getIntExtra("from", 0);
        source = getIntent().getStringExtra("source");

        // A from value of 2 overrides any source extra with "library".
        if (from == 2) {
            source = "library";
        }

        try{
            // Long.parseLong also throws NumberFormatException for a null string, so a missing
            // extra lands in the catch and keeps -1.
            postWithTagId = Long.parseLong(getIntent().getStringExtra("tag_id"));
        } catch (NumberFormatException e){
            LogUtils.errorWithCause("mPostWithTagId must be a Long", e);
        }

        PromoteIntentHolder.INSTANCE.readHashtagIntent(getIntent());

        // Injection has to run before any tap handler uses searchRecordManager.
        SearchComponent.builder()
                .appComponent(QuasaToApplication.getAppComponent())
                .build()
                .injectSearchActivity(this);

        setContentView(R.layout.activity_search);
        // Views must be bound here, because setupFragments, bindSearchEvents and initIntentState
        // all touch searchView or deleteIv.
        ButterKnife.bind(this);

        fragmentManager = getSupportFragmentManager();

        // Must run before bindSearchEvents, because the listeners installed there call the
        // presenter that setupFragments creates.
        setupFragments();
        bindSearchEvents();
        logOpenSource(from);

        // The notch height is converted to dp and compared with 25. For example, a notch of 30 dp
        // sets the bar to the notch pixels plus 48 dp in pixels; a notch of 24 dp leaves the
        // layout height unchanged.
        if (DensityUtils.px2dp(DeviceUtils.getNotchHeight(this)) > 25) {
            mTopBar.setViewHeight(DeviceUtils.getNotchHeight(this) + DensityUtils.dp2px(48.0F));
        }

        initIntentState();
        MagicAdManager.getInstance()
                .prefetchAds(ResourceUtils.getInteger(R.integer.mid_search_result));

        // The returned listener is kept so that onDestroy can remove it.
        keyboardListener = KeyboardHelper.addKeyboardListener(this, new KeyboardHelper.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                searchView.setCursorVisible(false);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerManager.INSTANCE.onPageResumed();
    }

    private void initIntentState() {
        String value =  getIntent().getStringExtra("search_key_value");
        if (!TextUtils.isEmpty(value)) {
            // Deferred with post so the text is set and the search runs after the view is
            // attached. performSearch then routes the keyword through onKeywordDeleteAt, which
            // rewrites the field and starts the search.
            searchView.post(() -> {
                searchView.setText(value);
                performSearch(value);
            });
        }

        //from home
        if (from == 1) {
            topicModel = getIntent().getParcelableExtra("home_topic_bean");
            updateHint();
        } else if (from == 18 || from == 19) {
            // For from 18 or 19, the field cannot take focus for the first 500 ms; focus is then
            // enabled for both normal and touch mode. The null check guards the delayed runnable.
            searchView.setFocusable(false);
            searchView.postDelayed(() -> {
                if (searchView != null) {
                    searchView.setFocusable(true);
                    searchView.setFocusableInTouchMode(true);
                }
            }, 500);
        }
    }

    private void updateHint() {
        // The formatted topic hint is saved in searchHint so that handleEmptyTopicSearch can tell
        // whether the field still shows this hint or has since been given a hot word.
        if (topicModel != null && !TextUtils.isEmpty(topicModel.name)){
            searchHint = ResourceUtils.getStringFormatted(R.string.search_hot_world_suffix2, topicModel.name);
            searchView.setHint(searchHint);
        } else {
            searchView.setHint(ResourceUtils.getString(R.string.search_text_hint));
        }
    }

    private void logOpenSource(int from) {
        String label = null;
        // Any from value not listed, such as 0 or 18, leaves the label null, and the event is
        // still logged with that null label.
        switch (from) {
            case 1: label = "home"; break;
            case 2: label = "library"; break;
            case 3: label = "find_friend"; break;
            case 4: label = "playlist"; break;
            case 5: label = "artist"; break;
            case 6: label = "new"; break;
            case 7: label = "top_hits"; break;
            case 8: label = "playlist_songs"; break;
            case 9: label = "singer_songs"; break;
            case 10: label = "sorted_artists"; break;
            case 14: label = "song_offline"; break;
        }
        AnalyticsTracker.getInstance(this).logEvent("search", "open_search", label);
    }

    @OnClick(R.id.txt_cancel)
    public void goBack(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        try{
            KeyboardHelper.hideKeyboard(this);
            // For from 18 or 19, a back press only hides the keyboard and asks the presenter to
            // show no results, without calling super, so the activity stays. Every other launch
            // logs the cancel to both trackers and then finishes through super, which runs the
            // overridden finish.
            if((from == 18 || from == 19) && !suppressBackLog){
                //禁用退出按钮
                presenter.showNoResults();
            } else {
                AnalyticsTracker.getInstance(this).logEvent("search", "cancel_search");
                EventLogger.getInstance().trackClick("search", "cancel_search",  null, null);
                super.onBackPressed();
            }
        } catch (Exception e) {
            LogUtils.errorWithCause("onBackPressed error", e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until onResumeFragments, fragment changes are refused by the isResumed
        // checks.
        isResumed = false;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        isResumed = true;
    }

    private void setupFragments() {
        // This presenter is created for every launch with this activity as its view; onStart and
        // onStop start and destroy it.
        presenter = new SearchSuggestPresenter(this, from);
        suggestFragment = SearchSuggestFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Launches with from 18 or 19 get no hot/history fragment or presenter, so showHistory and
        // hideSearchResults return early for them.
        if(!(from == 18 || from == 19)){
            hotHistoryFragment = SearchHotAndHistoryFragment.newInstance();
            hotHistoryPresenter = new SearchRecommendPresenter(hotHistoryFragment, from);
            hotHistoryFragment.setPresenter(hotHistoryPresenter);
            hotHistoryFragment.setSourcePage(source);
            if(hotHistoryFragment != null && !hotHistoryFragment.isAdded()){
                fragmentTransaction.add(R.id.activity_fragment_content,hotHistoryFragment);
            }
        }
        fragmentTransaction.add(R.id.activity_fragment_content, suggestFragment);
        // The commit runs synchronously, so both fragments are attached before bindSearchEvents
        // and initIntentState run. Allowing state loss keeps it from throwing if state has already
        // been saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    private void bindSearchEvents() {
        addDisposable(RxTextView.editorActionEvents(searchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    searchView.setCursorVisible(false);
                    KeyboardHelper.hideKeyboard(this);
                    String keyword = event.view().getText().toString();
                    // The cursor and keyboard are hidden for any editor action, but only
                    // IME_ACTION_SEARCH leads to a search. An empty field that still shows the
                    // topic hint opens the topic instead of searching.
                    if(event.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                        if (handleEmptyTopicSearch(keyword)) {
                            sendTopicBean();
                        } else {
                            performSearch(keyword);
                        }
                    }
                }));
        // Remote-config value in milliseconds that sets how long typing must pause before
        // suggestions are requested.
        long delayMills = RemoteConfigManager.getConfig().getLong("search_instant_delay");
        // skip(1) drops the event that RxBinding emits with the current text at subscription.
        // debounce then passes on only the last text of each typing burst, after delayMills of
        // quiet.
        addDisposable(RxTextView.textChangeEvents(searchView)
                .skip(1)
                .debounce(delayMills, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
            // Consumes the flag set by onKeywordDeleteAt, so the text written for a search does
            // not replace results with suggestions.
            if (skipNextTextChange) {
                skipNextTextChange = false;
                return;
            }
            String newKeyword = s.text().toString();

            // An empty field clears currentKeyword. For from 18 or 19 the presenter shows no
            // results; for other launches it resets to the starting view.
            if(newKeyword.length() == 0){
                currentKeyword = null;
                if(from == 18 || from == 19){
                    presenter.showNoResults();
                } else {
                    presenter.resetView();
                }
            }else if(currentKeyword == null || !TextUtils.equals(currentKeyword, newKeyword)){
                // Suggestions load only when the text differs from currentKeyword. For example,
                // after a search for "rain", a debounced "rain" does nothing, while "rains" loads
                // suggestions and becomes the new currentKeyword.
                currentKeyword = newKeyword;
                presenter.loadSuggestions(newKeyword);
            }
        }));
        // Neither skipped nor debounced, so the delete icon follows every change, including the
        // initial text emitted at subscription.
        addDisposable(RxTextView.textChangeEvents(searchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    String text = s.text().toString();
                    if (text.length() == 0) {
                        searchView.setCursorVisible(true);
                        deleteIv.setVisibility(View.GONE);
                    } else {
                        deleteIv.setVisibility(View.VISIBLE);
                    }
                }));
        addDisposable(RxView.clicks(deleteIv)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    searchView.setText("");
                    // From values 16 to 19 keep whatever hint is showing; every other launch
                    // restores the topic hint or the default hint through updateHint.
                    switch(from){
                        case 17:
                        case 16:
                            break;
                        case 18:
                        case 19:
                            break;
                        default:
                            updateHint();
                    }
                    searchView.setCursorVisible(true);
                    KeyboardHelper.showKeyboard(searchView);

                }));
        addDisposable(RxView.clicks(searchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    searchView.setCursorVisible(true);
                    // Uses the same condition as the cancel logging in onDestroy: results are
                    // showing, none was tapped, and a keyword exists.
                    if (isShowingResult && !hasClickedResult && !TextUtils.isEmpty(currentKeyword)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("tab", currentTab);
                        EventLogger.getInstance().trackClick("search_result", "search_input",  null, params);
                    }
                }));

        addDisposable(EventBus.getDefault()
                .toObservable(LiveSearchSongEvent.class)
                .subscribe(event -> {
                    LogUtils2.warn(LOG_TAG, "LiveSearchSongEvent");
                    // Only events of type 2 raise the keyboard; other types are just logged.
                    if(event.getType() == 2){
                        KeyboardHelper.showKeyboard(searchView);
                    }
                }));
    }

    private boolean handleEmptyTopicSearch(String keyword) {
        // 外加话题的情况处理
        if(TextUtils.isEmpty(keyword)){
            // Returns true only if the keyword is empty, a named topic exists, the hint still
            // equals searchHint ignoring case, and the topic has an id. For example, an empty
            // submit with hint "#music" and topicId "7" opens the topic's actionUrl, and the
            // caller then records a history entry.
            if(topicModel != null && !TextUtils.isEmpty(topicModel.name) && searchView.getHint().toString().equalsIgnoreCase(searchHint)){
                if(!TextUtils.isEmpty(topicModel.topicId)){
                    UrlRouter.INSTANCE.openUrl(this, topicModel.actionUrl);
                    return true;
                }
            }
        }
        return false;
    }

    private void performSearch(String keyword){
        // The check trims the keyword and ignores case; a match opens the developer page and skips
        // the search and its logging.
        if (keyword != null && "app://developPage".equalsIgnoreCase(keyword.trim())) {
            AppRouter.jumpToDevelopActivity(this);
            return;
        }

        // An empty keyword with a hot word searches the hot word directly with source 1, skipping
        // onKeywordDeleteAt, so the field stays empty and no search-source event is logged. Any
        // other keyword, including an empty one with no hot word, goes through onKeywordDeleteAt
        // with source 7, which logSearchSource labels "search_btn".
        if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(hotWord)) {
            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_bar_hot_word", hotWord);
            presenter.search(hotWord, 1);
        } else {
            Map<String, Object> params = new ArrayMap<>();
            params.put("keyword", keyword);
            EventLogger.getInstance().trackClick("search", "search_btn",  source, params);
            onKeywordDeleteAt(keyword, 7);
        }
        hideSearchKeyboard();

        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_key");
    }

    private void hideSearchKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // If no input method manager is available, the method returns without doing anything.
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with destroy in onStop, so the presenter is active only while the activity is
        // visible.
        presenter.start();
    }

    @Override
    protected void onStop() {
        presenter.destroy();

        // Null for from 18 or 19, because setupFragments skips the hot/history presenter for those
        // launches.
        if(hotHistoryPresenter != null){
            hotHistoryPresenter.onPageUnload();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A search counts as abandoned when results were showing, none was tapped, and a keyword
        // exists. It is logged once to the analytics tracker and twice to the event logger.
        if (isShowingResult && !hasClickedResult && !TextUtils.isEmpty(currentKeyword)) {
            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_result_cancel", currentKeyword);
            Map<String, Object> params = new ArrayMap<>();
            params.put("keyword", currentKeyword);
            EventLogger.getInstance().trackClick("search", "show_search_result_cancel",  null, params);

            // The same map is reused, so the second event carries both the keyword and the tab.
            params.put("tab", currentTab);
            EventLogger.getInstance().trackClick("search_result",
                    "search_cancel",  null, params);
        }
        // Removes the keyboard listener registered in onCreate and drops the reference.
        if (keyboardListener != null) {
            KeyboardHelper.removeKeyboardListener(this, keyboardListener);
            keyboardListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the fade used when opening, except for from 19, which keeps the
        // default exit animation.
        if(from != 19)
            overridePendingTransition(R.anim.main_fade_in, R.anim.search_fade_out);
    }

    @Override
    public void showSuggestions(List<SearchSuggestBean> result, String keyword) {
        // Refuses changes after onSaveInstanceState or once the activity is destroyed, which also
        // skips the analytics below.
        if (!isResumed || isActivityDestroyed()) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (suggestFragment != null)  {
            fragmentTransaction.show(suggestFragment);
            fragmentTransaction.commitNowAllowingStateLoss();
        }
        // The data is handed over after the fragment has been shown, because the commit above has
        // already run synchronously.
        suggestFragment.setSuggestions(result, keyword);

        /* EVENT: show_search_suggest */
        AnalyticsTracker.getInstance(this).logEvent("search", "show_search_suggest");

        // A null or empty result list is logged as a failed suggestion to both trackers.
        if(result == null || result.size() == 0){
            /* EVENT: search_suggest_fail */
            AnalyticsTracker.getInstance(this).logEvent("search", "search_suggest_fail", keyword);
            Map<String, Object> params = new HashMap<>();
            params.put("keyword", keyword);
            EventLogger.getInstance().trackClick("search", "search_suggest_fail",  null, params);
        }
    }

    @Override
    public void hideSuggestions() {
        if (!isResumed || isActivityDestroyed()) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(suggestFragment);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public void showHistory() {
        if (hotHistoryFragment == null) {
            return;
        }

        // Checked after the null check, so launches without the hot/history fragment return before
        // the lifecycle state matters.
        if (!isResumed || isActivityDestroyed()) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (hotHistoryFragment != null)  {
            fragmentTransaction.show(hotHistoryFragment);
            fragmentTransaction.commitNowAllowingStateLoss();
        }

        // Tells the presenter the page is visible only after the show has been committed.
        hotHistoryPresenter.onPageLoad();
    }

    @Override
    public void hideSearchResults() {
        // Hides the hot/history fragment; it returns early when that fragment does not exist or
        // fragment changes are not allowed.
        if (hotHistoryFragment == null || !isResumed || isActivityDestroyed()) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(hotHistoryFragment);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public void showSearchResult(String keyword, int source) {
        if (!isResumed || isActivityDestroyed()) {
            return;
        }
        // These are recorded before the fragment is added; the abandon logging in onDestroy and in
        // the field-click handler depends on them.
        currentKeyword = keyword;
        isShowingResult = true;
        Fragment fragment;
        // The arguments depend on from. A from of 1 uses currentTab with 5, 3 uses "people" with
        // 1, 16 uses "all" with 2, and any other value uses currentTab with 1.
        if (from == 1) {
            fragment = SearchResultFragment.newInstance(keyword, source, currentTab, 5);
        } else if (from == 3) {
            fragment = SearchResultFragment.newInstance(keyword, source, "people", 1);
        } else if (from == 16) {
            fragment = SearchResultFragment.newInstance(keyword, source, "all", 2);
        } else {
            fragment = SearchResultFragment.newInstance(keyword, source, currentTab, 1);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(fragment != null && !fragment.isAdded()) {
            // The tag is the key clearSearchResults uses to find and remove this fragment.
            fragmentTransaction.add(R.id.activity_fragment_content, fragment, "SearchResultFragment");
            fragmentTransaction.commitNowAllowingStateLoss();
        }
        /* EVENT: show_search_result */
        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_result");
    }

    @Override
    public void clearSearchResults() {
        if (!isResumed || isActivityDestroyed()) {
            return;
        }
        // Found by the tag set in showSearchResult; nothing is done if it is absent or not added.
        Fragment fragment = fragmentManager.findFragmentByTag("SearchResultFragment");
        if(fragment != null && fragment.isAdded()){
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitNowAllowingStateLoss();
        }
        // Both flags are reset even when no fragment was found, so the next result page starts
        // with no click recorded.
        isShowingResult = false;
        hasClickedResult = false;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showNoResults() {

    }

    @Override
    public void onKeywordDeleteAt(String keyword, int source) {
        // The start time is set before logSearchSource, so that the search_key logged there pairs
        // the keyword with this search's start.
        AnalyticsSession.searchStartTime = System.currentTimeMillis();
        searchView.setCursorVisible(false);
        Log.i(LOG_TAG, "goSearch: " + keyword + " source: "+ source );

        logSearchSource(keyword, source);

        // Set before setText so the debounced listener ignores this programmatic change; the
        // keyword must be non-null because setSelection reads its length.
        skipNextTextChange = true;
        currentKeyword = keyword;
        searchView.setText(keyword);
        searchView.setSelection(keyword.length());
        // Results come back later through showSearchResult once the presenter calls it.
        presenter.search(keyword, source);
        hideSearchKeyboard();

        /* EVENT: click_search_suggest_word */
        if(source == 6){
            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_suggest_word");
        }

    }

    @Override
    public void onArtistClick(SearchArtist artist) {
        // For from 16, 18 or 19, the singer page opens with from as its trip value; the artist is
        // not cached and hasClickedResult is not set.
        if(from == 16 || from == 18 || from == 19){
            ActivityJumpUtil.openSingerPage(this, artist.name, artist.id, from);
            return;
        }

        // The tapped artist is stored in the injected cache before the page opens.
        searchRecordManager.addArtist(new RecommendArtist(artist.id, artist.profileImage, artist.name));

        // The trip value combines bits: 1 always, 2 for recommended or else 8, plus 4 when the
        // result came with a suggestion. For example, a recommended artist with a suggestion gives
        // 1|2|4 = 7, and a plain one gives 1|8 = 9.
        int  fromTrip = 1;
        if(artist.isRecommend()){
            fromTrip = fromTrip | 2;
        } else {
            fromTrip = fromTrip | 8;
        }
        if(artist.isWithSuggest()){
            fromTrip = fromTrip | 4;
        }

        RecorderServiceManager.initPageSource("search:artist_detail", "search", -1);
        ActivityJumpUtil.openSingerPage(this, artist.name, artist.id, fromTrip);

        hasClickedResult = true;
    }



    @Override
    public void onArtistFollow(SearchArtist user) {
        if(from == 16){
            return;
        }
        RecorderServiceManager.initPageSource("search_result",
                "search", -1);
        // The log bean takes its page and source from getPage and getSource, which are fixed as
        // "search_result" and "search".
        LogRecordBean bean = new LogRecordBean(getPage(), getSource(), 0);
        ActivityJumpUtil.openProfileWithLog(this, user.id, bean);
        hasClickedResult = true;
    }

    @Override
    public void onUserClick(SearchUser user) {
        if(from == 16){
            return;
        }
        RecorderServiceManager.initPageSource("search_result", "search", -1);
        LogRecordBean bean = new LogRecordBean(getPage(), getSource(), 0);
        ActivityJumpUtil.openProfileWithLog(this,  user.getId(), bean);
        hasClickedResult = true;
    }

    @Override
    public void onSongClick(SearchSong song) {
        if(from == 16){
            return;
        }
        // Marked before logging and navigating, so that returning and leaving is not counted as an
        // abandoned search.
        hasClickedResult = true;
        logSongSuccess(song);
        // Same bit scheme as onArtistClick: for example, a song that is not recommended and has no
        // suggestion gives 1|8 = 9.
        int fromTrip = 1;
        if(song.isRecommend()){
            fromTrip = fromTrip | 2;
        } else {
            fromTrip = fromTrip | 8;
        }
        if(song.isWithSuggest()){
            fromTrip = fromTrip | 4;
        }
        ActivityJumpUtil.openSongDetailFrom(this, song.title, song.id, fromTrip);
    }

    @Override
    public void onTagClick(SearchTag tag) {
        if(from == 16){
            return;
        }
        logTagClick(tag);
        // Only tag type 1 opens a song list; other types are logged as errors. A tag tap does not
        // set hasClickedResult.
        if (tag.getTagType() == 1) {
            ActivityJumpUtil.openTagSongList(this, tag.name, tag.id, 1);
        } else {
            LogUtils2.error(LOG_TAG, "goTag: unknown error type " + tag.toString());
        }
    }

    @Override
    public void onSongFollow(SearchSong song) {
        // Logged before the from check, so from 16 still records the sing tap even though no menu
        // opens.
        logSongSing(song);
        if(from == 16){
            return;
        }
        RecorderServiceManager.initPageSource(this.getPage(), this.getSource(), song.getIndex());
        // postWithTagId is -1 unless a numeric tag_id extra was passed; the song's index is used
        // both for the page source and for the menu.
        RecordingActions.showSongMenuWithTag(this, song, postWithTagId, song.getIndex(), this);
    }

    @Override
    public void onClearHistory() {
        // A null keyword becomes an empty string. The URL-encoded form is what goes into both the
        // page address and the logged parameter.
        String keyword = TextUtils2.urlEncode(currentKeyword != null ? currentKeyword : "");
        String url = "https://m.app.example/v/search-song/feedback?keyword=" + keyword;
        EventLogger.getInstance().trackClick("search_result", "search_feedback",  null, MapUtils.mapOf("keyword", keyword));
        WebPage.start(this, url);
    }

    @Override
    public void onKeywordClick(String keyword) {
        if (searchView != null) {
            // The hot word is kept so that submitting an empty field searches it, and it is shown
            // as the hint.
            this.hotWord = keyword;
            searchView.setHint(keyword);
        }
    }

    @Override
    public void onKeywordDelete(String tab) {
        // Only the tab is stored; later result fragments and click logs read it.
        currentTab = tab;
    }

    @Override
    protected void refreshSystemUi() {
    }

    @Override
    public String getPage() {
        return "search_result";
    }

    @Override
    public String getSource() {
        return "search";
    }

    private void logTagClick(SearchTag tag) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // The tab is added so that tag clicks can be attributed to the result tab that was active.
        params.put("tag_id", tag.id);
        params.put("tag_type", tag.tagType);
        params.put("p_page", tag.getPage());
        params.put("pos", tag.getPos());
        params.put("tab", currentTab);

        EventLogger.getInstance().trackClick("search_result",
                "search_item_tag",  null, params);
    }

    private void logSongSuccess(SearchSong song) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("song_id", song.id);
        params.put("p_page", song.getPage());
        params.put("pos", song.getPos());
        params.put("tab", currentTab);

        EventLogger.getInstance().trackClick("search_result",
                "search_item_song",  null, params);

        /* EVENT: search_song_success */
        /**
         * song_detail => 点击搜索结果中的Song，进入Song Detail
         * song_sing => 点击搜索结果中的唱按钮，开始唱歌
         */
        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search",
                "search_song_success","song_detail");
        // The two flags are checked independently, so a song can log both the recommend and the
        // suggest-word events.
        if (song.isRecommend()) {
            /* EVENT: search_song_success_with_recommend */
            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search",
                    "search_song_success_with_recommend");
        }
        if (song.isWithSuggest()) {
            /* EVENT: search_song_success_with_suggest_word */
            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search",
                    "search_song_success_with_suggest_word");

        }

        // The page source is reset after logging, before onSongClick navigates.
        RecorderServiceManager.initPageSource("search_result",
                "search", -1);
    }

    private void logSongSing(SearchSong song) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("song_id", song.id);
        params.put("p_page", song.getPage());
        params.put("pos", song.getPos());
        params.put("tab", currentTab);

        EventLogger.getInstance().trackClick("search_result",
                "search_item_song_sing",  null, params);
        /**
         * song_detail => 点击搜索结果中的Song，进入Song Detail
         * song_sing => 点击搜索结果中的唱按钮，开始唱歌
         */
        AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search",
                "search_song_success","song_sing");
        // Songs that are not recommended get the "search_song_success_new" event in both trackers;
        // recommended ones get only the recommend event.
        if (song.isRecommend()) {
            /* EVENT: search_song_success_with_recommend */
            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search",
                    "search_song_success_with_recommend");
        } else {
            /* EVENT: search_song_success_new */
            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search",
                    "search_song_success_new","sing");
            Map<String,Object> song_sing_params = new ArrayMap<>();
            song_sing_params.put("label", "sing");
            EventLogger.getInstance().trackClick("search_result",
                    "search_song_success_new",  null, song_sing_params);

        }
        if (song.isWithSuggest()) {
            /* EVENT: search_song_success_with_suggest_word */
            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search",
                    "search_song_success_with_suggest_word");

        }
    }

    private void sendTopicBean(){
        // Only reached after handleEmptyTopicSearch returns true, so topicModel is non-null. The
        // entry is marked with type 2 and keeps the topic's action URL.
        SearchHistory searchHistory = new SearchHistory(ResourceUtils.getStringFormatted(R.string.topic_template, topicModel.name), System.currentTimeMillis());
        searchHistory.type = 2;
        searchHistory.actionUrl = topicModel.actionUrl;
        hotHistoryPresenter.addHistory(searchHistory);
    }

    private void logSearchSource(String keyword, int source) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        // Joins the keyword and the start time with an underscore; for example, the keyword "rain"
        // gives "rain_" followed by the millisecond value set in onKeywordDeleteAt.
        params.put("search_key", keyword + "_" + AnalyticsSession.searchStartTime);
        StringBuilder sourceString = new StringBuilder();
        // Sources not listed, such as 1 or 6, leave the builder empty, so an empty string is
        // logged as the source.
        switch (source) {
            case 2:
                sourceString.append("hot_search");
                break;
            case 3:
                sourceString.append("search_history");
                break;
            case 8:
                sourceString.append("search_suggest_songs");
                break;
            case 4:
                sourceString.append("search_suggest_all");
                break;
            case 9:
                sourceString.append("search_suggest_artists");
                break;
            case 10:
                sourceString.append("search_suggest_people");
                break;
            case 12:
                sourceString.append("search_suggest_normal");
                break;
            case 11:
                sourceString.append("search_suggest_topic");
                break;
            case 7:
                sourceString.append("search_btn");
                break;
        }
        EventLogger.getInstance().trackClick("search", "search",  sourceString.toString(), params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN outside the focused edit text hides the keyboard and cursor; the event
        // is always passed on to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SystemUtils.isTouchOutsideEditText(v, ev)) {
                //点击编辑框外区域隐藏键盘
                KeyboardHelper.hideKeyboard(this);
                searchView.setCursorVisible(false);//失去焦点的时候，光标隐藏
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
