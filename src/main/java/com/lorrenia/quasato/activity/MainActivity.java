/*
 * Builds the five tab buttons, each of which calls selectTab with its position, and adds the
 * player bar once. The starting tab is the saved one after a recreate, else the one the intent
 * names; onNewIntent repeats the tab choice and the publish handling for a later intent. selectTab
 * keeps one page per tab in the fragment manager under the tag main_tab_ plus the index, adding it
 * on first use and hiding the others. currentTab follows selectTab, both for saving and for
 * getCurrentTab.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.TabFragmentFactory;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.di.MainActivityComponent;
import com.lorrenia.quasato.event.PostTweetEvent;
import com.lorrenia.quasato.fragment.PlayControlBarFragment;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.quasato.user.UserPrefs;

/**
 * The main screen: five bottom tabs whose pages TabFragmentFactory builds (0 home feed, 1 and 2
 * discover, 3 messages, 4 me) and the mini player bar above them.
 * <p>
 * The tab comes from the link that opened it (sm://home, sm://discovery, sm://me, or their
 * /index/... targets), else the factory's default tab. The publish screens come back here with
 * action "publish_tweet" or "publish_record" and the job in the "publish_event" extra: the job is
 * handed to the home feed and the home tab is shown.
 */
public class MainActivity extends TrackedActivity {
    public static final String ACTION_PUBLISH_TWEET = "publish_tweet";
    public static final String ACTION_PUBLISH_RECORD = "publish_record";
    public static final String EXTRA_PUBLISH_EVENT = "publish_event";

    private static final String KEY_CURRENT_TAB = "main_current_tab";
    /**
     * An extra holding a full link; when present and not empty it is used in place of the intent's
     * data.
     */
    private static final String KEY_FULL_URL = "key_full_url";
    private static final int TAB_HOME = 0;
    private static final int TAB_DISCOVERY = 1;
    private static final int TAB_ME = 4;

    ApiClient apiService;
    AppPreferences accountManager;

    private final TabFragmentFactory tabFactory = new TabFragmentFactory();
    private View[] tabViews;
    /**
     * -1 until the first selectTab, which onCreate always runs.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivityComponent.builder()
                .appComponent(QuasaToApplication.getAppComponent())
                .build()
                .injectMainActivity(this);
        setContentView(R.layout.activity_main);

        // The order gives each view its tab index, which the main_tab_ tags and the factory's
        // pages share.
        tabViews = new View[]{
                findViewById(R.id.main_tab_home),
                findViewById(R.id.main_tab_discovery),
                findViewById(R.id.main_tab_center),
                findViewById(R.id.main_tab_message),
                findViewById(R.id.main_tab_me)
        };
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(v -> selectTab(index));
        }

        // After a recreate the fragment manager restores the player bar itself, so it is added
        // only on a first start to avoid a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_play_control, new PlayControlBarFragment())
                    .commit();
        }

        // Counted on every onCreate, recreates included, since this runs whatever
        // savedInstanceState holds.
        UserPrefs.INSTANCE.setStartMainActivityCount(UserPrefs.INSTANCE.getStartMainActivityCount() + 1);

        // A saved tab wins over the intent, so a configuration change keeps the tab the user was
        // on; the intent's tab is only the fallback.
        int tab = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CURRENT_TAB, tabFromIntent(getIntent()))
                : tabFromIntent(getIntent());
        selectTab(tab);
        handlePublish(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so a later getIntent returns this intent, not the one that first started the
        // screen.
        setIntent(intent);
        selectTab(tabFromIntent(intent));
        handlePublish(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * The tab a link names: home, discovery or me, as the host of sm://home or the last segment of
     * sm://index/home. Publish results show the home feed; anything else the default tab.
     */
    private int tabFromIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Publish results are checked first, so they show home even when a link is present
            // too.
            if (ACTION_PUBLISH_TWEET.equals(action) || ACTION_PUBLISH_RECORD.equals(action)) {
                return TAB_HOME;
            }
            String url = intent.getStringExtra(KEY_FULL_URL);
            if (TextUtils.isEmpty(url) && intent.getData() != null) {
                url = intent.getData().toString();
            }
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.getHost();
                if ("home".equals(name)) {
                    return TAB_HOME;
                } else if ("discovery".equals(name)) {
                    return TAB_DISCOVERY;
                } else if ("me".equals(name)) {
                    return TAB_ME;
                }
            }
        }
        // Any other link, or none, falls to the factory's choice for -1.
        return tabFactory.normalizeTabId(-1);
    }

    private void handlePublish(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only the extra that fits the action is read, and a missing extra posts nothing.
        if (ACTION_PUBLISH_RECORD.equals(intent.getAction())) {
            PublishRecordBean bean = intent.getParcelableExtra(EXTRA_PUBLISH_EVENT);
            if (bean != null) {
                EventBus.getInstance().postSticky(bean);
            }
        } else if (ACTION_PUBLISH_TWEET.equals(intent.getAction())) {
            PostTweetEvent event = intent.getParcelableExtra(EXTRA_PUBLISH_EVENT);
            if (event != null) {
                EventBus.getDefault().postSticky(event);
            }
        }
    }

    /**
     * Shows the page of the tab, building it the first time; the other pages are kept hidden.
     */
    public void selectTab(int index) {
        // Normalised first so the tag, the selected button and currentTab all use the same index.
        index = tabFactory.normalizeTabId(index);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        String tag = "main_tab_" + index;
        Fragment target = fm.findFragmentByTag(tag);
        // Every existing page other than the target is hidden, and each button's selected state is
        // set in the same pass.
        for (int i = 0; i < tabViews.length; i++) {
            Fragment page = fm.findFragmentByTag("main_tab_" + i);
            if (page != null && i != index) {
                transaction.hide(page);
            }
            tabViews[i].setSelected(i == index);
        }
        if (target == null) {
            target = tabFactory.createFragment(index, null);
            // If the factory returns null nothing is added, yet currentTab still moves to this
            // index.
            if (target != null) {
                transaction.add(R.id.main_container, target, tag);
            }
        } else {
            transaction.show(target);
        }
        // Commits without an IllegalStateException even when it runs after the state was saved;
        // such a change may then be lost on a restore.
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }
}
