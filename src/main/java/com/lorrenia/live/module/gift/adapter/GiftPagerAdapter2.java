/*
 * Shows gifts in a pager of grid pages and tracks which single gift is selected across all pages.
 * setGifts splits the list into pages of eight, each page a GridGiftLayout with its own
 * GiftPageAdapter; pageAdapters and the inherited pages list stay index-aligned, so index i in one
 * always matches index i in the other. Every item click goes through itemClickListener, which
 * moves the selection indicator and reports to itemSelectListener; selectFirstGift and selectGift
 * select by performing that click. updateFreeGifts and setVoting update views that are already
 * bound, in place, without rebuilding the pages.
 */
package com.lorrenia.live.module.gift.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.module.gift.view.GridGiftLayout;
import com.lorrenia.live.module.gift.view.listener.GiftItemSelectListener;
import com.lorrenia.live.network.model.response.GiftBackpackResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftPagerAdapter2 extends GiftPagerAdapter<GiftInfoModel> {
    private static final String TAG = GiftPagerAdapter2.class.getSimpleName();

    /**
     * Holds one adapter per page, in the same order as pages, because selection and update code
     * reads both lists with the same index.
     */
    private List<GiftPageAdapter> pageAdapters = new ArrayList<>();

    /**
     * Kept even while there are no pages, so that setGifts can pass the current voting mode to
     * each new page adapter.
     */
    private boolean voting = false;

    public GiftPagerAdapter2(Context context, GiftItemSelectListener itemSelectListener) {
        super(context, itemSelectListener);
    }


    /**
     * Example: 19 gifts give three pages of 8, 8 and 3. An empty list gives no pages, and no first
     * gift is selected.
     */
    public void setGifts(List<GiftInfoModel> gifts) {
        //每页8个礼物 两行4列
        int giftPageSize = 8;
        int giftSize = gifts.size();
        int position = 0;
        // Both lists and the selection are reset, so a page and item index from an earlier gift
        // list never points into the new pages.
        pages.clear();
        pageAdapters.clear();
        selectedPage = -1;
        selectedItem = -1;
        while (position < giftSize) {
            List<GiftInfoModel> subList = new ArrayList<>();
            int pageCount = 0;
            while (pageCount < giftPageSize && position < giftSize) {
                GiftInfoModel giftInfo = gifts.get(position);
                subList.add(giftInfo);
                position++;
                pageCount++;
            }

            // Each page gets its own adapter holding only its slice, so a child index on a page
            // equals the index into that adapter's getData().
            GiftPageAdapter pageAdapter = new GiftPageAdapter(context, subList);
            pageAdapter.setVoting(voting);
            GridGiftLayout giftLayoutPage = new GridGiftLayout(context);
            giftLayoutPage.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
            giftLayoutPage.setColumnCount(4);
            giftLayoutPage.setRowCount(2);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            giftLayoutPage.setLayoutParams(layoutParams);
            giftLayoutPage.setOnItemClickListener(itemClickListener);
            giftLayoutPage.setAdapter(pageAdapter);

            pageAdapters.add(pageAdapter);
            pages.add(giftLayoutPage);
        }
        // In right-to-left layouts both lists are reversed together, which keeps them aligned; the
        // first gifts then sit on the last page index.
        if (ResourceUtils.isRtl()) {
            Collections.reverse(pageAdapters);
            Collections.reverse(pages);
        }
        this.notifyDataSetChanged();

        // The new Handler() uses the calling thread's Looper, so setGifts must run on a thread
        // that has one. The 300 ms delay gives the grid time to create its child views before one
        // is clicked.
        if (!pages.isEmpty()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectFirstGift();
                }
            }, 300);

        }
    }

    /**
     * Selects the first gift by clicking its view, so the indicator and the listener update
     * exactly as they do for a user tap. If the view is not created yet, nothing happens.
     */
    private void selectFirstGift() {
        if (!pageAdapters.isEmpty() && pages != null) {
            GridGiftLayout gridGiftLayout = pages.get(0);
            // After the RTL reversal the first gift is on the last page, so that page is used
            // instead of index 0.
            if (ResourceUtils.isRtl()) {
                gridGiftLayout = pages.get(pages.size() - 1);
            }
            if (gridGiftLayout != null) {
                View giftItemView = gridGiftLayout.getChildAt(0);
                if (giftItemView != null) {
                    //点击view跟点击礼物是同样的操作-避免重复代码
                    giftItemView.performClick();
                }
            }
        }
    }

    /**
     * Finds the gift by gift_id, scrolls the pager to its page, then clicks its view. If the
     * matching view does not exist yet, the scan goes on and may end with no selection.
     */
    public void selectGift(GiftInfoModel selectGift) {
        if (pager == null) {
            return;
        }
        if (!pageAdapters.isEmpty()) {
            for (int index = 0; index < pageAdapters.size(); index++) {
                GiftPageAdapter pageAdapter = pageAdapters.get(index);
                GridGiftLayout page = pages.get(index);
                List<GiftInfoModel> gifts = pageAdapter.getData();
                for (int item = 0; item < gifts.size(); item++) {
                    GiftInfoModel oldSelectedGift = gifts.get(item);
                    if (oldSelectedGift.gift_id == selectGift.gift_id) {
                        pager.setCurrentItem(index, true);
                        View giftItemView = page.getChildAt(item);
                        if (giftItemView != null)//非空判断
                        {
                            giftItemView.performClick();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps a single selection across pages: selectedPage, selectedItem and selectedView always
     * describe the last tapped item.
     */
    private GridGiftLayout.GridItemClickListener<GiftInfoModel> itemClickListener = new
            GridGiftLayout.GridItemClickListener<GiftInfoModel>() {
                private GiftInfoModel selectedGift;

                @Override
                public void onItemClick(GiftInfoModel item, View view, int position) {
                    // A second tap on the item that is already selected, on the same page, is
                    // ignored, so the listener is not told again.
                    if (selectedPage == currentPage && selectedItem == position) {
                        LogUtils2.debug("gift adapter", "select old gift");
                    } else {
                        selectedGift = item;
                        View viewSelected = view.findViewById(R.id.gift_selected);
                        // The old indicator is hidden before the new one is shown, so at most one
                        // gift looks selected across all pages.
                        if (selectedView != null) {
                            selectedView.setVisibility(View.GONE);
                        }
                        viewSelected.setVisibility(View.VISIBLE);
                        selectedItem = position;
                        selectedView = viewSelected;
                        selectedPage = currentPage;
                        itemSelectListener.onGiftSelected(view, selectedGift);
                    }
                }
            };

    /**
     * Each free-gift entry updates its count. A null response or a null free list leaves
     * everything unchanged.
     */
    public void updateFreeGifts(GiftBackpackResponse listModel) {
        if (listModel != null && listModel.getFree_gifts() != null) {
            for (GiftBackpackResponse.BaggageGiftBean giftRemainingModel : listModel.getFree_gifts()) {
                updatePropsRemainingCount(giftRemainingModel.getGift_id(), giftRemainingModel.getGift_num());
            }
        }
    }

    /**
     * Only the first gift with a matching id is updated. Its gift_num changes even when its view
     * is not created, so later binds show the new count.
     */
    private void updatePropsRemainingCount(int giftId, int remainingCount) {
        try {
            for (int index = 0; index < pages.size(); index++) {
                GridGiftLayout page = pages.get(index);
                GiftPageAdapter pageAdapter = pageAdapters.get(index);
                List<GiftInfoModel> gifts = pageAdapter.getData();
                for (int item = 0; item < gifts.size(); item++) {
                    GiftInfoModel model = gifts.get(item);
                    if (model.gift_id == giftId) {
                        model.gift_num = remainingCount;
                        View giftItemView = page.getChildAt(item);
                        if (giftItemView != null) {
                            // A view without a ViewHolder tag is skipped. Its model already holds
                            // the new count.
                            Object tag = giftItemView.getTag(R.id.tag_view_holder);
                            if (tag != null) {
                                // Only item views that carry a ViewHolder under tag_view_holder
                                // can be updated in place.
                                if (tag instanceof BaseItemAdapter.ViewHolder) {
                                    BaseItemAdapter.ViewHolder viewHolder = (BaseItemAdapter.ViewHolder) tag;
                                    TextView txvGiftBalance = (TextView) viewHolder.findView(R.id.gift_balance);
                                    txvGiftBalance.setText(context.getString(R.string.stgift_own_free_gift,
                                            remainingCount));
                                    LogUtils2.debug(TAG, "update updatePropsRemainingCount: " + model.gift_id);
                                }
                            }
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while walking the pages is logged and ignored, so one bad view does not
            // stop the caller.
            e.printStackTrace();
            LogUtils2.error(TAG, e.getMessage());
        }
    }

    /**
     * When there are no pages yet, or the mode did not change, only the flag is stored.
     */
    public void setVoting(boolean aVoting) {
        boolean changed = voting != aVoting;
        voting = aVoting;
        if (pageAdapters.isEmpty()) {
            return;
        }
        if (!changed) {
            return;
        }
        for (int index = 0; index < pages.size(); index++) {
            GridGiftLayout page = pages.get(index);
            GiftPageAdapter adapter = pageAdapters.get(index);
            // Each page adapter gets the new mode so views it binds later use it, and views that
            // are already bound are relabelled below.
            adapter.setVoting(voting);
            List<GiftInfoModel> gifts = adapter.getData();
            for (int item = 0; item < gifts.size(); item++) {
                GiftInfoModel model = gifts.get(item);
                View giftItemView = page.getChildAt(item);
                if (giftItemView != null) {
                    Object tag = giftItemView.getTag(R.id.tag_view_holder);
                    if (tag != null) {
                        if (tag instanceof BaseItemAdapter.ViewHolder) {
                            BaseItemAdapter.ViewHolder viewHolder = (BaseItemAdapter.ViewHolder) tag;
                            TextView txvStar = (TextView) viewHolder.findView(R.id.txt_star);
                            // The label is singular when starlight is 1 or less and plural above
                            // 1. Example: starlight 3 in voting mode gives "votes".
                            if (!voting) {
                                txvStar.setText(ResourceUtils.getString(R.string.stgift_star));
                                if (model.starlight > 1) {
                                    txvStar.setText(ResourceUtils.getString(R.string.stgift_stars));
                                }
                            } else {
                                txvStar.setText("vote");
                                if (model.starlight > 1) {
                                    txvStar.setText("votes");
                                }
                            }
                        }
                    }
                }
            }
        }

        voting = aVoting;
    }
}
