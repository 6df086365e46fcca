/*
 * Static helpers that turn gift data into lists of GiftInfoModel for display. filterGifts narrows
 * a gift list by kind and by activity or source. buildBackpackGifts joins a backpack response
 * against the shared caches in LiveGiftCache, cloning cached gifts or building models from cached
 * props, and then sorts the result. fromGiftBoxes maps box records straight into models. Input
 * lists are only read or copied, and every method returns a new list.
 */
package com.lorrenia.live.animation;

import android.text.TextUtils;

import com.lorrenia.live.LiveGiftCache;
import com.lorrenia.live.model.GiftBoxInfo;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPropsInfo;
import com.lorrenia.live.network.model.response.GiftBackpackResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftUtils {

    /**
     * Keeps the elements the hook accepts, in their original order, in a new list trimmed to its
     * size; a null list throws because it is iterated directly.
     */
    public static <T> List<T> filter(List<T> list, Filter<T> hook) {
        ArrayList<T> r = new ArrayList<>();
        for (T t : list) {
            if (hook.test(t))
                r.add(t);
        }
        r.trimToSize();
        return r;
    }

    public interface Filter<T> {
        public boolean test(T t);
    }

    /**
     * Keeps only normal or full-screen gifts. When an activity id is given, a gift stays only if
     * it belongs to that activity and the source is ignored; with a null or empty id, the source
     * match decides. A null list gives an empty list.
     */
    public static <B extends GiftInfoModel> List<B> filterGifts(List<B> list, String mActivityId, String mSource) {
        List<B> tempList = new ArrayList<>();
        if (list != null) {
            CopyOnWriteArrayList<B> giftInfoList = new CopyOnWriteArrayList<>(list);
            for (B giftInfoModel : giftInfoList) {
                if (giftInfoModel.isNormalGift()
                        || giftInfoModel.isFullScreenGift()) {
                    if (!TextUtils.isEmpty(mActivityId)) {
                        if (giftInfoModel.isActivitySource(mActivityId)) //是活动礼物，则添加对应活动礼物
                            tempList.add(giftInfoModel);
                    } else {
                        if (giftInfoModel.isSourceMatch(mSource)) {
                            tempList.add(giftInfoModel);
                        }
                    }
                }
            }
        }
        return tempList;
    }

    /**
     * Backpack gifts come first, then props, and the joined list is sorted with
     * GiftInfoModel.compareTo. Because Collections.sort is stable, equal items keep that
     * gifts-before-props order. A null response gives an empty list.
     */
    public static List<GiftInfoModel> buildBackpackGifts(GiftBackpackResponse dataBean) {
        List<GiftInfoModel> tempList = new ArrayList<>();
        if (dataBean != null) {
            tempList.addAll(collectOtherGifts(dataBean));
            tempList.addAll(collectBaggageProps(dataBean));
            try {
                Collections.sort(tempList, new Comparator<GiftInfoModel>() {
                    @Override
                    public int compare(GiftInfoModel giftInfoModel1, GiftInfoModel giftInfoModel2) {
                        return giftInfoModel1.compareTo(giftInfoModel2);
                    }
                });
            } catch (Exception e) {
                // A failing sort is only printed, and the list is still returned in whatever order
                // the sort left it.
                e.printStackTrace();
            }
        }
        return tempList;
    }

    /**
     * Builds one model for each pair of backpack entry and cached prop that share an id. Count,
     * expiry, remaining time and ids come from the entry; name, type, images and value format come
     * from the prop. The inner loop does not stop at a match, and zero counts are kept. Gives an
     * empty list while the prop cache is null.
     */
    private static List<GiftInfoModel> collectBaggageProps(GiftBackpackResponse dataBean) {
        List<GiftInfoModel> backPackList = new ArrayList<>();
        if (LiveGiftCache.propsList != null) {
            CopyOnWriteArrayList<GiftBackpackResponse.BaggageBackpackBean> giftBackpackList = new CopyOnWriteArrayList<>(dataBean.getUser_backpack());
            for (GiftBackpackResponse.BaggageBackpackBean backpackBean : giftBackpackList) {
                for (GiftPropsInfo propsInfo : LiveGiftCache.propsList) {
                    if (propsInfo.getProps_id() == backpackBean.getProps_id()) {
                        GiftInfoModel tempGiftInfo = new GiftInfoModel();
                        tempGiftInfo.gift_id = backpackBean.getProps_id();
                        tempGiftInfo.gift_num = backpackBean.getProps_num();
                        tempGiftInfo.expire_time = backpackBean.getExpire_time();
                        tempGiftInfo.remaining_time = backpackBean.getRemaining_time();
                        tempGiftInfo.name = propsInfo.getProps_name();
                        tempGiftInfo.type = propsInfo.getProps_type();
                        tempGiftInfo.icon = propsInfo.getFull_icon();
                        tempGiftInfo.image = propsInfo.getFull_icon();
                        tempGiftInfo.img_bag = propsInfo.getFull_bag();
                        tempGiftInfo.setPropsFormat(propsInfo.getProps_value_format());
                        tempGiftInfo.setIds(backpackBean.getIds());

                        backPackList.add(tempGiftInfo);
                    }
                }
            }
        }
        return backPackList;
    }

    /**
     * Clones the cached gift matching each backpack gift and overlays its count, expiry, remaining
     * time and ids, so cached models stay untouched. Counts of zero or less are skipped. Gives an
     * empty list while the gift cache is null.
     */
    private static List<GiftInfoModel> collectOtherGifts(GiftBackpackResponse dataBean) {
        List<GiftInfoModel> otherGifts = new ArrayList<>();
        if (LiveGiftCache.giftInfoList != null) {
            CopyOnWriteArrayList<GiftBackpackResponse.BaggageGiftBean> otherGiftList = new CopyOnWriteArrayList<>(dataBean.getOther_gifts());
            for (GiftBackpackResponse.BaggageGiftBean baggageGiftBean : otherGiftList) {
                for (GiftInfoModel model : LiveGiftCache.giftInfoList) {
                    if (model.gift_id == baggageGiftBean.getGift_id()) {
                        if (baggageGiftBean.getGift_num() > 0) {
                            GiftInfoModel giftInfoModel = (GiftInfoModel) model.clone();
                            if (giftInfoModel != null) {
                                giftInfoModel.gift_num = baggageGiftBean.getGift_num();
                                giftInfoModel.expire_time = baggageGiftBean.getExpire_time();
                                giftInfoModel.remaining_time = baggageGiftBean.getRemaining_time();
                                giftInfoModel.setIds(baggageGiftBean.getIds());
                                otherGifts.add(giftInfoModel);
                            }
                            // Stops at the first match with a positive count, even when the clone
                            // was null, so each backpack gift adds at most one model.
                            break;
                        }
                    }
                }
            }
        }
        return otherGifts;
    }

    /**
     * Box id becomes the gift id, the download URL goes to img_bag and the price to gold; other
     * fields keep their defaults.
     */
    public static List<GiftInfoModel> fromGiftBoxes(List<GiftBoxInfo> giftBoxInfoList) {
        List<GiftInfoModel> giftList = new ArrayList<>();
        CopyOnWriteArrayList<GiftBoxInfo> boxInfos = new CopyOnWriteArrayList<>(giftBoxInfoList);
        for (GiftBoxInfo boxInfo : boxInfos) {
            GiftInfoModel tempGiftInfo = new GiftInfoModel();
            tempGiftInfo.gift_id = boxInfo.getBoxId();
            tempGiftInfo.name = boxInfo.getName();
            tempGiftInfo.icon = boxInfo.getIconUrl();
            tempGiftInfo.img_bag = boxInfo.getDownloadUrl();
            tempGiftInfo.gold = boxInfo.getPrice();
            giftList.add(tempGiftInfo);
        }
        return giftList;
    }
}
