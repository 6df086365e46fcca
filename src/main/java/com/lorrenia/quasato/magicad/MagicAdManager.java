/*
 * Process-wide singleton that reacts to ad SDK actions. onEventMainThread routes two action codes
 * to markAdSeen and markAdClicked. A seen action is always reported to AdTracker with a page name
 * chosen from the placement id. When remote config allows caching, each mark sets its flag on the
 * AdStatusBean stored for that mid and removes the entry. It then calls clearAdCache if the other
 * flag is still unset.
 */
package com.lorrenia.quasato.magicad;

import com.prirara.module.sdk.keep.AdAction;
import com.mobimagic.adv.help.entity.AdvData;
import com.lorrenia.framework.preference.RemoteConfigManager;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.magicad.track.AdTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MagicAdManager {
    private static final String TAG = MagicAdManager.class.getSimpleName();

    /**
     * Status per placement id; concurrent maps allow access from different threads.
     */
    private Map<Integer, AdStatusBean> adCacheByMid = new ConcurrentHashMap<>();

    private Map<Integer, Boolean> clickStateByMid = new ConcurrentHashMap<>();

    private long lastUpdateTime = -1;

    private MagicAdManager() {
    }

    /**
     * The instance is created once, on the first call, when InstanceHolder is loaded.
     */
    public static final MagicAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void prefetchAds(int mid) {
    }

    public List<AdvData> getAdDataList(int mid) {
        return new ArrayList<>();
    }

    private void markAdSeen(int mid) {
        LogUtils2.debug(TAG, "setADHasBeSeenByMid:" + mid);
        // Reporting happens before the cache check, so it runs even when caching is switched off.
        reportAdPage(mid);
        if (isAdCacheEnabled()) {
            AdStatusBean bean = adCacheByMid.get(mid);
            if (bean != null) {
                bean.setSeen(true);
                // The entry is removed before the flag check, so the updated bean is dropped. For
                // example, a bean with clicked false gets seen set, leaves the map, and then
                // clearAdCache(mid) runs; a later action for this mid finds no entry.
                adCacheByMid.remove(mid);
                if (!bean.isClicked()) {
                    clearAdCache(mid);

                }
            }
        }
    }

    private void markAdClicked(int mid) {
        LogUtils2.debug(TAG, "setADHasBeClickedByMid:" + mid);
        if (isAdCacheEnabled()) {
            AdStatusBean bean = adCacheByMid.get(mid);
            if (bean != null) {
                bean.setClicked(true);
                // Mirrors markAdSeen: the entry goes at once and clearAdCache runs unless the bean
                // was already seen.
                adCacheByMid.remove(mid);
                if (!bean.isSeen()) {
                    clearAdCache(mid);
                }
            }
        }
    }

    public void clearAdCache(int mid) {
    }

    public void onEventMainThread(AdAction action) {
        if (action != null) {
            LogUtils2.debug(TAG, "Action:" + JsonUtils.toJson(action));
            // Any other action code is only logged above.
            if (action.getAction() == 10906) {
                LogUtils2.debug(TAG, "has_be_seen:" + action.getMid());
                markAdSeen(action.getMid());
            } else if (action.getAction() == 10907) {
                LogUtils2.debug(TAG, "has_be_clicked:" + action.getMid());
                markAdClicked(action.getMid());
            }
        }
    }

    private void reportAdPage(int mid) {
        String page = "";
        // Resource integers are checked in order, so if two placements share a value the earlier
        // branch picks the page name.
        if (mid == ResourceUtils.getInteger(R.integer.mid_playdetail)) {
            page = "playdetail";
        } else if (mid == ResourceUtils.getInteger(R.integer.mid_trending)) {
            page = "trending";
        } else if (mid == ResourceUtils.getInteger(R.integer.mid_follow)) {
            page = "follow";
        } else if (mid == ResourceUtils.getInteger(R.integer.mid_collab)) {
            page = "top";
        } else if (mid == ResourceUtils.getInteger(R.integer.mid_record_share)) {
            page = "strongshare";
        } else if (mid == ResourceUtils.getInteger(R.integer.mid_song_detail)) {
            page = "song_detail:top";
        }
        AdTracker.reportAdSeen("", page, String.valueOf(mid));
    }

    private boolean isAdCacheEnabled() {
        // Read on every call, so a remote config change applies to the next action; caching is on
        // unless no_ad_cache is true.
        return !RemoteConfigManager.getConfig().getBoolean("no_ad_cache");
    }

    /**
     * Class loading makes the lazy creation thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final MagicAdManager INSTANCE = new MagicAdManager();
    }
}
