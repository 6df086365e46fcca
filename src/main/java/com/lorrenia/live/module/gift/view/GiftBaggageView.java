/*
 * Shows the user's backpack gifts in a paged grid, with a circle indicator, an empty-state layout
 * and an optional shop button. loadBaggage either reuses the cached giftList or rebuilds it. To
 * rebuild, it first makes sure LiveGiftCache.propsList is filled, fetching it through GiftManager
 * if empty. applyBackpack then converts the response with GiftUtils and, if the view is showing,
 * hands it to showGifts, which feeds a BaggagePagerAdapter. Selection, pick and send results all
 * go to whichever adapter is current, so onContentInflated must run first; until then adapter is
 * null and those calls do nothing.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.live.LiveGiftCache;
import com.lorrenia.live.R;
import com.lorrenia.live.common.ResponseCallback;
import com.lorrenia.live.animation.GiftUtils;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftShopInfo;
import com.lorrenia.live.module.gift.adapter.BaggagePagerAdapter;
import com.lorrenia.live.module.gift.download.GiftManager;
import com.lorrenia.live.network.model.response.GiftBackpackResponse;
import com.lorrenia.live.network.model.response.GiftPropsInfoResponse;
import com.lorrenia.live.widget.CircleIndicator;

import java.util.List;

public class GiftBaggageView extends BaseGiftView {

    private CircleIndicator circleIndicator;
    private LinearLayout emptyView;
    private ViewPager viewPager;
    public BaggagePagerAdapter adapter;

    /**
     * 60,000 ms, so loadBaggage reuses giftList for one minute after lastLoadTime and rebuilds
     * afterwards.
     */
    private static long cacheTimeoutMillis = 1000 * 60L;

    // Time of the last load; reset to 0 to force a reload
    public long lastLoadTime = 0;

    /**
     * Last list built by applyBackpack; while it is null, loadBaggage rebuilds no matter how
     * recent lastLoadTime is.
     */
    List<GiftInfoModel> giftList;

    private View loadingView;

    private TextView shopButton;

    /**
     * Set together with selectedGift by onGiftSelected; setEmptyView(true) clears only
     * selectedGift, not this view.
     */
    public View selectedView;
    public GiftInfoModel selectedGift;

    public GiftBaggageView(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.layout_room_baggage_layout;
    }

    @Override
    public void onGiftSelected(View view, GiftInfoModel model) {
        // The selection is stored before the listener runs, so the listener can already read
        // selectedGift; the third argument is always 1 here.
        this.selectedGift = model;
        selectedView = view;
        listener.onGiftSelected(view, model, 1);
    }

    @Override
    public void onContentInflated(View root) {
        emptyView = (LinearLayout) findViewById(R.id.gift_baggage_empty);
        circleIndicator = (CircleIndicator) root.findViewById(R.id.circle_indicator);
        viewPager = (ViewPager) root.findViewById(R.id.gift_viewpager);
        loadingView = root.findViewById(R.id.gift_pick_loading);


        // The adapter is wired the same way as in showGifts: it listens to page changes and
        // receives the pager before being set on it.
        adapter = new BaggagePagerAdapter(getContext(), this);
        viewPager.addOnPageChangeListener(adapter);
        adapter.setPager(viewPager);
        viewPager.setAdapter(adapter);
        shopButton = (TextView) findViewById(R.id.stgift_baggage_tv);
        shopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is only set by setPurchaseState when a shop URL exists; the instanceof
                // check also rejects a null tag.
                if (shopButton.getTag() instanceof GiftShopInfo) {
                    GiftShopInfo iconInfo = (GiftShopInfo) shopButton.getTag();
                    if (iconInfo != null && !TextUtils.isEmpty(iconInfo.shop_url)) {
                        UrlRouter.INSTANCE.openUrl(getContext(), iconInfo.shop_url);
                    }
                    // Zeroing the stamp makes the next loadBaggage rebuild instead of reusing
                    // giftList, since the time since 0 is far beyond one minute; this happens even
                    // if the URL was empty.
                    lastLoadTime = 0;
                }
            }
        });


        // The empty layout stays hidden until applyBackpack finds an empty list.
        setEmptyView(false);
    }

    /**
     * Does nothing before inflation, while shopButton is null; hiding the button leaves the old
     * tag in place, but a hidden button cannot be clicked.
     */
    public void setPurchaseState(GiftShopInfo shopInfo) {
        if (shopButton != null) {
            if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shop_url)) {
                shopButton.setTag(shopInfo);
                shopButton.setVisibility(View.VISIBLE);
            } else {
                shopButton.setVisibility(View.GONE);
            }

        }
    }

    public void loadBaggage(final GiftBackpackResponse backpackResponse) {
        // Example: loaded 30 s ago with giftList set gives 30,000 < 60,000, so the cached list is
        // shown again and this backpackResponse is ignored; with lastLoadTime 0 the interval is
        // the whole clock value, so it rebuilds.
        long interval = System.currentTimeMillis() - lastLoadTime;
        if (interval >= cacheTimeoutMillis || giftList == null) {
            // Props are fetched only when the cache is empty; both onError and onSuccess go on to
            // applyBackpack, so the backpack still shows if the fetch fails, and propsList stays
            // empty so the next rebuild tries again.
            if (MapUtils.isEmpty(LiveGiftCache.propsList)) {
                GiftManager.getInstance().preloadProps(new ResponseCallback<GiftPropsInfoResponse>() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        applyBackpack(backpackResponse);
                    }

                    @Override
                    public void onSuccess(GiftPropsInfoResponse object) {
                        LiveGiftCache.propsList = object.props_infos;
                        applyBackpack(backpackResponse);
                    }
                });
            } else {
                applyBackpack(backpackResponse);
            }

        } else {
            showGifts(giftList);
        }
    }

    private void applyBackpack(GiftBackpackResponse backpackResponse) {
        // The stamp only moves when giftInfoList is loaded; otherwise it keeps its old value, so a
        // stale or zero stamp forces another rebuild on the next call.
        if (LiveGiftCache.giftInfoList != null) {
            lastLoadTime = System.currentTimeMillis();
        }
        giftList = GiftUtils.buildBackpackGifts(backpackResponse);
        if (giftList == null || giftList.isEmpty()) {
            setEmptyView(true);
        } else {
            setEmptyView(false);
        }
        // The list is stored even while hidden; only the empty-state layout changes then, and a
        // later cache hit in loadBaggage displays it.
        if (isShowing()) {
            showGifts(giftList);
        }
    }


    /**
     * Uses emptyView, so it is only valid after onContentInflated; showing it also drops
     * selectedGift so no gift stays selected over an empty backpack.
     */
    private void setEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(VISIBLE);

            selectedGift = null;
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * A no-op before inflation, while adapter is null. Once the pager has pages, a fresh adapter
     * replaces the field, so later pickGift and onGiftSent calls go to the new one.
     */
    public synchronized void showGifts(List<GiftInfoModel> gifts) {
        if (adapter != null) {
            // A pager that already has page views gets a brand-new adapter; the old one is
            // unregistered first so it stops receiving page events.
            if (viewPager.getChildCount() > 0) {
                viewPager.removeOnPageChangeListener(adapter);
                adapter = new BaggagePagerAdapter(getContext(), this);
                viewPager.addOnPageChangeListener(adapter);
                adapter.setPager(viewPager);
                viewPager.setAdapter(adapter);
            }
            adapter.setGifts(gifts);
            circleIndicator.setViewPager(viewPager);
            if (adapter.getPageCount() > 0) {
                // In right-to-left layouts the pager starts on the last page, e.g. item 2 of 3
                // pages; otherwise it starts on page 0. Nothing is selected when there are no
                // pages.
                if (ResourceUtils.isRtl()) {
                    viewPager.setCurrentItem(adapter.getPageCount() - 1, false);
                } else {
                    viewPager.setCurrentItem(0, false);
                }
            }
        }
    }

    @Override
    public void pickGift(final GiftInfoModel model) {
        super.pickGift(model);
        // The adapter field is read when the runnable runs 350 ms later, so the selection goes to
        // whatever adapter showGifts has installed by then; it is skipped if there is none.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.selectGift(model);
                }
            }
        }, 350L);
    }

    @Override
    public void release() {

    }

    /**
     * The error code is passed to the current adapter unchanged; this does nothing before
     * inflation.
     */
    public void onGiftSendError(GiftInfoModel model, int errorcode) {
        if (adapter != null) {
            adapter.onGiftResult(model, errorcode);
        }
    }

    /**
     * Counts go to the current adapter, so a showGifts rebuild in between sends them to the new
     * adapter.
     */
    public void onGiftSent(GiftInfoModel _model, int effectCount, boolean sendAll) {
        if (adapter != null) {
            adapter.updateGiftCount(_model, effectCount, sendAll);
        }
    }

}
