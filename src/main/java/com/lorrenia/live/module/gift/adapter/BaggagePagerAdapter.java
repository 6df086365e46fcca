/*
 * Splits the backpack gift list into pages of up to eight gifts, each shown in a 4x2
 * GridGiftLayout backed by its own BaggageItemAdapter. A single selection across all pages is
 * tracked in the inherited selectedPage, selectedItem and selectedView fields. pageAdapters and
 * pages are parallel lists, so index i in one must match index i in the other; that is why they
 * are always cleared, filled and reversed together. After setGifts rebuilds the pages, a delayed
 * click selects the first gift. selectGift and the count updates find a gift by its id, then act
 * on its visible cell.
 */
package com.lorrenia.live.module.gift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.module.gift.view.GridGiftLayout;
import com.lorrenia.live.module.gift.view.listener.GiftItemSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaggagePagerAdapter extends GiftPagerAdapter<GiftInfoModel> {
    private final static String TAG = BaggagePagerAdapter.class.getSimpleName();

    /**
     * Parallel to pages: entry i supplies the data for the grid at pages.get(i).
     */
    private List<BaggageItemAdapter> pageAdapters = new ArrayList<>();

    /**
     * Shared by every page's grid. position is the index within a page, so a selection is
     * identified by the pair of currentPage and position.
     */
    private GridGiftLayout.GridItemClickListener itemClickListener = new GridGiftLayout.GridItemClickListener<GiftInfoModel>() {
        private GiftInfoModel lastItem;

        @Override
        public void onItemClick(GiftInfoModel item, View view, int position) {
            // A repeated click on the selected cell of the same page is ignored, so the listener
            // is not notified twice.
            if (selectedPage == currentPage && selectedItem == position) {
                // 选择同一礼物，不响应
                LogUtils2.debug("baggage adapter", "select old gift");
            } else {
                lastItem = item;

                View iconSelected = view.findViewById(R.id.gift_selected);

                // 选中样式
                if (selectedView != null) {
                    // Hides the previous marker, which may be on another page, so that only one
                    // gift ever looks selected.
                    selectedView.setVisibility(View.GONE);
                }
                iconSelected.setVisibility(View.VISIBLE);

                selectedItem = position;
                selectedView = iconSelected;
                selectedPage = currentPage;

                // The outer listener is told only about a new selection.
                itemSelectListener.onGiftSelected(view, lastItem);
            }
        }
    };

    public BaggagePagerAdapter(Context context, GiftItemSelectListener itemSelectListener) {
        super(context, itemSelectListener);
    }

    /**
     * Rebuilds all pages from scratch. For example, 19 gifts give pages of 8, 8 and 3. A null list
     * throws here.
     */
    public void setGifts(List<GiftInfoModel> giftList) {
        int size = giftList.size();
        int j = 0;
        pages.clear();
        pageAdapters.clear();
        while (j < size) {
            List<GiftInfoModel> gifts = new ArrayList<>();
            int i;
            // j keeps counting across pages while i restarts at 0, so each chunk holds at most
            // eight consecutive gifts.
            for (i = 0; i < 8 && j < size; i++, j++) {
                GiftInfoModel m = giftList.get(j);
                gifts.add(m);
            }

            BaggageItemAdapter adapter = new BaggageItemAdapter(context, gifts);
            GridGiftLayout giftLayout = new GridGiftLayout(context);
            giftLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
            // Four columns by two rows gives eight cells, matching the chunk size of 8 above.
            giftLayout.setColumnCount(4);
            giftLayout.setRowCount(2);
            ViewGroup.LayoutParams giftLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            giftLayout.setLayoutParams(giftLayoutParams);
            giftLayout.setOnItemClickListener(itemClickListener);
            giftLayout.setAdapter(adapter);

            pageAdapters.add(adapter);
            pages.add(giftLayout);
        }

        // In right-to-left layouts both lists are reversed together, so the first chunk ends up
        // last and the indexes still match.
        if (ResourceUtils.isRtl()) {
            Collections.reverse(pageAdapters);
            Collections.reverse(pages);
        }

        // Because getItemPosition returns POSITION_NONE, the pager drops all old page views and
        // instantiates the new ones.
        notifyDataSetChanged();

        // wait for inflating finished
        if (!pages.isEmpty()) {
            GridGiftLayout pageView = pages.get(0);
            // choose the first gift of page
            pageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickFirstItem();
                }
            }, 100L);
        }
    }

    /**
     * Forces every page to be recreated on each notifyDataSetChanged, since the page views are
     * replaced wholesale.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Selects the first gift by simulating a click, so the normal click listener sets the
     * selection state and notifies the outer listener. In right-to-left layouts the first chunk is
     * the last page after the reversal.
     */
    private void clickFirstItem() {
        if (!pageAdapters.isEmpty()) {
            GridGiftLayout pageView = pages.get(0);
            if (ResourceUtils.isRtl()) {
                pageView = pages.get(pages.size() - 1);
            }
            if (pageView != null) {
                // getChildAt returns null if the grid has not populated its cells yet, in which
                // case nothing is selected.
                View itemView = pageView.getChildAt(0);
                if (itemView != null) {
                    itemView.performClick();
                }
            }
        }
    }

    /**
     * Needs setPager to have been called. Gifts are matched by gift_id only, and the first match
     * whose cell exists is scrolled to and clicked. If a matching cell is not laid out yet, the
     * search continues.
     */
    public void selectGift(GiftInfoModel _model) {
        if (pager == null || pageAdapters.isEmpty()) {
            return;
        }

        for (int i = 0; i < pageAdapters.size(); i++) {
            BaggageItemAdapter adapter = pageAdapters.get(i);
            GridGiftLayout pageView = pages.get(i);
            for (int j = 0; j < adapter.getData().size(); j++) {
                GiftInfoModel model = adapter.getData().get(j);
                if (model.gift_id == _model.gift_id) {
                    // The pager scrolls to the page even when the matching cell turns out to be
                    // missing.
                    pager.setCurrentItem(i, true);
                    View itemView = pageView.getChildAt(j);
                    if (itemView != null) {
                        itemView.performClick();
                        return;
                    }
                }
            }
        }

    }

    /**
     * Only backpack gifts have their counts adjusted; other models are ignored.
     */
    public void onGiftResult(GiftInfoModel model, int errCode) {
        if (model != null && model.isBackPack()) {
            applyGiftResult(model, errCode);
        }
    }

    /**
     * 应用送礼结果,成功-1，失败+1
     */
    private void applyGiftResult(final GiftInfoModel _model, int errCode) {
        // errCode 0 counts as success. A match needs both gift_id and expire_time, so stacks of
        // one gift with different expiries stay separate. For example, gift_num 3 becomes 2 on
        // success and 4 on failure. Only the first match is changed.
        if (_model == null)
            return;

        try {
            boolean success = errCode == 0;
            for (int i = 0; i < pages.size(); i++) {
                GridGiftLayout pageView = pages.get(i);
                BaggageItemAdapter adapter = pageAdapters.get(i);
                for (int j = 0; j < adapter.getData().size(); j++) {
                    GiftInfoModel model = adapter.getData().get(j);
                    if (model.gift_id == _model.gift_id && model.expire_time == _model.expire_time) {
                        // 成功-1，失败+1
                        model.gift_num = success ? model.gift_num - 1 : model.gift_num + 1;

                        refreshItemCount(pageView, j, model);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions, such as an index past the end of pageAdapters, are only logged, and the
            // count may be left unchanged.
            e.printStackTrace();
            LogUtils2.error(TAG, e.getMessage());
        }
    }

    /**
     * Same matching as applyGiftResult, but it moves the count by sendCount and does not check
     * isBackPack. For example, 5 with sendCount 3 becomes 2 on success and 8 on failure. A null
     * _model throws inside the try block and is only logged.
     */
    public void updateGiftCount(final GiftInfoModel _model, int sendCount, boolean success) {
        try {
            for (int i = 0; i < pages.size(); i++) {
                GridGiftLayout pageView = pages.get(i);
                BaggageItemAdapter adapter = pageAdapters.get(i);
                for (int j = 0; j < adapter.getData().size(); j++) {
                    GiftInfoModel model = adapter.getData().get(j);
                    if (model.gift_id == _model.gift_id && model.expire_time == _model.expire_time) {
                        // 成功-sendCount，失败+sendCount
                        model.gift_num = success ? model.gift_num - sendCount : model.gift_num + sendCount;

                        refreshItemCount(pageView, j, model);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.error(TAG, e.getMessage());
        }
    }

    /**
     * Updates the visible cell in place without rebuilding the page. This relies on the
     * ViewHolder tag set in getView.
     */
    private void refreshItemCount(GridGiftLayout pageView, int j, GiftInfoModel model) {
        // j is the index within the page, and the grid's child j is assumed to show item j.
        View childView = pageView.getChildAt(j);
        if (childView != null) {
            Object viewTag = childView.getTag(R.id.tag_view_holder);
            // Cells without the holder tag are skipped, so no text changes for them.
            if (viewTag != null && viewTag instanceof BaseItemAdapter.ViewHolder) {
                BaseItemAdapter.ViewHolder viewHolder = (BaseItemAdapter.ViewHolder) viewTag;
                TextView owenNum = viewHolder.findView(R.id.stgift_own_nub_tv);
                // A negative count leaves the old text on screen, while the model keeps the
                // negative value.
                if (model.gift_num >= 0) {
                    owenNum.setText(context.getString(R.string.stgift_own_free_gift, model.gift_num));
                }
                LogUtils2.debug(TAG, "update baggage updatePropsRemainingCount: " + model.gift_id);
            }
        }
    }

}
