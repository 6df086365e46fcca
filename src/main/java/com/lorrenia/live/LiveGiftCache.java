/*
 * Holds gift, props and box lists plus loading state in public static fields shared across the
 * process, and finds a gift or box by id with a linear scan of the matching list.
 */
package com.lorrenia.live;

import com.lorrenia.live.model.GiftBoxInfo;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPropsInfo;

import java.util.List;

public class LiveGiftCache {
    public static List<GiftPropsInfo> propsList;
    public static List<GiftInfoModel> giftList;
    public static List<GiftBoxInfo> boxList;
    public static List<GiftInfoModel> giftInfoList;
    public static String cacheKey = "";
    public static boolean loaded = false;
    public static int maxRetryGift = 6;
    public static int maxRetryProps = 6;
    public static int maxRetryBox = 6;
    public static int maxRetryRoom = 6;

    /**
     * Scans giftInfoList, not giftList, in order and returns the first entry whose gift_id
     * matches; returns null when the list is unset or holds no match.
     */
    public static GiftInfoModel findGiftById(int gift_id) {
        if (giftInfoList != null) {
            for (GiftInfoModel gift : giftInfoList) {
                if (gift.gift_id == gift_id) {
                    return gift;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Same scan over boxList using getBoxId(): the first match wins, and null comes back when the
     * list is unset or no box has that id.
     */
    public static GiftBoxInfo findBoxById(int box_id) {
        if (boxList != null) {
            for (GiftBoxInfo box : boxList) {
                if (box.getBoxId() == box_id) {
                    return box;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
